/*
 * Walks registration end to end against the local test server: the gender and age picker on
 * RegisterActivity, then the profile pickers, nickname cycling and avatar on RegisterQa3Activity,
 * then the greeting step on RegisterSayHiActivity, and last the main screen. Other tests feed
 * RegisterActivity's response handler failing bodies, take CropCameraActivity through a chat-photo
 * result and a failed upload, and recreate screens while a picker is open. The static
 * UIHelper.ACTION_TYPE_LIVE is read by the crop screen, so tests that set it put it back to 0.
 */
package com.welrirex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.NumberPicker;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.QaInfo;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.UIHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Register, complete the profile with a cropped and uploaded avatar, greet, main with its card. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest extends MainTestSupport {

	@Test
	public void registerCompleteProfileGreetThenMain() throws Exception {
		// The field is static and outlives a test in the same JVM; a leftover chat value makes the
		// crop screen answer 3 instead of 10, as the crop test shows.
		UIHelper.ACTION_TYPE_LIVE = 0; // as in a new process: no chat photo pending
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.my_woman).performClick();
		// Confirming the picker without stepping sends the registration with the default choice,
		// which the asserts below show to be age 24.
		confirm(register);
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		AppContext app = AppContext.getInstance();
		User user = app.getLoginUser();
		assertEquals(Integer.valueOf(0), user.getGender());
		assertEquals(Integer.valueOf(24), user.getAge());
		assertEquals("北京市", server.store().user(user.getId()).getString("province_name"));
		// The registration answer carries at least four Q&A entries, which AppContext keeps.
		assertTrue(app.getQa().size() >= 4);

		RegisterQa3Activity profile = follow(register, RegisterQa3Activity.class);
		TextView nick = (TextView) profile.findViewById(R.id.user_db);
		String first = nick.getText().toString();
		assertFalse(first.isEmpty());
		profile.findViewById(R.id.change_username).performClick();
		// Each press of the change button moves to another offered nickname, so the shown name
		// must differ after one press.
		assertNotEquals(first, nick.getText().toString());
		// Each row opens a picker, and confirming at once takes its default choice; for the
		// marriage row that is 未婚, checked below.
		for (int lay : new int[]{R.id.user_acad_lay, R.id.user_work_lay, R.id.user_marriage_lay, R.id.user_tz_lay}) {
			profile.findViewById(lay).performClick();
			confirm(profile);
		}
		profile.findViewById(R.id.btn_save_me).performClick();
		// Saving is checked in order: the avatar first, then hobbies, so this toast names the
		// avatar.
		assertEquals("请上传头像才能进入下一步", ShadowToast.getTextOfLatestToast());

		// The avatar: a picture picked from the gallery, cropped and uploaded.
		profile.findViewById(R.id.user_head_image).performClick();
		ShadowActivity shadow = shadowOf(profile);
		// Tapping the avatar starts a gallery pick, and the shadow hands that intent back so a
		// result can be fed to it.
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(app.getCacheDir(), "picked.jpg");
		// A real 200 by 200 JPEG is written to the cache so the crop screen has a file it can
		// decode.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Returning the picked file's URI makes the profile start the crop screen, which is the
		// next started intent.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropIntent = shadow.getNextStartedActivity();
		CropCameraActivity crop = Robolectric.buildActivity(CropCameraActivity.class, cropIntent).setup().get();
		crop.findViewById(R.id.sure_btn).performClick();
		waitFor(crop::isFinishing);
		// 10 is the crop screen's avatar result; with ACTION_TYPE_LIVE at 4 the same button
		// answers 3.
		assertEquals(10, shadowOf(crop).getResultCode());
		// The path extra carries the uploaded image's URL, later checked to point at the local
		// server and to be stored as head_image.
		String avatar = shadowOf(crop).getResultIntent().getStringExtra("path");
		// Passing the crop result back to the profile is what gets the next save past the avatar
		// check.
		shadow.receiveResult(cropIntent, 10, shadowOf(crop).getResultIntent());

		profile.findViewById(R.id.btn_save_me).performClick();
		assertEquals("请填写兴趣爱好才能进入下一步", ShadowToast.getTextOfLatestToast());
		profile.findViewById(R.id.user_xq_lay).performClick();
		confirm(profile);
		profile.findViewById(R.id.btn_save_me).performClick();

		RegisterSayHiActivity sayHi = follow(profile, RegisterSayHiActivity.class);
		// A first back press, even right after the screen opens, only warns.
		sayHi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次系统将退出,确定退出吗?", ShadowToast.getTextOfLatestToast());
		assertFalse(sayHi.isFinishing());
		// Saving the greeting step stores qaReg as 5 and starts the main screen.
		sayHi.findViewById(R.id.btn_save_me).performClick();
		waitFor(() -> shadowOf(sayHi).peekNextStartedActivity() != null);
		assertEquals("5", app.getProperty("qaReg"));
		JSONObject saved = server.store().user(user.getId());
		assertTrue(avatar.startsWith("http://127.0.0.1:"));
		assertEquals(avatar, saved.getString("head_image"));
		assertEquals(nick.getText().toString(), saved.getString("nick_name"));
		// Both values are what the hobby and marriage pickers held when confirmed without
		// stepping.
		assertEquals("上网", app.getLoginUser().getHobbyArry());
		assertEquals("未婚", app.getUserBase().getMarital_status());
		// Main shows the say-hello card with the greeting users that the register stored.
		waitFor(follow(sayHi, TaoHuaMainActivity.class).findViewById(R.id.popup_view_cont)::isShown);

		// A second account registered in the same run is offered its own server-given names.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		again.findViewById(R.id.my_woman).performClick();
		confirm(again);
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		// The names offered to an account are kept in a property keyed by its own user id, so the
		// second account does not reuse the first one's list.
		JSONArray own = JSONObject.parseArray(app.getProperty("nickNameArry" + app.getLoginUser().getId()));
		RegisterQa3Activity second = follow(again, RegisterQa3Activity.class);
		// The screen opens on the first stored name, and each press advances one, so three rounds
		// check names 0, 1 and 2 in order.
		for (int i = 0; i < 3; i++) {
			assertEquals(own.getJSONObject(i).getString("nick_name"), ((TextView) second.findViewById(R.id.user_db)).getText().toString());
			second.findViewById(R.id.change_username).performClick();
		}
	}

	@Test
	public void cropReturnsAChatPhotoAndShowsAFailedUpload() throws Exception {
		signIn(register(1, true));
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropCameraActivity.class).putExtra("path", picture.getPath());
		// 4 marks a pending chat photo, for which the crop screen finishes with result code 3
		// instead of the avatar's 10.
		UIHelper.ACTION_TYPE_LIVE = 4; // a chat photo
		try {
			CropCameraActivity chat = Robolectric.buildActivity(CropCameraActivity.class, intent).setup().get();
			chat.findViewById(R.id.sure_btn).performClick();
			waitFor(chat::isFinishing);
			assertEquals(3, shadowOf(chat).getResultCode());
		} finally {
			UIHelper.ACTION_TYPE_LIVE = 0;
		}
		// With the network down the upload fails: the failure toast shows and the crop screen
		// stays open.
		offline(() -> {
			CropCameraActivity crop = Robolectric.buildActivity(CropCameraActivity.class, intent).setup().get();
			crop.findViewById(R.id.sure_btn).performClick();
			waitFor(() -> "上传照片失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(crop.isFinishing());
		});
	}

	@Test
	public void failedRegisterToldNothingSaved() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Another code, then questions without the nickname list: each is told and closes the dialog.
		for (String answer : new String[]{"{\"code\":500}", "{\"code\":200,\"data\":{\"user\":{\"id\":1},\"qaList\":[{\"uid\":2}]}}"}) {
			// Reset so a toast left by the previous body cannot satisfy the next wait.
			ShadowToast.reset();
			// The handler is called directly rather than from a button, so the loading dialog is
			// opened by hand to check that each failure closes it.
			register.showLoadingDialog("注册中...");
			// Each body is encrypted with the app's AES key so the handler decrypts it as it would
			// a server answer.
			register.mHandler.onSuccess(200, null, FileUtil.encryptAES(answer, Constants.KEY).getBytes());
			waitFor(() -> "获取数据失败,请检查网络是否开启...".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(register.getLoadingDialog().isShowing());
		}
		// Neither failing body may leave a login user behind or start another screen.
		assertNull(AppContext.getInstance().getLoginUser());
		assertNull(started(register));
		// The request fails on the network: the same.
		ShadowToast.reset();
		offline(() -> {
			register.findViewById(R.id.my_woman).performClick();
			confirm(register);
			waitFor(() -> "获取数据失败,请检查网络是否开启...".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(register.getLoadingDialog().isShowing());
		});
	}

	@Test
	public void pickersKeepTheirChoiceAndCloseAfterTheScreenIsRecreated() throws Exception {
		ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
		register.get().findViewById(R.id.my_man).performClick();
		// One step moves the man's age picker off its default; the choice must survive recreation.
		dialog(register.get().getSupportFragmentManager(), DialogFragment.class).getView().findViewById(R.id.num_down_1).performClick();
		// Recreating destroys and rebuilds the activity, so the dialog found next is the restored
		// fragment, not the one clicked above.
		register.recreate();
		View age = dialog(register.get().getSupportFragmentManager(), DialogFragment.class).getView();
		// The picker's value is age minus 18, so 7 means the stepped choice of 25 was kept.
		assertEquals(25 - 18, ((NumberPicker) age.findViewById(R.id.number_picker_1)).getValue());
		confirm(register.get());
		// OK on the restored dialog must still dismiss it, leaving no fragment tagged dialog.
		assertNull(register.get().getSupportFragmentManager().findFragmentByTag("dialog"));

		register.get().findViewById(R.id.my_man).performClick();
		confirm(register.get());
		waitFor(() -> shadowOf(register.get()).peekNextStartedActivity() != null);
		// The profile is built from the intent the register screen started, so it receives
		// whatever the register passed on.
		ActivityController<RegisterQa3Activity> profile = Robolectric.buildActivity(RegisterQa3Activity.class,
				shadowOf(register.get()).getNextStartedActivity()).setup();
		profile.get().findViewById(R.id.user_acad_lay).performClick();
		dialog(profile.get().getSupportFragmentManager(), DialogFragment.class);
		// The profile is recreated while the education picker is open, and OK on the restored
		// picker must still close it.
		profile.recreate();
		confirm(profile.get());
		assertNull(profile.get().getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void sayHiOpensWithTwoPicks() throws Exception {
		// Two stored picks are enough for the greeting screen to open without its loading dialog.
		AppContext.getInstance().registerQa(JSON.parseArray("[{\"uid\":1},{\"uid\":2}]", QaInfo.class));
		RegisterSayHiActivity sayHi = Robolectric.buildActivity(RegisterSayHiActivity.class).setup().get();
		assertFalse(sayHi.getLoadingDialog().isShowing());
	}

	/** Presses OK in the picker dialog that the activity shows. */
	private static void confirm(FragmentActivity activity) throws Exception {
		// The dialog is looked up by type, so this works for whichever picker is showing; running
		// the pending transactions makes a dismissal take effect before the next check.
		dialog(activity.getSupportFragmentManager(), DialogFragment.class).getDialog().findViewById(R.id.btn_ok).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
	}
}
