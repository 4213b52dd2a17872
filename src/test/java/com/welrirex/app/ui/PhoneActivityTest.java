/*
 * Drives PhoneActivity's save button with a signed-in user and with a user the server does not
 * know. A twelve-character entry is refused by a toast before anything is stored. An
 * eleven-character one ends up in the server record's follow_num and on the locally saved login
 * user. A refused save shows its failure toast and leaves the screen open.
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

/** The QQ number, at most 11 characters, saved on the server and locally. */
@RunWith(RobolectricTestRunner.class)
public class PhoneActivityTest extends MainTestSupport {

	@Test
	public void tooLongRefusedElevenSaved() throws Exception {
		JSONObject me = register(0, false);
		signIn(me);
		PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
		EditText number = (EditText) phone.findViewById(R.id.user_phone);
		// Twelve characters, one past the limit, so the click stops at the length toast.
		number.setText("123456789012");
		phone.findViewById(R.id.btn_usercard).performClick();
		assertEquals("号码太长...", ShadowToast.getTextOfLatestToast());
		number.setText("12345678901");
		phone.findViewById(R.id.btn_usercard).performClick();
		// Waiting for the finish lets the save's answer arrive before both copies of the number
		// are compared.
		waitFor(phone::isFinishing);
		assertEquals("12345678901", server.store().user(me.getLongValue("id")).getString("follow_num"));
		assertEquals("12345678901", AppContext.getInstance().getLoginUser().getFollow_num());
	}

	@Test
	public void refusedSaveToldAndScreenStays() throws Exception {
		User stranger = new User();
		stranger.setId(1L); // no such user on the server, which answers 404
		AppContext.getInstance().saveUserInfo(stranger);
		PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
		((EditText) phone.findViewById(R.id.user_phone)).setText("12345");
		phone.findViewById(R.id.btn_usercard).performClick();
		// The failure toast follows the server's refusal, so it is waited for rather than read
		// right after the click.
		waitFor(() -> "保存失败...".equals(ShadowToast.getTextOfLatestToast()));
		// A refused save must leave the screen open so the number can be entered again.
		assertFalse(phone.isFinishing());
	}
}
