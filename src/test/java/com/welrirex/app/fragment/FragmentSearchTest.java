/*
 * Robolectric tests for the search tab: picking a city in the filter popup, greeting and opening a
 * result, and how a later filter merges with the stored matcher. `filter` opens the popup and
 * returns its content view. `searchCity` chains the filter, the city picker and the search button.
 * `showsOnly` checks every row of the list against the stub server's records for province and,
 * optionally, age.
 */
package com.welrirex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.User;
import com.welrirex.app.ui.MainTestSupport;
import com.welrirex.app.ui.TaoHuaDetailActivity;
import com.welrirex.app.ui.TaoHuaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search tab and its filter. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSearchTest extends MainTestSupport {

	/** Opens the search filter. */
	private static View filter(TaoHuaMainActivity main) {
		main.findViewById(R.id.ll_all).performClick();
		// The latest popup window is the one just opened, so each call returns a fresh popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the filter, picks the city that many steps down, and searches. */
	private static void searchCity(TaoHuaMainActivity main, int steps) {
		View filter = filter(main);
		filter.findViewById(R.id.user_search_city_lay).performClick();
		// Steps are counted down the list titled "地区". The first entry is "不限".
		pick(main, "地区", steps);
		filter.findViewById(R.id.btn_search).performClick();
	}

	/** True when the list shows the user and only users of the province (and age, unless 0). */
	private static boolean showsOnly(ListView list, JSONObject user, long province, int age) {
		// Returns false at the first row whose server-side province differs, or whose age differs
		// when `age` is above 0. Otherwise it returns whether the given user appeared at all. An
		// empty list yields false.
		boolean found = false;
		for (int i = 0; i < count(list); i++) {
			User u = (User) rows(list).getItem(i);
			found |= u.getId() == user.getLongValue("id");
			// The province comes from the server's record for the row's id, not from the User row
			// shown in the list.
			if (server.store().user(u.getId()).getLongValue("province_id") != province || (age > 0 && u.getAge() != age)) {
				return false;
			}
		}
		return found;
	}

	@Test
	public void cityFilterListsMatchesSayHiAndProfile() throws Exception {
		JSONObject me = register(1, true);
		JSONObject she = register(0, true, "cityName", "石家庄市");
		TaoHuaMainActivity main = openMain(me);
		ListView list = list(tab(main, R.id.btn_container_search, FragmentSearch.class));
		waitFor(() -> count(list) > 0);
		// After "不限": 北京, 天津, 河北.
		searchCity(main, 3);
		// Province 13 is the one the second test shows named "河北".
		waitFor(() -> showsOnly(list, she, 13, 0));
		assertEquals(13L, (long) AppContext.getInstance().getMatcherInfo().getProvince_id());

		long uid = ((User) rows(list).getItem(0)).getId();
		row(list, 0).findViewById(R.id.btn_sayHi).performClick();
		// The greeting disables the row's button. The server must then record the greeting from
		// the test user to that row's user.
		waitFor(() -> !row(list, 0).findViewById(R.id.btn_sayHi).isEnabled());
		assertTrue(server.store().greeted(me.getLongValue("id"), uid));
		tapRow(list, 0);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(TaoHuaDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(uid, profile.getLongExtra("userId", 0));
	}

	@Test
	public void storedMatcherKeepsWhatALaterFilterLeavesUnpicked() throws Exception {
		// The only user set up in both Hebei (石家庄市) and at age 27, so the filtered list must
		// contain her.
		JSONObject she = register(0, true, "cityName", "石家庄市", "age", 27);
		TaoHuaMainActivity main = openMain(register(1, true));
		ListView list = list(tab(main, R.id.btn_container_search, FragmentSearch.class));
		waitFor(() -> count(list) > 0);
		searchCity(main, 3);
		waitFor(() -> showsOnly(list, she, 13, 0));
		// Only an age of 27 (18 + 9) is picked now: the city stays, and the popup shows both.
		View popup = filter(main);
		popup.findViewById(R.id.user_search_age_lay).performClick();
		pick(main, "Ta的年龄(最低)", 9);
		// Zero steps on the maximum gives 27 as well, as the age text "27-27岁" below confirms.
		pick(main, "Ta的年龄(最高)", 0);
		popup.findViewById(R.id.btn_search).performClick();
		waitFor(() -> showsOnly(list, she, 13, 27));
		assertEquals("河北", AppContext.getInstance().getMatcherInfoApp().getProvince_name());
		assertEquals("27-27岁", ((TextView) popup.findViewById(R.id.user_search_age_txt)).getText().toString());
		// A newly opened filter still shows the city chosen by the earlier search.
		assertEquals("河北", ((TextView) filter(main).findViewById(R.id.user_search_city_txt)).getText().toString());
	}
}
