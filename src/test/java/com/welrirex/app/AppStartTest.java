package com.welrirex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;

import com.welrirex.app.ui.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the launch routes. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

	@Test
	public void freshInstallShowsSplashThenRegister() throws Exception {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		assertTrue(start.findViewById(R.id.welcome_loading).getBackground() instanceof AnimationDrawable);
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		RegisterActivity register = follow(start, RegisterActivity.class);
		assertTrue(register.findViewById(R.id.my_man).isShown());
	}
}
