/*
 * Robolectric tests for the Me tab: the profile fields, the links to other screens, adding a photo
 * through album and crop, and the dialogs listing whom the user likes and who visited. Each test
 * registers users on the stub server, opens the main screen and reads the tab's view. The photo
 * test drives each activity result by hand: it feeds main first the album result, then the result
 * produced by the crop screen it built. `text` reads a TextView by id.
 */
package com.welrirex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrirex.alipay.PayActivity;
import com.welrirex.alipay.VipPayActivity;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.User;
import com.welrirex.app.ui.CropCameraActivity;
import com.welrirex.app.ui.MainTestSupport;
import com.welrirex.app.ui.PhoneActivity;
import com.welrirex.app.ui.SettingActivity;
import com.welrirex.app.ui.TaoHuaDetailActivity;
import com.welrirex.app.ui.TaoHuaLevelActivity;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.ui.TaoHuaMeDetailActivity;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.widget.dialog.InsertPictureDialog;
import com.welrirex.app.widget.dialog.MyLikeUserImageDialog;
import com.welrirex.app.widget.dialog.UserInfoLevelDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Me tab. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMeTest extends MainTestSupport {

	/**
	 * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
	 * if the id is absent from the view.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void profileLinksAndAddedPhoto() throws Exception {
		JSONObject me = register(1, true);
		// A chat screen leaves the pick in its own mode.
		UIHelper.ACTION_TYPE_LIVE = 4;
		TaoHuaMainActivity main = openMain(me);
		View mine = tab(main, R.id.btn_container_me, FragmentMe.class).getView();
		assertEquals(me.getString("nick_name"), text(mine, R.id.user_nicename));
		assertEquals("26岁", text(mine, R.id.user_age));
		assertEquals("北京市", text(mine, R.id.user_city));

		// `links` and `screens` are parallel arrays: clicking `links[i]` must start `screens[i]`.
		// Both arrays must keep the same length and order.
		int[] links = {R.id.rl_ai_coin_layout, R.id.vip_lay, R.id.rl_ai_phone_layout, R.id.level_lay,
				R.id.level_lay_setting, R.id.img_me_detail};
		Class<?>[] screens = {PayActivity.class, VipPayActivity.class, PhoneActivity.class, TaoHuaLevelActivity.class,
				SettingActivity.class, TaoHuaMeDetailActivity.class};
		for (int i = 0; i < links.length; i++) {
			mine.findViewById(links[i]).performClick();
			// Each intent is consumed here, so the next iteration sees only the start caused by
			// its own click.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the coin link, at index 0, is checked for its productType extra.
			if (i == 0) {
				assertEquals("COIN", next.getStringExtra("productType"));
			}
		}

		// Add a photo: album, crop, upload, and the strip shows it.
		mine.findViewById(R.id.user_upload_lay1).performClick();
		// The dialog's local-picture button starts the album for a result, which is read on the
		// next line.
		dialog(main.getSupportFragmentManager(), InsertPictureDialog.class).getView().findViewById(R.id.local_picture).performClick();
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		// Writes a real 200x200 JPEG at quality 90 into the cache directory, so that the crop
		// screen receives a decodable file through the file Uri.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CropCameraActivity.class.getName(), crop.intent.getComponent().getClassName());
		// The crop screen is built from the very intent main started. Its result code and data are
		// then handed back to main against that request, as the system would deliver them.
		CropCameraActivity cropper = Robolectric.buildActivity(CropCameraActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.sure_btn).performClick();
		waitFor(cropper::isFinishing);
		shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		GridView strip = (GridView) mine.findViewById(R.id.user_gridimg);
		// The strip must show the one uploaded image, and the server must hold exactly one image
		// for the user.
		waitFor(() -> strip.getAdapter().getCount() == 1);
		assertEquals(1, server.store().images(me.getLongValue("id")).size());
	}

	@Test
	public void profileWithoutCompletenessStillFills() throws Exception {
		JSONObject me = register(1, true);
		TaoHuaMainActivity main = openMain(me);
		// Waiting for userBase ensures the login user has been loaded before it is edited and
		// saved back.
		waitFor(() -> AppContext.getInstance().getUserBase() != null);
		User user = AppContext.getInstance().getLoginUser();
		// The info level is cleared before the tab is first read. Name and age must still be
		// filled.
		user.setInfo_level(null);
		AppContext.getInstance().saveUserInfo(user);
		View mine = tab(main, R.id.btn_container_me, FragmentMe.class).getView();
		assertEquals(me.getString("nick_name"), text(mine, R.id.user_nicename));
		assertEquals("26岁", text(mine, R.id.user_age));
	}

	@Test
	public void whomILikeAndWhoSawMe() throws Exception {
		JSONObject me = register(1, true);
		long id = me.getLongValue("id");
		JSONObject liked = register(0, true);
		// One user is liked by the test user, and a second new user greets the test user. Both
		// counters are expected to read "1".
		server.store().focus(id, liked.getLongValue("id"), 1, 1, null, null, null);
		server.store().sayHi(register(0, true).getLongValue("id"), id);
		TaoHuaMainActivity main = openMain(me);
		// The counts are read only after the visitor list has loaded with its single entry.
		waitFor(() -> AppContext.getInstance().getSeeMe() != null && AppContext.getInstance().getSeeMe().size() == 1);
		FragmentMe fragment = tab(main, R.id.btn_container_me, FragmentMe.class);
		View mine = fragment.getView();
		assertEquals("1", text(mine, R.id.user_gz_txt));
		assertEquals("1", text(mine, R.id.user_seemetxt));

		mine.findViewById(R.id.user_myLikeLayout).performClick();
		DialogFragment likes = dialog(fragment.getChildFragmentManager(), MyLikeUserImageDialog.class);
		assertEquals("我喜欢的", text(likes.getView(), R.id.age_dialog_title));
		GridView grid = (GridView) likes.getView().findViewById(R.id.gridview);
		// A click on position 0, using a view from the grid's own adapter, must open that user's
		// profile carrying the liked user's id.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(TaoHuaDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(liked.getLongValue("id"), profile.getLongExtra("userId", 0));
		// The likes dialog is closed before the visitors dialog opens, and both are looked up in
		// the fragment's child manager.
		likes.getView().findViewById(R.id.btn_ok).performClick();

		// Below 80% profile completeness, a visitor's profile stays closed.
		mine.findViewById(R.id.user_seeme_layout).performClick();
		DialogFragment seen = dialog(fragment.getChildFragmentManager(), MyLikeUserImageDialog.class);
		assertEquals("谁看过我", text(seen.getView(), R.id.age_dialog_title));
		GridView visitors = (GridView) seen.getView().findViewById(R.id.gridview);
		visitors.performItemClick(visitors.getAdapter().getView(0, null, visitors), 0, 0);
		// The visitor click shows UserInfoLevelDialog inside the visitors dialog's child manager.
		// No activity starts.
		dialog(seen.getChildFragmentManager(), UserInfoLevelDialog.class);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
