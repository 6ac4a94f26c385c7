/*
 * Shows and clears one "new order" status-bar notification that opens MainActivity when tapped.
 * getInstance creates a shared instance lazily, and it keeps the Context from that first call.
 * close drops the instance so the next getInstance builds a new one. The constructor prepares the
 * Notification and its manager once. Each showNotify then refreshes the text and tap target and
 * posts under one fixed id, which clearNotify cancels.
 */
package com.rennovex.carpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.rennovex.carpp.ui.MainActivity;

public class MsgNotify {
	
	public static MsgNotify instanceNotify = null;
	
	private Context context;
	
	NotificationCompat.Builder mBuilder;
	
	// 消息提醒
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	
	/**
	 * A fixed id, so each showNotify replaces the previous notification and clearNotify removes
	 * it.
	 */
	private int messageNotificationID = 1000; //  通知id 

	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null; 

	// 设置通知栏相应的id
	int notifyId = 100;
	
	public MsgNotify(Context context) {
		this.context = context;
		initNotify();
	}
	
	public static MsgNotify getInstance(Context context) {
		// When an instance already exists the context argument is ignored.
		if (instanceNotify == null) {
			instanceNotify = new MsgNotify(context);
		} 
		return instanceNotify;
	}
	
	// 关闭当前单例
	public void close() {
		instanceNotify = null;
	}
	
	private void initNotify() { 

		messageNotification = new Notification();
		// The same Notification object is reused and re-posted by every showNotify call.
		messageNotification.icon = R.drawable.ic_launcher;  
		messageNotification.tickerText = "新订单"; 
		// 点击后自动消失，灯光和声音提醒
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		messageNotification.defaults |= Notification.DEFAULT_LIGHTS;
		messageNotification.defaults |= Notification.DEFAULT_SOUND;
		// lights
		messageNotification.ledARGB = 0xff00ff00;
		// The LED is green, 300 ms on and 100 ms off, and it shows only with FLAG_SHOW_LIGHTS set
		// below.
		messageNotification.ledOnMS = 300;
		messageNotification.ledOffMS = 100;
		messageNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

		messageNotificatioManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
  
	}
	
	public void showNotify(String content) {
		// 点击后消息跳转
		messageIntent = new Intent(context, MainActivity.class);
		// The showPage extra of 1 is passed to MainActivity when the notification is tapped.
		messageIntent.putExtra("showPage", 1);
		// With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent and
		// replace its extras.
		messagePendingIntent = PendingIntent.getActivity(context, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
//		FLAG_ONE_SHOT 表示这个PendingIntent只能被使用一次，然后就会被自动cancel掉，如果后面还有相同的Intent再次被包装成PendingIntent时，会被认定为不同的Intent而不会出错。   
//		FLAG_NO_CREATE 表示假如这个PendingIntent不存在，那么不会创建该PendingIntent，而是直接返回null。   
//		FLAG_CANCEL_CURRENT 表示假如这个PendingIntent已存在，那么它都会被cancel掉，然后系统会创建一个新的PendingIntent。  
//		FLAG_UPDATE_CURRENT 表示假如这个PendingIntent已存在，那么它的Intent extras会被替换掉。 
		messagePendingIntent = PendingIntent.getActivity(context, 0, messageIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The title is always "订单处理", and only the body text comes from the caller.
		messageNotification.setLatestEventInfo(context, "订单处理", content, messagePendingIntent);
		messageNotificatioManager.notify(messageNotificationID, messageNotification);
	}
	 

	public void clearNotify() {
		messageNotificatioManager.cancel(messageNotificationID); 
	}
}
