package com.rennovex.carpp.yuntongxun;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 云通讯会话表: 每个会话(容联id)的未读消息数
 */
public class ConversationSqlManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "ec_conversation.db";
    private static final String TABLE = "im_conversation";

    private static ConversationSqlManager mInstance;

    private ConversationSqlManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static ConversationSqlManager getInstance() {
        if (mInstance == null) {
            mInstance = new ConversationSqlManager(CCPAppManager.getContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (sessionId TEXT PRIMARY KEY, unreadCount INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 会话的未读消息数, 没有该会话时为0 */
    public int qureySessionUnreadCount(String sessionId) {
        if (sessionId == null) {
            return 0;
        }
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT unreadCount FROM " + TABLE + " WHERE sessionId = ?", new String[] { sessionId });
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
