package com.welrirex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.apache.http.Header;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/** Starts the backend replacement for the tests, runs the app's looper until a condition holds, and makes users. */
public abstract class AppTestSupport {
	protected static BackendServer server;

	/** Starts the replacement once, on the ports that the app's api_host and chat_host settings give. */
	@Before
	public void startServer() throws Exception {
		if (server == null) {
			Context app = RuntimeEnvironment.getApplication();
			Bundle meta = app.getPackageManager()
					.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
			server = BackendServer.start(port(meta.getString("api_host")), port(meta.getString("chat_host")));
		}
	}

	private static int port(String host) {
		return Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
	}

	protected interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with the backend stopped, as when the network is down, then starts a fresh backend. */
	protected void offline(Steps steps) throws Exception {
		server.stop();
		server = null;
		try {
			steps.run();
		} finally {
			startServer();
		}
	}

	/** Requests that the plain page of garbled(...) has answered. */
	protected static final AtomicInteger plainAnswers = new AtomicInteger();

	/** Runs the steps while every API request is answered 200 with a plain page, then starts a fresh backend. */
	protected void garbled(Steps steps) throws Exception {
		offline(() -> {
			HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 8777), 0);
			plain.createContext("/", x -> {
				x.sendResponseHeaders(200, 6);
				x.getResponseBody().write("<html>".getBytes());
				x.close();
				plainAnswers.incrementAndGet();
			});
			plain.start();
			try {
				steps.run();
			} finally {
				plain.stop(0);
			}
		});
	}

	/** Runs the main looper (network answers, posts, timers) until done is true, for at most 15 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("condition not reached");
	}

	/** The decrypted answer to one request of the app's API, or null when the request failed. */
	public static JSONObject api(Consumer<AsyncHttpResponseHandler> request) throws Exception {
		String[] body = new String[1];
		request.accept(new AsyncHttpResponseHandler() {
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				body[0] = new String(bytes);
			}

			public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
				body[0] = "";
			}
		});
		waitFor(() -> body[0] != null);
		return JSON.parseObject(FileUtil.decryptAES(body[0], Constants.KEY));
	}

	/** Registers a user of the gender (1 man, 0 woman), 26, in 北京 unless fields say otherwise. */
	protected static JSONObject register(int gender, boolean withHead, Object... fields) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gender", gender);
		map.put("age", 26);
		map.put("cityName", "北京市");
		for (int i = 0; i < fields.length; i += 2) {
			map.put((String) fields[i], fields[i + 1]);
		}
		JSONObject answer = api(h -> LieaiApi.getRegister(map, h));
		assertEquals(200, answer.getIntValue("code"));
		JSONObject user = answer.getJSONObject("data").getJSONObject("user");
		if (withHead) {
			server.store().saveUpload(user.getLongValue("id"), 1, "/t/" + user.get("id") + ".jpg", new byte[]{1});
		}
		return user;
	}

	/** Signs the user in as the app leaves a login: the user saved, then user/downInfo stored. */
	protected static User signIn(JSONObject user) throws Exception {
		AppContext app = AppContext.getInstance();
		app.removeProperty("userbase");
		app.saveUserInfo(JSON.toJavaObject(user, User.class));
		app.downLoadUpdateUser();
		waitFor(() -> app.getUserBase() != null);
		return app.getLoginUser();
	}

	/** The fragment of the type that the manager shows under the tag "dialog", once its view is up. */
	public static <T extends Fragment> T dialog(FragmentManager fm, Class<T> type) throws Exception {
		waitFor(() -> type.isInstance(fm.findFragmentByTag("dialog")) && fm.findFragmentByTag("dialog").getView() != null);
		return type.cast(fm.findFragmentByTag("dialog"));
	}

	/** The next activity that the given activity started, opened as the app would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but started " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** The class name of the next activity that the activity started, or null when none. */
	public static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** True when a visible TextView under the view shows text. */
	public static boolean shows(View view, String text) {
		return shown(view, text) != null;
	}

	/** The first visible TextView under the view that shows text, or null. */
	public static TextView shown(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = shown(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
