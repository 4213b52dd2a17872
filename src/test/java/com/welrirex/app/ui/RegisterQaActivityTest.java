/*
 * Runs RegisterQaActivity for a woman against the local server. The main test enters a nickname on
 * the first page, then taps the first answer on each of four question pages. Afterwards the main
 * screen has started, qaReg is 5, and the server holds the nickname and four rooms whose users
 * were greeted. The failure test shows the fetch-failure toast both for a user the server refuses
 * and while offline.
 */
package com.welrirex.app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Q&A registration for a woman: a nickname step, then the questions from user/registerqa. */
@RunWith(RobolectricTestRunner.class)
public class RegisterQaActivityTest extends MainTestSupport {

	@Test
	public void nicknameThenEachAnswerSentThenMain() throws Exception {
		JSONObject me = register(0, true);
		long uid = me.getLongValue("id");
		signIn(me);
		Intent intent = new Intent(AppContext.getInstance(), RegisterQaActivity.class).putExtra("gender", 0);
		RegisterQaActivity qa = Robolectric.buildActivity(RegisterQaActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) qa.findViewById(R.id.qa_viewpager);
		// The pager fills once the questions arrive, so the test waits until the first page's
		// nickname layout is visible.
		waitFor(() -> pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.lay_nickname).isShown());
		((EditText) pager.getChildAt(0).findViewById(R.id.user_nicename_text)).setText("小桃");
		pager.getChildAt(0).findViewById(R.id.btn_nickname).performClick();
		// Each answer replaces the pager's page, so every round waits for the new answer list to
		// fill and looks it up again.
		for (int i = 0; i < 4; i++) {
			waitFor(() -> pager.getChildCount() > 0
					&& ((ListView) pager.getChildAt(0).findViewById(R.id.qa_answer)).getChildCount() > 0);
			ListView answers = (ListView) pager.getChildAt(0).findViewById(R.id.qa_answer);
			((ViewGroup) answers.getChildAt(0)).getChildAt(0).performClick();
		}
		// The fourth answer ends the questions and starts the main screen.
		assertEquals(TaoHuaMainActivity.class.getName(), started(qa));
		assertEquals("5", AppContext.getInstance().getProperty("qaReg"));
		// Saving the nickname and greeting arrive at the server after the screens move on, so both
		// are waited for together.
		waitFor(() -> "小桃".equals(server.store().user(uid).getString("nick_name"))
				&& server.store().rooms(uid).stream().filter(r -> server.store().greeted(uid, r.getLongValue("ta_uid"))).count() == 4);
	}

	@Test
	public void questionsRefusedOrUnreachableTold() throws Exception {
		User stranger = new User();
		stranger.setId(1L); // no such user on the server, which answers 404
		AppContext.getInstance().saveUserInfo(stranger);
		Intent intent = new Intent(AppContext.getInstance(), RegisterQaActivity.class).putExtra("gender", 0);
		Robolectric.buildActivity(RegisterQaActivity.class, intent).setup();
		waitFor(() -> "获取数据失败,请检查网络是否开启...".equals(ShadowToast.getTextOfLatestToast()));
		// Reset so the first toast cannot satisfy the offline wait.
		ShadowToast.reset();
		offline(() -> {
			Robolectric.buildActivity(RegisterQaActivity.class, intent).setup();
			waitFor(() -> "获取数据失败,请检查网络是否开启...".equals(ShadowToast.getTextOfLatestToast()));
		});
	}
}
