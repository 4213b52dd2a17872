/*
 * Robolectric tests for the 缘分 grid fragment: rows of user slots, greeting, opening profiles, the
 * advert banner, say-hi refusals, the city-change prompt, loading more rows, and cleanup of reused
 * rows in both adapters. `user` reads one slot from a row's image map, which is keyed by the slot
 * index as a string. `waitText` reads the waiting text of the latest dialog. The tests find the
 * grid in main's fragment manager by its class name.
 */
package com.welrirex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrirex.alipay.PayPhoneActiviy;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.adapter.UserImage3Adapter;
import com.welrirex.app.adapter.UserImageAdapter;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.bean.UserImage;
import com.welrirex.app.ui.MainTestSupport;
import com.welrirex.app.ui.TaoHuaDetailActivity;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.widget.dialog.UserHeadImageDialog;

import stubs.backend.Store;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The 缘分 grid. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTaoHuaTest extends MainTestSupport {

	private static UserImage user(ListView list, int row, int slot) {
		// Keys are "0" and "1" for the two slots. The reuse test also adds "2".
		return ((UserImage) rows(list).getItem(row)).getImageUrlList().get(String.valueOf(slot));
	}

	private static String waitText() {
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.waiting_tv);
		// Returns null when the latest dialog has no waiting text view, so the equals checks in
		// the wait conditions simply stay false for other dialogs.
		return text == null ? null : text.getText().toString();
	}

	@Test
	public void gridOfWomenSaysHiOpensProfileAndShowsAdvert() throws Exception {
		JSONObject me = register(1, true);
		TaoHuaMainActivity main = openMain(me);
		FragmentTaoHua grid = (FragmentTaoHua) main.getSupportFragmentManager().findFragmentByTag(FragmentTaoHua.class.getName());
		ListView list = list(grid);
		// Four rows of two slots make eight users. For a man (gender 1), every slot must hold a
		// woman (gender 0).
		waitFor(() -> count(list) == 4);
		for (int row = 0; row < 4; row++) {
			for (int slot = 0; slot < 2; slot++) {
				assertEquals(0, server.store().user(user(list, row, slot).getUid()).getIntValue("gender"));
			}
		}
		View first = row(list, 0);
		long uid = user(list, 0, 0).getUid();
		first.findViewById(R.id.yf_say_hello).performClick();
		// Both the server record and the dialog text "打招呼成功" must confirm the greeting.
		waitFor(() -> server.store().greeted(me.getLongValue("id"), uid) && "打招呼成功".equals(waitText()));
		waitFor(() -> !row(list, 0).findViewById(R.id.yf_say_hello).isEnabled());

		// A profile opens for a result; a greeting sent from there ticks the grid on the way back.
		first.findViewById(R.id.yf_img_two).performClick();
		ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(TaoHuaDetailActivity.class.getName(), profile.intent.getComponent().getClassName());
		long second = user(list, 0, 1).getUid();
		assertEquals(second, profile.intent.getLongExtra("userId", 0));
		// The profile is started for a result, with the image button requested.
		assertTrue(profile.intent.getBooleanExtra("showImgBtn", false));
		// The uid is recorded as greeted in AppContext before result code 5 arrives with
		// `selectUid`. The grid must then disable that slot's button.
		AppContext.getInstance().putSayHiUsers(String.valueOf(second));
		shadowOf(main).receiveResult(profile.intent, 5, new Intent().putExtra("selectUid", second));
		assertFalse(row(list, 0).findViewById(R.id.yf_say_hello2).isEnabled());

		// Men see the advert banner, which leads to the phone-credit offer.
		View advert = main.findViewById(R.id.yuanfen_top_img);
		assertTrue(advert.isShown());
		advert.performClick();
		// `started` is compared with a class name, the same way it is used in the other tests.
		assertEquals(PayPhoneActiviy.class.getName(), started(main));
	}

	@Test
	public void sayHiAnswersHeadImageAlreadyGreetedAndBuy() throws Exception {
		JSONObject me = register(1, false);
		long id = me.getLongValue("id");
		TaoHuaMainActivity main = openMain(me);
		ListView list = list(main.getSupportFragmentManager().findFragmentByTag(FragmentTaoHua.class.getName()));
		waitFor(() -> count(list) == 4);
		// 2001: no head image yet.
		row(list, 0).findViewById(R.id.yf_say_hello).performClick();
		// The head-image dialog is dismissed, so that a later dialog is the latest one.
		dialog(main.getSupportFragmentManager(), UserHeadImageDialog.class).dismiss();
		// 2003: greeted meanwhile from elsewhere.
		server.store().saveUpload(id, 1, "/t/" + id + ".jpg", new byte[]{1});
		long greeted = user(list, 0, 1).getUid();
		// The greeting is made directly on the server, so the tap on the second slot is answered
		// with 2003.
		server.store().sayHi(id, greeted);
		row(list, 0).findViewById(R.id.yf_say_hello2).performClick();
		waitFor(() -> "已经打过招呼".equals(waitText()));
		// 2002: the free greetings of the day are used up.
		long target = user(list, 1, 0).getUid();
		// `sent` starts at 1 for the greeting made above. The loop counts only the greetings the
		// server accepts with 2000 and skips `target`.
		int sent = 1;
		for (JSONObject u : server.store().others(id, 1)) {
			if (u.getLongValue("id") != target && server.store().sayHi(id, u.getLongValue("id")) == 2000) {
				sent++;
			}
		}
		// Greets new women until `sent` reaches the daily limit. For example, with sent = 3 and a
		// limit of 5, the loop runs twice, and `target` is then the first greeting over the limit.
		while (sent++ < Store.FREE_GREETINGS_PER_DAY) {
			server.store().sayHi(id, register(0, true).getLongValue("id"));
		}
		row(list, 1).findViewById(R.id.yf_say_hello).performClick();
		// The refusal appears as an AlertDialog whose message mentions the used-up free greetings,
		// and the server must not record the greeting.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("免费招呼已用完"));
		assertFalse(server.store().greeted(id, target));
	}

	@Test
	public void cityChangeAsksAndUpdatesTheProfile() throws Exception {
		// The profile city is set to Shanghai so that it differs from the located city.
		JSONObject me = register(1, true, "cityName", "上海市");
		TaoHuaMainActivity main = openMain(me);
		FragmentTaoHua grid = (FragmentTaoHua) main.getSupportFragmentManager().findFragmentByTag(FragmentTaoHua.class.getName());
		waitFor(() -> count(list(grid)) > 0);
		// The located city (北京) differs from the profile's: a minute on, the app asks.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		DialogFragment ask = (DialogFragment) grid.getChildFragmentManager().findFragmentByTag("dialog");
		((AlertDialog) ask.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming must update the server's province and remove the dialog, and the local login
		// user must follow.
		waitFor(() -> server.store().user(me.getLongValue("id")).getString("province_name").startsWith("北京")
				&& !ask.isAdded());
		assertTrue(AppContext.getInstance().getLoginUser().getProvince_name().startsWith("北京"));
		// The confirmation also starts a refresh, which must end.
		waitFor(() -> !((PullToRefreshListView) grid.getView().findViewById(R.id.pull_refresh_list)).isRefreshing());
	}

	@Test
	public void moreRowsComeFromTheLoadedListWithoutRepeats() throws Exception {
		// Six extra women give the server enough matches for a second slice of rows.
		for (int i = 0; i < 6; i++) {
			register(0, true);
		}
		TaoHuaMainActivity main = openMain(register(1, true));
		FragmentTaoHua grid = (FragmentTaoHua) main.getSupportFragmentManager().findFragmentByTag(FragmentTaoHua.class.getName());
		ListView list = list(grid);
		waitFor(() -> count(list) == 4);
		// Loading more must take the grid from 4 to 8 rows, 16 slots, all with distinct uids.
		grid.onLastItemVisible();
		waitFor(() -> count(list) == 8);
		Set<Long> shown = new HashSet<Long>();
		for (int row = 0; row < 8; row++) {
			shown.add(user(list, row, 0).getUid());
			shown.add(user(list, row, 1).getUid());
		}
		assertEquals(16, shown.size());
		// In the server's order: no user is skipped between the slices.
		JSONArray all = api(h -> LieaiApi.getUserImage(1, h)).getJSONArray("data");
		for (int i = 0; i < 16; i++) {
			assertEquals(all.getJSONObject(i).getLongValue("uid"), (long) user(list, i / 2, i % 2).getUid());
		}
	}

	@Test
	public void fewMatchesOrAnUnreadableAnswerEndTheLoading() throws Exception {
		JSONObject me = register(1, true);
		for (int i = 0; i < 3; i++) {
			register(0, true, "age", 63);
		}
		// Three women aged 63 and wishes of 63 to 63 leave too few matches for a slice.
		server.store().updateProfile(me.getLongValue("id"), null, null, new JSONObject().fluentPut("min_age", 63).fluentPut("max_age", 63));
		TaoHuaMainActivity main = openMain(me);
		FragmentTaoHua grid = (FragmentTaoHua) main.getSupportFragmentManager().findFragmentByTag(FragmentTaoHua.class.getName());
		PullToRefreshListView pull = (PullToRefreshListView) grid.getView().findViewById(R.id.pull_refresh_list);
		// The reload is triggered only after the first load has ended and the wishes have reached
		// the matcher.
		waitFor(() -> !pull.isRefreshing() && AppContext.getInstance().getMatcherInfo().getMin_age() != null);
		// Reloaded under the wishes, three users come back: too few for a slice, and the loading ends.
		grid.onButtonClicked();
		waitFor(() -> !pull.isRefreshing());
		// So does an answer that does not decrypt.
		garbled(() -> {
			grid.onButtonClicked();
			waitFor(() -> !pull.isRefreshing());
		});
	}

	@Test
	public void reusedRowsKeepNoOneInTheirEmptySlots() throws Exception {
		TaoHuaMainActivity main = openMain(register(1, true));
		ListView list = list(main.getSupportFragmentManager().findFragmentByTag(FragmentTaoHua.class.getName()));
		waitFor(() -> count(list) == 4);
		// The map is copied so that the adapter's own row stays unchanged. Slot "2" is then filled
		// from row 1, giving three entries.
		Map<String, UserImage> three = new HashMap<String, UserImage>(((UserImage) rows(list).getItem(0)).getImageUrlList());
		three.put("2", user(list, 1, 0));
		UserImage full = new UserImage(), one = new UserImage();
		full.setImageUrlList(three);
		// One entry, and that one without a head image.
		one.setImageUrlList(Collections.singletonMap("0", new UserImage()));
		UserImage3Adapter pairs = new UserImage3Adapter(main, null);
		pairs.setData(Arrays.asList(full, one));
		UserImageAdapter threes = new UserImageAdapter(main, null);
		threes.setData(Arrays.asList(full, full, one, one));
		// Each view is first built for a full row and then passed back as the convertView for a
		// row with fewer entries. The last case reuses row 1 for row 2.
		View[] reused = {pairs.getView(1, pairs.getView(0, null, list), list),
				threes.getView(3, threes.getView(0, null, list), list), threes.getView(2, threes.getView(1, null, list), list)};
		for (View row : reused) {
			for (int id : new int[]{R.id.yf_img_one, R.id.yf_say_hello, R.id.yf_img_two, R.id.yf_say_hello2}) {
				// No slot view of a reused row may keep a click listener from the full row it was
				// built for.
				assertFalse(row.findViewById(id).hasOnClickListeners());
			}
		}
		// The username of the emptied slot must be blank, not the name left over from before.
		assertEquals("", ((TextView) reused[1].findViewById(R.id.yuanfen_username)).getText().toString());
	}
}
