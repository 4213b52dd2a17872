package com.welrirex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The daily picks, two users a page; each tap greets one and shows the next pair, then main. */
@RunWith(RobolectricTestRunner.class)
public class LoginQaActivityTest extends MainTestSupport {

	@Test
	public void greetOnePerPairThenMain() throws Exception {
		JSONObject me = register(1, true);
		long uid = me.getLongValue("id");
		signIn(me);
		LoginQaActivity picks = Robolectric.buildActivity(LoginQaActivity.class).setup().get();
		ViewPager pager = (ViewPager) picks.findViewById(R.id.qa_viewpager);
		waitFor(() -> pager.getChildCount() > 0);
		View first = pager.getChildAt(0);
		first.findViewById(R.id.btn_answer).performClick();
		waitFor(() -> pager.getChildCount() > 0 && pager.getChildAt(0) != first);
		assertTrue(shows(pager, "岁"));
		pager.getChildAt(0).findViewById(R.id.btn_answer2).performClick();
		assertEquals(TaoHuaMainActivity.class.getName(), started(picks));
		// Each greeting's answer reaches showDialogs, which records the greeted user for the day.
		waitFor(() -> AppContext.dayMapHiUsers.keySet().stream()
				.filter(ta -> server.store().greeted(uid, Long.parseLong(ta))).count() == 2);
	}
}
