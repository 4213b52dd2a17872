/*
 * Tests the discover tab of the main screen with two users one degree of latitude apart. It checks
 * the order and distance shown in the list, that greeting from a row disables its button and is
 * recorded by the backend, and that tapping a row opens the profile with that user's id.
 */
package com.welrirex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.R;
import com.welrirex.app.bean.User;
import com.welrirex.app.ui.MainTestSupport;
import com.welrirex.app.ui.TaoHuaDetailActivity;
import com.welrirex.app.ui.TaoHuaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Nearby users with their distance. */
@RunWith(RobolectricTestRunner.class)
public class FragmentDiscoverTest extends MainTestSupport {

	@Test
	public void nearestFirstWithDistanceSayHiAndProfile() throws Exception {
		// Both users get a head picture, and they differ only in latitude, 10.0 against 11.0.
		JSONObject me = register(1, true, "latitude", 10.0, "longitude", 10.0);
		JSONObject near = register(0, true, "latitude", 11.0, "longitude", 10.0);
		TaoHuaMainActivity main = openMain(me);
		ListView list = list(tab(main, R.id.btn_container_discover, FragmentDiscover.class));
		waitFor(() -> count(list) > 0);
		// The nearest user must be the first item of the adapter.
		assertEquals(near.getLongValue("id"), (long) ((User) rows(list).getItem(0)).getId());
		// One degree of latitude is 111.3 km.
		assertEquals("111.3km", ((TextView) row(list, 0).findViewById(R.id.txt_discover)).getText().toString());
		assertEquals(near.getString("nick_name"), ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());

		// After the greeting is answered, the row's button must be disabled and the backend must
		// hold the greeting.
		row(list, 0).findViewById(R.id.btn_sayHi).performClick();
		waitFor(() -> !row(list, 0).findViewById(R.id.btn_sayHi).isEnabled());
		assertTrue(server.store().greeted(me.getLongValue("id"), near.getLongValue("id")));

		// Tapping the row must start TaoHuaDetailActivity with the user's id in the userId extra.
		tapRow(list, 0);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(TaoHuaDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(near.getLongValue("id"), profile.getLongExtra("userId", 0));
	}
}
