/*
 * Runs one HTTP request in the background and hands the response text to a callback on the main
 * thread. onPreExecute may show a loading dialog. doInBackground sends a POST with a JSON body
 * when the request carries data, and a GET otherwise. onPostExecute dismisses the dialog, shows a
 * toast on failure, and calls the callback with the caller's action code. Any failure, including a
 * non-200 status, becomes a null result.
 */
package com.rennovex.carpp.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.other.HttpInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 异步网络请求：在后台线程发出 HttpInfo，完成后在主线程把应答交给 ICallBackData。
 * 失败时 msg.what 为 -1，成功时为 1，result 为应答文本。
 */
public class AsyncDataLoader extends AsyncTask<HttpInfo, Void, String> {

	/** 设置时（如 http://127.0.0.1:8889/）替换请求地址前面的 HttpUrl.SERVER_IP */
	public static final String SERVER_PROPERTY = "carpp.server";
	/**
	 * The connect and read timeouts, in milliseconds (15 s each).
	 */
	private static final int TIMEOUT = 15000;

	public interface ICallBackData {
		void handleData(Message msg, int action, String result);
	}

	private final Context context;
	private ICallBackData callBack;
	/**
	 * Passed back unchanged to handleData, so one callback can tell several requests apart.
	 */
	private final int action;
	/** 请求期间显示加载框 */
	private boolean show = true;
	/** 网络失败时提示 */
	private boolean showTip = true;
	private ProgressDialog dialog;

	public AsyncDataLoader(Context context, ICallBackData callBack) {
		this(context, callBack, 0);
	}

	public AsyncDataLoader(Context context, ICallBackData callBack, int action) {
		this.context = context;
		this.callBack = callBack;
		this.action = action;
	}

	public void setCallBack(ICallBackData callBack) {
		this.callBack = callBack;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setShowTip(boolean showTip) {
		this.showTip = showTip;
	}

	@Override
	protected void onPreExecute() {
		// The dialog needs a live Activity; with any other context, or a finishing activity, the
		// request runs without a dialog.
		if (show && context instanceof android.app.Activity
				&& !((android.app.Activity) context).isFinishing()) {
			// The dialog is indeterminate and cancelable; cancelling it only hides the dialog, and
			// the request carries on.
			dialog = ProgressDialog.show(context, null, "加载中...", true, true);
		}
	}

	@Override
	protected String doInBackground(HttpInfo... infos) {
		HttpInfo info = infos[0];
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address(info.getUrl())).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// The body is the data string encoded as UTF-8.
			if (info.getData() != null) {
				byte[] body = info.getData().getBytes(StandardCharsets.UTF_8);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			// Any code other than 200, including other 2xx codes, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1;) {
					buf.write(b, 0, n);
				}
				return buf.toString("UTF-8");
			}
		} catch (Exception e) {
			// Timeouts, malformed URLs and I/O errors all end as null, the same as a bad status.
			return null;
		} finally {
			// Disconnects on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String address(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		// Only URLs that begin with HttpUrl.SERVER_IP are rewritten: SERVER_IP followed by path/x
		// becomes the property value followed by path/x. An unset or empty property leaves every
		// URL as given.
		if (server != null && !server.isEmpty() && url.startsWith(HttpUrl.SERVER_IP)) {
			return server + url.substring(HttpUrl.SERVER_IP.length());
		}
		return url;
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The pooled Message carries only the success flag, in what.
		Message msg = Message.obtain();
		msg.what = result == null ? -1 : 1;
		// The tip can be turned off for quiet requests; the callback is still called on failure.
		if (result == null && showTip) {
			Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
		// With no callback, the response is dropped once the dialog and tip are dealt with.
		if (callBack != null) {
			callBack.handleData(msg, action, result);
		}
	}
}
