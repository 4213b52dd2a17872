/*
 * Covers changing the password from SettingActivity through EditPsActivity, then logging out.
 * Entries that do not match are stopped by a toast. Matching ones update both the server record
 * and the local login user. The exit button starts LoginActivity and clears the login. For a user
 * unknown to the server, the change shows the failure toast and the edit screen stays open.
 */
package com.welrirex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings: change the password, then log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends MainTestSupport {

	@Test
	public void changePasswordThenLogOut() throws Exception {
		JSONObject me = register(1, false);
		long uid = me.getLongValue("id");
		AppContext app = AppContext.getInstance();
		signIn(me);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_user_layout_01).performClick();
		EditPsActivity editPs = follow(settings, EditPsActivity.class);
		// The edit screen is prefilled with the signed-in user's id as the username.
		assertEquals(String.valueOf(uid), ((EditText) editPs.findViewById(R.id.thy_username)).getText().toString());
		((EditText) editPs.findViewById(R.id.thy_editps)).setText("654321");
		((EditText) editPs.findViewById(R.id.thy_editpstwo)).setText("654320");
		editPs.findViewById(R.id.btn_editps).performClick();
		// 654321 and 654320 differ in the last digit, so the mismatch toast is expected straight
		// after the click.
		assertEquals("两次密码输入不正确,请重新输入...", ShadowToast.getTextOfLatestToast());
		((EditText) editPs.findViewById(R.id.thy_editpstwo)).setText("654321");
		editPs.findViewById(R.id.btn_editps).performClick();
		// The screen finishes after a successful change, so the password is compared on both sides
		// after it closes.
		waitFor(editPs::isFinishing);
		assertEquals("654321", server.store().user(uid).getString("password"));
		assertEquals("654321", app.getLoginUser().getPassword());

		settings.findViewById(R.id.btn_exit).performClick();
		// Logging out starts the login screen and ends the login state.
		assertEquals(LoginActivity.class.getName(), started(settings));
		assertFalse(app.isLogin());
	}

	@Test
	public void refusedChangeToldAndScreenStays() throws Exception {
		User stranger = new User();
		stranger.setId(1L); // no such user on the server, which answers 404
		AppContext.getInstance().saveUserInfo(stranger);
		EditPsActivity editPs = Robolectric.buildActivity(EditPsActivity.class).setup().get();
		((EditText) editPs.findViewById(R.id.thy_editps)).setText("654321");
		((EditText) editPs.findViewById(R.id.thy_editpstwo)).setText("654321");
		editPs.findViewById(R.id.btn_editps).performClick();
		// The failure toast follows the server's refusal, so it is waited for, and the screen must
		// stay open for another try.
		waitFor(() -> "密码修改失败...".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(editPs.isFinishing());
	}
}
