/*
 * Compares the server's version string with the installed versionName and, if the server's is
 * newer, shows an update prompt that can't be dismissed when force equals 1. Accepting opens a
 * progress dialog and starts a background thread that streams the package from the version info's
 * path into app file storage. That thread reports percent, finish or failure through a main-looper
 * handler, which updates or closes the dialog and launches the installer on finish. The cancel
 * button sets a volatile flag that the copy loop checks before each read.
 */
package com.rennovex.carpp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rennovex.carpp.R;
import com.rennovex.carpp.entity.NewVersionInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 有新版本时提示, 下载安装包(显示进度, 可取消)后打开安装
 */
public class UpdateManager {

    /**
     * Message codes sent from the download thread to mHandler; for DOWNLOAD, arg1 carries the
     * percent.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAILED = 3;

    private final Context mContext;
    private NewVersionInfo mVersionInfo;
    private AlertDialog mDownloadDialog;
    private ProgressBar mProgress;
    private TextView mProgressText;
    /**
     * Volatile because the cancel button writes it on the main thread while the download thread
     * reads it.
     */
    private volatile boolean cancelUpdate = false;
    /**
     * Set by the download thread and read by installApk on the main thread after DOWNLOAD_FINISH.
     */
    private File mApkFile;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    mProgress.setProgress(msg.arg1);
                    mProgressText.setText(msg.arg1 + "%");
                    break;
                case DOWNLOAD_FINISH:
                    mDownloadDialog.dismiss();
                    installApk();
                    break;
                case DOWNLOAD_FAILED:
                    mDownloadDialog.dismiss();
                    Toast.makeText(mContext, "下载失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public UpdateManager(Context context) {
        mContext = context;
    }

    public void setNewVersionInfo(NewVersionInfo versionInfo) {
        mVersionInfo = versionInfo;
    }

    /** 服务器版本比本机新时提示更新 */
    public void checkUpdate(NewVersionInfo versionInfo) {
        mVersionInfo = versionInfo;
        // A null installed version name compares as 0 in every segment, so any server version with
        // a positive segment counts as newer.
        if (isNewer(versionInfo.getAppVersion(), getVersionName())) {
            showNoticeDialog();
        }
    }

    private String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 按点分的各段数字比较, 如 "1.10" 比 "1.9" 新; 缺少的段为0 */
    static boolean isNewer(String newVersion, String current) {
        if (newVersion == null) {
            return false;
        }
        String[] a = newVersion.trim().split("\\.");
        String[] b = current == null ? new String[0] : current.trim().split("\\.");
        // Example: "1.10" against "1.9" splits to [1,10] and [1,9]; segment 0 ties, and segment 1
        // gives 10 > 9, so the result is true. "2.0" against "2" ties after padding with 0 and
        // returns false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        // Keeps only the leading digits: "3beta" gives 3, and "rc1" gives an empty string and so
        // 0.
        String digits = part.replaceAll("\\D.*$", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }

    /** 新版本提示; 强制更新(force为1)时不能跳过 */
    private void showNoticeDialog() {
        boolean force = mVersionInfo.getForce() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本V" + mVersionInfo.getAppVersion());
        builder.setMessage(mVersionInfo.getRemark());
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        // With no negative button and cancel disabled, the only way out of a forced prompt is to
        // update.
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.setCancelable(!force);
        builder.show();
    }

    /** 下载进度框, 并开始下载 */
    public void showDownloadDialog() {
        View v = View.inflate(mContext, R.layout.dialog_update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressText = (TextView) v.findViewById(R.id.update_progress_tv);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("正在更新");
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only raises the flag; the thread stops before its next read and deletes the
                // partial file.
                cancelUpdate = true;
            }
        });
        // Back presses and outside taps can't close the progress dialog, so cancelling always goes
        // through the button that sets the flag.
        builder.setCancelable(false);
        mDownloadDialog = builder.show();
        // Reset before starting the thread so that an earlier cancel doesn't stop the new
        // download.
        cancelUpdate = false;
        new Thread(new DownloadApkThread()).start();
    }

    private class DownloadApkThread implements Runnable {
        @Override
        public void run() {
            // The external app files directory can be null when shared storage is unavailable; the
            // internal files directory is the fallback.
            File dir = mContext.getExternalFilesDir(null);
            if (dir == null) {
                dir = mContext.getFilesDir();
            }
            // The file name includes the server version, so downloading the same version again
            // overwrites the file.
            mApkFile = new File(dir, "carpp_" + mVersionInfo.getAppVersion() + ".apk");
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                conn = (HttpURLConnection) new URL(mVersionInfo.getPath()).openConnection();
                conn.connect();
                // Any status other than 200 goes to the catch block and is reported as a failure.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + conn.getResponseCode());
                }
                // Content length is -1 when the server doesn't send it; the download still runs,
                // but no progress messages are sent.
                int length = conn.getContentLength();
                is = conn.getInputStream();
                fos = new FileOutputStream(mApkFile);
                byte[] buf = new byte[8192];
                long count = 0;
                int numread;
                // The loop ends at end of stream, when read returns -1, or once cancel is set.
                while (!cancelUpdate && (numread = is.read(buf)) > 0) {
                    fos.write(buf, 0, numread);
                    count += numread;
                    if (length > 0) {
                        // count is a long, so count * 100 can't overflow an int: 5,000,000 of
                        // 10,000,000 bytes gives 50.
                        mHandler.obtainMessage(DOWNLOAD, (int) (count * 100 / length), 0).sendToTarget();
                    }
                }
                // The streams are closed before finish is signalled, so the file is complete when
                // the installer opens it; the finally block closes them again to no effect.
                fos.close();
                is.close();
                conn.disconnect();
                if (cancelUpdate) {
                    mApkFile.delete();
                } else {
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure after cancel goes unreported, since the dialog is already closed.
                if (!cancelUpdate) {
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                }
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Close errors are swallowed so that cleanup in finally can't replace the outcome already
     * reported.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /** 打开安装包 */
    private void installApk() {
        if (mApkFile == null || !mApkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start even when mContext is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
