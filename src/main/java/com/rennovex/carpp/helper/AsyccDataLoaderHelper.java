/*
 * Wraps url and json in a new HttpInfo and starts a fresh AsyncDataLoader for it, giving that
 * loader callBack and action; a null json leaves the HttpInfo without a body.
 */
package com.rennovex.carpp.helper;

import android.content.Context;

import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.core.AsyncDataLoader.ICallBackData;
import com.rennovex.carpp.entity.other.HttpInfo;

/**
 * 发出一个 POST 请求, 应答以 action 交给 callBack
 */
public class AsyccDataLoaderHelper {

	public static void request(Context context, ICallBackData callBack, int action, String url, String json) {
		new AsyncDataLoader(context, callBack, action).execute(new HttpInfo(url, json));
	}
}
