package com.rennovex.carpp.yuntongxun;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 云通讯 app端管理类: 保存全局Context, 打开与车主的在线聊天
 */
public class CCPAppManager {

    private static final String TAG = "CCPAppManager";
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 打开与车主的聊天. 云通讯服务在此不可用(见 stubs 中的 ECDevice), 没有聊天界面可开, 只提示
     * @param sessionId 会话(容联)id
     * @param contactUser 对方显示名, 如车牌号
     */
    public static void startChattingAction(Context context, String sessionId, String contactUser) {
        Log.i(TAG, "chat " + sessionId + " " + contactUser + ": cloud messaging not available");
        Toast.makeText(context, "在线聊天暂不可用", Toast.LENGTH_SHORT).show();
    }
}
