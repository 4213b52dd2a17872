/*
 * Drives the honesty-level screens through Robolectric against the test server. The level screen
 * opens the card screen for an ID number or a phone number, and a successful check sends the user
 * on to a fresh level screen, whose lit icons points() counts. The phone check reads its SMS code
 * from standard output, so the tests swap System.out for a buffer and restore it in finally.
 * pointsAndCardNumberRules feeds the level screen only through the user and photos saved in
 * AppContext, without the server.
 */
package com.welrirex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserImageData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The honesty level, its ID card and phone verifications and its points. */
@RunWith(RobolectricTestRunner.class)
public class TaoHuaLevelTest extends MainTestSupport {

	@Test
	public void cardAndPhoneVerificationsRaiseTheLevel() throws Exception {
		long id = signIn(register(0, true)).getId();
		TaoHuaLevelActivity level = Robolectric.buildActivity(TaoHuaLevelActivity.class).setup().get();
		assertEquals(0, points(level));
		level.findViewById(R.id.user_level_image_btn).performClick();
		TaoHuaLevelCardActivity card = follow(level, TaoHuaLevelCardActivity.class);
		((EditText) card.findViewById(R.id.user_cardno)).setText("110101199001011234");
		card.findViewById(R.id.btn_usercard).performClick();
		// The check finishes on a background round trip, so the test waits until the card screen
		// has started the next activity before following it.
		waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
		TaoHuaLevelActivity afterCard = follow(card, TaoHuaLevelActivity.class);
		assertEquals("110101199001011234", server.store().user(id).getString("card_no"));
		// The card number alone lights two icons, and the phone check below adds one more, for
		// three.
		assertEquals(2, points(afterCard));

		afterCard.findViewById(R.id.user_level_image_btn2).performClick();
		TaoHuaLevelCardActivity phone = follow(afterCard, TaoHuaLevelCardActivity.class);
		((EditText) phone.findViewById(R.id.user_phone)).setText("13800138000");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The server prints each SMS code it issues to standard output, in the form the pattern
		// below reads.
		System.setOut(new PrintStream(log, true));
		try {
			phone.findViewById(R.id.btn_checkphone).performClick();
			// Waiting inside try keeps output redirected until the code has been printed, and
			// finally restores the console even when the wait fails.
			waitFor(() -> log.toString().contains("13800138000"));
		} finally {
			System.setOut(out);
		}
		// Group 1 is the six digits after the phone and uid, e.g. a line ending in ": 123456"
		// gives "123456".
		Matcher code = Pattern.compile("13800138000 \\(uid \\d+\\): (\\d{6})").matcher(log.toString());
		code.find();
		((EditText) phone.findViewById(R.id.user_phone_num)).setText(code.group(1).equals("000000") ? "111111" : "000000");
		// The entered code can't match: "111111" if the real one is "000000", otherwise "000000".
		// So this try must fail, and the retry with the real code must pass.
		phone.findViewById(R.id.btn_usercard).performClick();
		waitFor(() -> "验证不成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) phone.findViewById(R.id.user_phone_num)).setText(code.group(1));
		phone.findViewById(R.id.btn_usercard).performClick();
		// Only a successful check starts another activity, so its appearance marks the end of the
		// round trip.
		waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
		assertEquals(3, points(follow(phone, TaoHuaLevelActivity.class)));
		assertEquals("13800138000", server.store().user(id).getString("mobile"));
	}

	@Test
	public void failedFieldUpdateSavesNothingAndStays() throws Exception {
		// A login the server doesn't know: its SMS code checks out, user/updateField answers 404.
		User user = new User();
		user.setId(99999999L);
		AppContext.getInstance().saveUserInfo(user);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			// Issuing the code straight through the store skips the phone screen's send button,
			// but the code can still only be read from the printed line.
			server.store().issueSmsCode(99999999L, "13800138000");
		} finally {
			System.setOut(out);
		}
		// Only the uid part is anchored here, and group 1 is the six-digit code.
		Matcher code = Pattern.compile("\\(uid 99999999\\): (\\d{6})").matcher(log.toString());
		code.find();
		// Opened directly with the extras type 2 and levelCount 1 instead of through a level
		// screen.
		TaoHuaLevelCardActivity phone = Robolectric.buildActivity(TaoHuaLevelCardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TaoHuaLevelCardActivity.class).putExtra("type", 2).putExtra("levelCount", 1))
				.setup().get();
		((EditText) phone.findViewById(R.id.user_phone)).setText("13800138000");
		((EditText) phone.findViewById(R.id.user_phone_num)).setText(code.group(1));
		phone.findViewById(R.id.btn_usercard).performClick();
		waitFor(() -> "验证不成功".equals(ShadowToast.getTextOfLatestToast()));
		// The code check passes but the field update fails, so the test expects neither a next
		// activity nor a mobile in the local login user.
		assertEquals(null, started(phone));
		assertEquals(null, AppContext.getInstance().getLoginUser().getMobile());
	}

	@Test
	public void pointsAndCardNumberRules() throws Exception {
		// This user meets every condition the level screen counts: card number, mobile, info level
		// 90 and three photos. The test expects all five icons lit, two of them from the card
		// number, as the first test shows.
		User user = new User();
		user.setId(1L);
		user.setCard_no("110101199001011234");
		user.setMobile("13800138000");
		user.setInfo_level(90);
		AppContext.getInstance().saveUserInfo(user);
		List<UserImageData> photos = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			photos.add(new UserImageData());
		}
		AppContext.getInstance().saveUserImageInfo(photos);
		assertEquals(5, points(Robolectric.buildActivity(TaoHuaLevelActivity.class).setup().get()));

		// Clearing the card number, dropping the info level to 89 and the photos to two leaves
		// only the mobile, worth one icon. So the boundaries lie between 89 and 90 percent and
		// between two and three photos.
		user.setCard_no("");
		user.setInfo_level(89);
		AppContext.getInstance().saveUserInfo(user);
		AppContext.getInstance().saveUserImageInfo(photos.subList(0, 2));
		TaoHuaLevelActivity level = Robolectric.buildActivity(TaoHuaLevelActivity.class).setup().get();
		assertEquals(1, points(level));
		assertEquals("目前89%", ((TextView) level.findViewById(R.id.user_level_image_txt2)).getText().toString());
		assertEquals("目前2照片", ((TextView) level.findViewById(R.id.user_level_image_txt)).getText().toString());

		level.findViewById(R.id.user_level_image_btn).performClick();
		TaoHuaLevelCardActivity card = follow(level, TaoHuaLevelCardActivity.class);
		((EditText) card.findViewById(R.id.user_cardno)).setText("1101011990010112");
		// Sixteen digits instead of the eighteen accepted above are refused. The toast is shown at
		// once on the click, so it is read without waiting.
		card.findViewById(R.id.btn_usercard).performClick();
		assertEquals("身份证号不符合", ShadowToast.getTextOfLatestToast());
	}

	/** How many of the five level icons are lit. */
	private static int points(Activity level) {
		int lit = 0;
		// Drawables loaded from one resource share a ConstantState. Comparing states therefore
		// tells whether an icon holds user_level_press, even though each getDrawable call gives
		// its own Drawable object.
		Object on = level.getResources().getDrawable(R.drawable.user_level_press).getConstantState();
		for (int id : new int[]{R.id.user_level_one, R.id.user_level_two, R.id.user_level_three, R.id.user_level_four,
				R.id.user_level_five}) {
			ImageView icon = (ImageView) level.findViewById(id);
			// An icon with no drawable counts as unlit.
			lit += icon.getDrawable() != null && on.equals(icon.getDrawable().getConstantState()) ? 1 : 0;
		}
		return lit;
	}
}
