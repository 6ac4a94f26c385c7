/*
 * Process-wide crash logger. init records the previous default handler and installs the singleton;
 * each uncaught exception is written to a timestamped file by saveCrashInfo, then forwarded to
 * that previous handler.
 */
package com.rennovex.carpp.handler;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获: 把崩溃信息写到 files/crash/ 下的日志文件, 再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed stops a repeated init from saving this handler as its
        // own delegate, which would make uncaughtException call itself endlessly.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        // Null when no default handler existed before init; the exception then goes nowhere after
        // logging.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /** 保存崩溃信息, 返回日志文件, 失败时为null */
    File saveCrashInfo(Thread thread, Throwable ex) {
        // The name has one-second resolution, so two crashes in the same second share one file,
        // and append mode keeps both traces.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        File dir = new File(mContext.getFilesDir(), "crash");
        File file = new File(dir, "crash-" + time + ".log");
        try {
            dir.mkdirs();
            PrintWriter pw = new PrintWriter(new FileWriter(file, true));
            pw.println(time + " thread " + thread.getName());
            ex.printStackTrace(pw);
            pw.close();
            return file;
        } catch (Exception e) {
            Log.e(TAG, "crash log not written", e);
            return null;
        }
    }
}
