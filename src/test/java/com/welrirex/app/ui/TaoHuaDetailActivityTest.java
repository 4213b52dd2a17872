/*
 * Drives TaoHuaDetailActivity, another user's profile, against the local server. target registers
 * a woman with two uploaded photos, two hobbies, an education and age and height wishes. open
 * starts the profile for a user id, with or without the greeting button, and waits for the photo
 * grid's adapter. next fills the next-user list with five copies of one user and waits for the
 * grid adapter to change. menu taps an item in the profile's popup.
 */
package com.welrirex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrirex.alipay.CoinAndVipPayActivity;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserImage;
import com.welrirex.app.widget.dialog.UserHeadImageDialog;
import com.welrirex.app.widget.dialog.UserInfoLevelDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Store;

/** Another user's profile. */
@RunWith(RobolectricTestRunner.class)
public class TaoHuaDetailActivityTest extends MainTestSupport {

	@Test
	public void profileSayHiFollowBlockAndNext() throws Exception {
		long ta = target();
		long me = signIn(register(1, true)).getId();
		TaoHuaDetailActivity detail = open(ta, true);
		assertTrue(shows(detail.getWindow().getDecorView(), "26岁"));
		assertEquals("旅行", detail.UserLikeOne.getText().toString());
		assertEquals("本科", detail.UserAcademic.getText().toString());
		assertTrue(detail.UserDemand.getText().toString().contains("20~30岁"));
		// Two uploaded photos give three grid cells, one more than the photos.
		assertEquals(3, detail.UserGridImg.getAdapter().getCount());

		detail.BtnCallimg.performClick();
		// The greeting button is disabled once the greeting is done, so its state is what the test
		// waits on.
		waitFor(() -> !detail.BtnCallimg.isEnabled());
		assertTrue(server.store().greeted(me, ta));

		menu(detail, R.id.txt_gz);
		// The follow is mirrored into the focusArry property as JSON, which must then name the
		// target.
		waitFor(() -> String.valueOf(AppContext.getInstance().getProperty("focusArry")).contains("\"ta_uid\":" + ta));
		assertEquals(ta, server.store().following(me).get(0).getLongValue("ta_uid"));
		menu(detail, R.id.txt_lh);
		// Blocking takes the target out of the users the server lists for this viewer.
		waitFor(() -> server.store().others(me, -1).stream().noneMatch(u -> u.getLongValue("id") == ta));

		// The next user's profile enables the greeting button again; greeting them opens a room
		// with someone other than the target and the service account.
		detail.nextUserBtn.performClick();
		waitFor(detail.BtnCallimg::isEnabled);
		detail.BtnCallimg.performClick();
		waitFor(() -> server.store().rooms(me).stream()
				.anyMatch(r -> r.getLongValue("ta_uid") != ta && r.getLongValue("ta_uid") != Store.SERVICE_UID));
	}

	@Test
	public void nextUserShowsOnlyItsOwnTagsAndPhotos() throws Exception {
		long ta = target();
		signIn(register(1, true));
		TaoHuaDetailActivity detail = open(ta, true);
		long oneHobby = register(0, true).getLongValue("id");
		// This user gets a single hobby, so the second hobby line must be hidden.
		server.store().updateProfile(oneHobby, JSON.parseObject("{\"hobbyArry\":\"美食\"}"), null, null);
		next(detail, oneHobby);
		assertEquals("美食", detail.UserLikeOne.getText().toString());
		assertEquals(View.GONE, detail.LikeTwoLineLay.getVisibility());
		// A user the server doesn't know: the photos of the one before don't stay.
		next(detail, ta);
		// 99999999 is no registered user, so the grid drops back to a single cell instead of
		// keeping the target's photos.
		next(detail, 99999999L);
		assertEquals(1, detail.UserGridImg.getAdapter().getCount());
	}

	@Test
	public void failedProfileRequestIsShownAndFollowWaits() throws Exception {
		signIn(register(1, true));
		offline(() -> {
			TaoHuaDetailActivity detail = Robolectric.buildActivity(TaoHuaDetailActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), TaoHuaDetailActivity.class).putExtra("userId", 1L)).setup().get();
			// Any toast is waited for and then checked to be the fetch failure, and the loading
			// dialog must be closed by then.
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("获取数据失败,请检查网络是否开启...", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Tapping the menu button after the failed load is done only to show it does not
			// throw.
			detail.findViewById(R.id.gzBtnRigh).performClick();
		});
	}

	@Test
	public void sayHiAnswers() throws Exception {
		long ta = target();
		signIn(register(1, false));
		// Registered with false as the second argument, this user gets UserHeadImageDialog from
		// the greeting tap.
		TaoHuaDetailActivity noHead = open(ta, true);
		noHead.BtnCallimg.performClick();
		dialog(noHead.getSupportFragmentManager(), UserHeadImageDialog.class);

		JSONObject greeted = register(1, true);
		// This account has already greeted the target on the server before its tap.
		server.store().sayHi(greeted.getLongValue("id"), ta);
		signIn(greeted);
		TaoHuaDetailActivity again = open(ta, true);
		again.BtnCallimg.performClick();
		waitFor(() -> !again.BtnCallimg.isEnabled());
		assertFalse(AppContext.getInstance().getSayHiUsers(String.valueOf(ta)));

		JSONObject busy = register(1, true);
		Map<String, String> woman = new HashMap<>();
		woman.put("gender", "0");
		// Using up the free daily greetings on new women means the next greeting asks for payment:
		// an alert shows, and its positive button opens the pay screen.
		for (int i = 0; i < Store.FREE_GREETINGS_PER_DAY; i++) {
			server.store().sayHi(busy.getLongValue("id"), server.store().register(woman).getLongValue("id"));
		}
		signIn(busy);
		TaoHuaDetailActivity unpaid = open(ta, true);
		unpaid.BtnCallimg.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(unpaid).peekNextStartedActivity() != null);
		assertEquals(CoinAndVipPayActivity.class.getName(), started(unpaid));
	}

	@Test
	public void photoWallByViewerLevelAndAskForPhotos() throws Exception {
		long ta = target();
		User me = signIn(register(1, true));
		TaoHuaDetailActivity detail = open(ta, true);
		// Cell 1 is bound as the grid binds it, so a real view can be passed to the click.
		View photo = detail.UserGridImg.getAdapter().getView(1, null, detail.UserGridImg);
		detail.UserGridImg.performItemClick(photo, 1, 1);
		// At the new account's info level the photo opens UserInfoLevelDialog, whose OK leads to
		// TaoHuaMeDetailActivity.
		dialog(detail.getSupportFragmentManager(), UserInfoLevelDialog.class).getView().findViewById(R.id.btn_ok).performClick();
		assertEquals(TaoHuaMeDetailActivity.class.getName(), started(detail));

		// With info_level raised to 80 and saved locally, the same tap opens the preview with both
		// photo URLs, index 1 and the call-button flag.
		me.setInfo_level(80);
		AppContext.getInstance().saveUserInfo(me);
		detail.UserGridImg.performItemClick(photo, 1, 1);
		Intent preview = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePreViewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(2, preview.getStringArrayExtra("image_urls").length);
		assertEquals(1, preview.getIntExtra("image_index", 0));
		assertEquals(1, preview.getIntExtra("show_btncall", 0));

		// Cell 2, past the two photos, sends a message asking for photos, found on the server
		// between the two users.
		detail.UserGridImg.performItemClick(photo, 2, 2);
		waitFor(() -> !server.store().listMessages(ta, me.getId(), 1, 24).isEmpty());
		assertTrue(server.store().listMessages(ta, me.getId(), 1, 24).get(0).getString("content").contains("索要照片"));
	}

	@Test
	public void contactModeOffersTheBuyButton() throws Exception {
		long ta = target();
		signIn(register(1, true));
		// Without the greeting flag the profile hides the next button, and the main button shows
		// the contact label and opens the pay screen.
		TaoHuaDetailActivity detail = open(ta, false);
		assertEquals(View.GONE, detail.nextUserBtn.getVisibility());
		assertEquals(detail.getString(R.string.user_detail_btn_lx), detail.BtnCallimg.getText().toString());
		detail.BtnCallimg.performClick();
		assertEquals(CoinAndVipPayActivity.class.getName(), started(detail));
	}

	/** A woman with two album photos, a hobby, an education and partner wishes. */
	private static long target() throws Exception {
		long ta = register(0, true).getLongValue("id");
		server.store().saveUpload(ta, 2, "/t/p1-" + ta + ".jpg", new byte[]{1});
		server.store().saveUpload(ta, 2, "/t/p2-" + ta + ".jpg", new byte[]{1});
		server.store().updateProfile(ta, JSON.parseObject("{\"hobbyArry\":\"旅行,美食\"}"), JSON.parseObject("{\"diploma\":\"本科\"}"),
				JSON.parseObject("{\"min_age\":20,\"max_age\":30,\"min_height\":160,\"max_height\":175}"));
		return ta;
	}

	private static TaoHuaDetailActivity open(long uid, boolean sayHi) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoHuaDetailActivity.class)
				.putExtra("userId", uid).putExtra("showImgBtn", sayHi);
		TaoHuaDetailActivity detail = Robolectric.buildActivity(TaoHuaDetailActivity.class, intent).setup().get();
		// The grid's adapter is set once the profile has loaded, so callers get a filled screen.
		waitFor(() -> detail.UserGridImg.getAdapter() != null);
		return detail;
	}

	/** Steps the profile on to the user through its "next" button. */
	private static void next(TaoHuaDetailActivity detail, long uid) throws Exception {
		UserImage user = new UserImage();
		user.setUid(uid);
		// Five copies make sure whichever entry the button takes is this user; the old adapter is
		// kept so the swap can be detected.
		detail.nextFiveRandUserArry = new ArrayList<>(Collections.nCopies(5, user));
		Object shown = detail.UserGridImg.getAdapter();
		detail.nextUserBtn.performClick();
		waitFor(() -> detail.UserGridImg.getAdapter() != shown);
	}

	/** Opens the profile's PopMenu and taps one of its items. */
	private static void menu(TaoHuaDetailActivity detail, int item) {
		detail.findViewById(R.id.gzBtnRigh).performClick();
		// The popup is reached through the application's shadow as the latest popup window shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(item).performClick();
	}

	@Test
	public void followListTracksTheLabelAndAFailedRequestPutsTheLabelBack() throws Exception {
		long ta = target();
		signIn(register(1, true));
		TaoHuaDetailActivity detail = open(ta, true);
		AppContext app = AppContext.getInstance();
		// Three taps toggle the follow on, off and on; each round waits for focusArry to change,
		// then checks it holds 1, 0 and 1 entries.
		for (int followed : new int[]{1, 0, 1}) {
			String before = String.valueOf(app.getProperty("focusArry"));
			menu(detail, R.id.txt_gz);
			waitFor(() -> !before.equals(String.valueOf(app.getProperty("focusArry"))));
			assertEquals(followed, JSON.parseArray(app.getProperty("focusArry")).size());
		}
		// Offline, the follow and block requests fail, and the labels must return to 取消关注 and 拉黑
		// rather than becoming 取消拉黑.
		offline(() -> {
			// The items view is taken before the taps so the labels are read from that popup's
			// content.
			View items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			menu(detail, R.id.txt_gz);
			menu(detail, R.id.txt_lh);
			waitFor(() -> shows(items, "取消关注") && shows(items, "拉黑") && !shows(items, "取消拉黑"));
		});
	}
}
