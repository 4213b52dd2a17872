/*
 * Opens the main activity for a newly registered user and checks several things: the default tab,
 * the unread badge from the service account's welcome letter, and the say-hello card's answer
 * flow. It also checks the tab bar, where each tap shows its fragment, changes the title and hides
 * the default fragment. The second test checks that the refresh button reloads the search tab's
 * list.
 */
package com.welrirex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.R;
import com.welrirex.app.fragment.FragmentDiscover;
import com.welrirex.app.fragment.FragmentLettersViewPager;
import com.welrirex.app.fragment.FragmentMe;
import com.welrirex.app.fragment.FragmentSearch;
import com.welrirex.app.fragment.FragmentTaoHua;
import com.welrirex.app.view.PopupSayHelloView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, unread badge, refresh button and say-hello card. */
@RunWith(RobolectricTestRunner.class)
public class TaoHuaMainActivityTest extends MainTestSupport {

	@Test
	public void tabsBadgeAndCard() throws Exception {
		JSONObject me = register(0, true);
		TaoHuaMainActivity main = openMain(me);
		TextView title = (TextView) main.findViewById(R.id.ivTitleName);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentTaoHua.class.getName()).isVisible());
		// The welcome letter of the service account is unread.
		waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.tab_mes)).getText().toString())
				&& main.findViewById(R.id.tab_mes).isShown());
		// The card of the day asks about one of the greeting users; an answer brings the next one.
		PopupSayHelloView card = (PopupSayHelloView) main.findViewById(R.id.popup_view_cont);
		// The card appears asynchronously after the main screen opens, so its contents are read
		// only once it is shown.
		waitFor(card::isShown);
		assertFalse(((TextView) card.findViewById(R.id.sayhello_question)).getText().toString().isEmpty());
		// The greeter and the answer text are read before the click, since the card moves on to
		// another user afterwards.
		long greeter = card.getSayHelloUser().getUid();
		String answer = ((TextView) card.findViewById(R.id.question_btn_2)).getText().toString();
		card.findViewById(R.id.question_btn_2).performClick();
		assertFalse(card.isShown());
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
		// The answer reaches the user on the card as a message from me.
		waitFor(() -> {
			// Only the last message between the pair is checked, and it must come from me and
			// carry the tapped answer's text.
			List<JSONObject> pair = server.store().listMessages(greeter, me.getLongValue("id"), 1, 24);
			return !pair.isEmpty() && answer.equals(pair.get(pair.size() - 1).getString("content"))
					&& pair.get(pair.size() - 1).getLongValue("uid_from") == me.getLongValue("id");
		});
		waitFor(card::isShown);

		// The two arrays pair by index: each tab button must show the fragment at the same
		// position.
		Class<?>[] fragments = {FragmentDiscover.class, FragmentSearch.class, FragmentLettersViewPager.class, FragmentMe.class};
		int[] tabs = {R.id.btn_container_discover, R.id.btn_container_search, R.id.btn_container_letters, R.id.btn_container_me};
		for (int i = 0; i < tabs.length; i++) {
			String before = title.getText().toString();
			assertTrue(tab(main, tabs[i], fragments[i].asSubclass(android.support.v4.app.Fragment.class)).isVisible());
			assertNotEquals(before, title.getText().toString());
			assertFalse(main.getSupportFragmentManager().findFragmentByTag(FragmentTaoHua.class.getName()).isVisible());
		}
		// The loop ends on the me tab, where the refresh button is hidden.
		assertFalse(main.findViewById(R.id.ivrefreshBtnRigh).isShown());
		// Tapping the letters tab twice keeps it, on its chats page.
		FragmentLettersViewPager letters = tab(main, R.id.btn_container_letters, FragmentLettersViewPager.class);
		// The second tap must not replace or hide the letters fragment, so the pager is read from
		// the instance the first tap returned.
		assertTrue(tab(main, R.id.btn_container_letters, FragmentLettersViewPager.class).isVisible());
		assertEquals(1, ((android.support.v4.view.ViewPager) letters.getView().findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void refreshButtonReloadsTheCurrentTab() throws Exception {
		TaoHuaMainActivity main = openMain(register(1, true));
		ListView list = list(tab(main, R.id.btn_container_search, FragmentSearch.class));
		// Waiting for the first load before registering the newcomer means only the refresh click
		// can bring them into the list.
		waitFor(() -> count(list) > 0);
		JSONObject newcomer = register(0, true);
		main.findViewById(R.id.ivrefreshBtnRigh).performClick();
		// The search lists the newest users first.
		waitFor(() -> ((com.welrirex.app.bean.User) rows(list).getItem(0)).getId() == newcomer.getLongValue("id"));
	}
}
