package com.rennovex.carpp.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.rennovex.carpp.data.HttpUrl;
import com.rennovex.carpp.entity.other.HttpInfo;
import com.rennovex.carpp.entity.other.Result;
import com.rennovex.carpp.helper.GsonHelper;
import com.rennovex.carpp.helper.JsonEncoderHelper;
import com.rennovex.carpp.server.CarppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsyncDataLoaderTest {

	private Message reply;
	private String text;

	@After
	public void tearDown() {
		CarppServer.stop();
		System.clearProperty(AsyncDataLoader.SERVER_PROPERTY);
	}

	@Test
	public void loginGoesToTheServerAndBack() throws Exception {
		int port = CarppServer.start(0);
		System.setProperty(AsyncDataLoader.SERVER_PROPERTY, "http://127.0.0.1:" + port + "/");

		send(login("123456"));
		assertEquals(1, reply.what);
		Result<Object> ok = GsonHelper.fromJson(text, new TypeToken<Result<Object>>() { }.getType());
		assertEquals(200, ok.getCode());

		send(login("654321"));
		Result<Object> refused = GsonHelper.fromJson(text, new TypeToken<Result<Object>>() { }.getType());
		assertNotEquals(200, refused.getCode());
	}

	@Test
	public void unreachableServerGivesMinusOne() throws Exception {
		int port = CarppServer.start(0);
		CarppServer.stop();
		System.setProperty(AsyncDataLoader.SERVER_PROPERTY, "http://127.0.0.1:" + port + "/");

		send(login("123456"));
		assertEquals(-1, reply.what);
	}

	private static HttpInfo login(String pwd) {
		return new HttpInfo(HttpUrl.URL_LOGIN, JsonEncoderHelper.getInstance().loginDatas("100001", "",
				"13800000000", pwd, "ANDROID", "test", "1.0", "", "", ""));
	}

	private void send(HttpInfo info) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		AsyncDataLoader loader = new AsyncDataLoader(app, (msg, action, result) -> {
			reply = msg;
			text = result;
		});
		loader.execute(info);
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(20, TimeUnit.SECONDS);
		shadowOf(getMainLooper()).idle();
	}
}
