/*
 * Robolectric test for LoginActivity. It covers the toasts for empty fields, a wrong password that
 * starts nothing and saves no user, and the right password, which opens the main screen and stores
 * the login state. Each step clicks the same login button after changing the fields.
 */
package com.welrirex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.util.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends MainTestSupport {

	@Test
	public void emptyFieldsToldWrongPasswordStaysRightPasswordOpensMain() throws Exception {
		JSONObject user = register(0, false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText id = (EditText) login.findViewById(R.id.thy_username);
		EditText password = (EditText) login.findViewById(R.id.thy_password);
		// With both fields empty, the username toast is shown first.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.notempty_username), ShadowToast.getTextOfLatestToast());
		id.setText(user.getString("id"));
		// With the id filled and the password empty, the password toast follows.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.notempty_password), ShadowToast.getTextOfLatestToast());

		// Appending "9" makes the password wrong while keeping it non-empty.
		password.setText(user.getString("password") + "9");
		login.findViewById(R.id.btn_login).performClick();
		// The test polls for two seconds of wall-clock time, so that any wrongly started activity
		// would appear before the checks.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(AppContext.getInstance().getLoginUser());
		// The failure toast is read only after the loading dialog has closed.
		waitFor(() -> !login.getLoadingDialog().isShowing());
		assertEquals("登录失败,请检查ID号和密码...", ShadowToast.getTextOfLatestToast());

		password.setText(user.getString("password"));
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(TaoHuaMainActivity.class.getName(), started(login));
		AppContext app = AppContext.getInstance();
		assertEquals(user.getLong("id"), app.getLoginUser().getId());
		// After a successful login the app stores property qaReg as "5", and the photo URL setting
		// must match the server's.
		assertEquals("5", app.getProperty("qaReg"));
		assertEquals(server.store().photoUrl(), UIHelper.getAppSettingsUrl("photo_url"));
		// The userbase property arrives later, so it is waited for rather than asserted at once.
		waitFor(() -> app.getProperty("userbase") != null);
	}
}
