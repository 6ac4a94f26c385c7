/*
 * Runs one WorkThread for the service's lifetime and fans each message it posts out to every
 * registered Handler. onCreate starts the thread with a main-looper handler, and screens add or
 * remove their handlers in the static list. onDestroy disconnects, stops and unregisters the
 * thread, then clears the static reference.
 */
package com.rennovex.carpp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙打印服务: 持有全局的打印线程 workThread, 并把它的结果分发给各界面登记的 Handler
 */
public class WorkService extends Service {

    /**
     * Static so other classes can reach the thread; null before onCreate and after onDestroy.
     */
    public static WorkThread workThread = null;
    private static final List<Handler> targetsHandler = new ArrayList<Handler>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            notifyHandlers(msg);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workThread = new WorkThread(this, mHandler);
        workThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        workThread.disconnectBt();
        workThread.quit();
        workThread.unregisterBroadcast();
        workThread = null;
    }

    public static void addHandler(Handler handler) {
        if (handler != null && !targetsHandler.contains(handler)) {
            targetsHandler.add(handler);
        }
    }

    public static void delHandler(Handler handler) {
        targetsHandler.remove(handler);
    }

    /** 把打印线程的结果转发给所有登记的 Handler */
    private static void notifyHandlers(Message msg) {
        // Iterates over a copy so that a handler added or removed during dispatch can't break the
        // loop. Each target gets its own obtained copy because one Message can't be queued twice.
        for (Handler handler : new ArrayList<Handler>(targetsHandler)) {
            Message message = Message.obtain(msg);
            handler.sendMessage(message);
        }
    }
}
