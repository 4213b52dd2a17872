package com.welrirex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/** Starts the backend replacement for the tests and runs the app's looper until a condition holds. */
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
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
