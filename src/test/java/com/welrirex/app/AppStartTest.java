/*
 * Tests the activity that the AppStart splash opens for each stored state: no user, a user after
 * an upgrade, unfinished registration, a refused or failed silent login, and a first or later
 * launch of the day. The state is set through AppContext properties and the saved user; launch()
 * then builds the splash, runs the looper until it starts an activity and returns that activity's
 * class name. The seed user 100001 has to be known to the backend replacement, since the silent
 * login succeeds with the stored password.
 */
package com.welrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;

import com.welrirex.app.bean.User;
import com.welrirex.app.ui.LoginActivity;
import com.welrirex.app.ui.LoginQaActivity;
import com.welrirex.app.ui.RegisterActivity;
import com.welrirex.app.ui.RegisterQa3Activity;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.util.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launch routes. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

	@Test
	public void freshInstallShowsSplashThenRegister() throws Exception {
		// A fresh install has no stored user, so the splash must lead to registration.
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		assertTrue(start.findViewById(R.id.welcome_loading).getBackground() instanceof AnimationDrawable);
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		RegisterActivity register = follow(start, RegisterActivity.class);
		assertTrue(register.findViewById(R.id.my_man).isShown());
		register.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), started(register));
	}

	@Test
	public void afterAnUpgradeLogsInSilentlyThenMain() throws Exception {
		// validateVersion is not called, so the stored version differs and the launch counts as
		// the first after an upgrade.
		AppContext app = storeSeedUser();
		// Settings are cleared to "{}" so that the URL found afterwards must come from the silent
		// login.
		app.setProperty("appTaoHuaInfoSettings", "{}");
		assertEquals(TaoHuaMainActivity.class.getName(), launch());
		// The stale nickname "old" is replaced by the one the backend holds.
		assertEquals("阳光大男孩", app.getLoginUser().getNick_name());
		assertNotNull(UIHelper.getAppSettingsUrl("photo_url"));
	}

	@Test
	public void unfinishedRegistrationGoesBackToProfile() throws Exception {
		// validateVersion stores the installed version, so this launch is not treated as an
		// upgrade.
		storeSeedUser().validateVersion();
		// A qaReg of "0" and no qaReg at all both lead back to the profile step.
		AppContext.getInstance().setProperty("qaReg", "0");
		assertEquals(RegisterQa3Activity.class.getName(), launch());
		AppContext.getInstance().removeProperty("qaReg");
		assertEquals(RegisterQa3Activity.class.getName(), launch());
	}

	@Test
	public void silentLoginRefusedOrFailedOpensLogin() throws Exception {
		AppContext app = storeSeedUser();
		User user = app.getLoginUser();
		// The saved password no longer matches, so the silent login is refused.
		user.setPassword("wrong");
		app.saveUserInfo(user);
		assertEquals(LoginActivity.class.getName(), launch());
		// Setting the version to "0" forces the silent-login route again, this time with the
		// backend stopped.
		app.setProperty("currentVersion", "0");
		offline(() -> {
			assertEquals(LoginActivity.class.getName(), launch());
			assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void firstLaunchOfTheDayShowsDailyPicksThenLaterMainWithFreshData() throws Exception {
		AppContext app = registered();
		// The first launch of the day opens the daily picks and stores the date; the second launch
		// that day goes to main.
		assertEquals(LoginQaActivity.class.getName(), launch());
		assertEquals(TaoHuaMainActivity.class.getName(), launch());
		// The nickname is refreshed by a request answered later, so it is waited for.
		waitFor(() -> "阳光大男孩".equals(app.getLoginUser().getNick_name()));
	}

	@Test
	public void noNetworkLaterThatDayToastsAndOpensLogin() throws Exception {
		// getIsNowDate stores today's date, so the launch takes the later-that-day route, and a
		// null active network makes it report no network.
		registered().getIsNowDate();
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(LoginActivity.class.getName(), launch());
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
	}

	/** Seed user 100001 stored with a stale nickname, as a login would have left it. */
	private static AppContext storeSeedUser() {
		// Only the id, password and nickname are set, which is what the silent login reads.
		User user = new User();
		user.setId(100001L);
		user.setPassword("123451");
		user.setNick_name("old");
		AppContext app = AppContext.getInstance();
		app.saveUserInfo(user);
		return app;
	}

	/** The seed user, registration done, on the installed version. */
	private static AppContext registered() {
		AppContext app = storeSeedUser();
		app.validateVersion();
		// A qaReg of "5" counts as finished registration, unlike "0" or a missing value.
		app.setProperty("qaReg", "5");
		return app;
	}

	/** Launches the app and answers the activity the splash screen opens. */
	private static String launch() throws Exception {
		// Each call builds a new splash activity, so calls can follow one another within a test.
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		return started(start);
	}
}
