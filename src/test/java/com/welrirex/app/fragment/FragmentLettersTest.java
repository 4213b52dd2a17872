/*
 * Robolectric tests for the letters tab of the main screen: the chat page, the notices page and
 * the greetings screen, run against the stub server through the MainTestSupport helpers. `page`
 * looks up a child fragment of the letters pager by type. `opened` checks which activity started
 * next and returns the Chat carried in its "leftRoomUser" extra. The first test seeds a greeting
 * before the main screen opens, so the chat list loads with two rows. The second test adds the
 * greeting while the list already shows one row.
 */
package com.welrirex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chat.ui.ChatActivity;
import com.chat.ui.bean.Chat;
import com.welrirex.app.R;
import com.welrirex.app.ui.AgreeActivity;
import com.welrirex.app.ui.MainTestSupport;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.ui.TaoHuaSayHiChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The letters tab: notices, chats and greetings. */
@RunWith(RobolectricTestRunner.class)
public class FragmentLettersTest extends MainTestSupport {

	/**
	 * Looks the letters pager up again on every call and returns the first child fragment of the
	 * requested type. A call made after the refresh button rebuilds the pages therefore sees
	 * whatever fragments the manager holds at that moment. If no fragment matches, it throws an
	 * AssertionError naming the type.
	 */
	private static <T extends Fragment> T page(TaoHuaMainActivity main, Class<T> type) {
		FragmentLettersViewPager letters = tab(main, R.id.btn_container_letters, FragmentLettersViewPager.class);
		for (Fragment f : letters.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getName());
	}

	/**
	 * getNextStartedActivity consumes the recorded intent, so each call checks exactly one start
	 * and the next call sees the start after it. A missing intent fails the test with a
	 * NullPointerException.
	 */
	private static Chat opened(TaoHuaMainActivity main, Class<?> screen) {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return (Chat) next.getSerializableExtra("leftRoomUser");
	}

	@Test
	public void noticesChatsAndGreetings() throws Exception {
		JSONObject me = register(0, false);
		JSONObject him = register(1, true);
		// The greeting is stored on the server before openMain, so the first load of the chat list
		// already contains it.
		server.store().sayHi(him.getLongValue("id"), me.getLongValue("id"));
		TaoHuaMainActivity main = openMain(me);
		ListView chats = list(page(main, FragmentChat.class));
		waitFor(() -> count(chats) == 2);
		// The greeting is the latest letter, then the service account's welcome; both unread.
		assertEquals(him.getLongValue("id"), (long) ((Chat) rows(chats).getItem(0)).getTa_uid());
		assertEquals(View.VISIBLE, row(chats, 0).findViewById(R.id.unread_msg_number).getVisibility());
		assertEquals("客服小桃", ((TextView) row(chats, 1).findViewById(R.id.name)).getText().toString());
		// The click goes to the badge itself, not the row, and it leads to the greetings screen
		// rather than to a chat.
		row(chats, 0).findViewById(R.id.unread_msg_number).performClick();
		opened(main, TaoHuaSayHiChat.class);
		// The row reused for the service account leaves the badge to the row.
		assertFalse(rows(chats).getView(1, row(chats, 0), chats).findViewById(R.id.unread_msg_number).hasOnClickListeners());
		// The service account row opens ChatActivity with letter_type 7.
		tapRow(chats, 1);
		assertEquals(7, opened(main, ChatActivity.class).getLetter_type());
		// A woman opens a man's letter once his profile (user/tainfo) is fetched.
		tapRow(chats, 0);
		// The letter opens only after a network fetch. Peeking leaves the intent in place so that
		// `opened` can consume and check it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(him.getLongValue("id"), (long) opened(main, ChatActivity.class).getTa_uid());
		// Opening the letter clears its unread badge.
		assertEquals(View.GONE, row(chats, 0).findViewById(R.id.unread_msg_number).getVisibility());
		// The refresh button rebuilds both pages, back on the chats.
		main.findViewById(R.id.ivrefreshBtnRigh).performClick();
		ListView rebuilt = list(page(main, FragmentChat.class));
		// The identity check proves that the page was replaced by a new ListView, not reloaded in
		// place.
		waitFor(() -> rebuilt != chats && count(rebuilt) == 2);

		ListView notices = list(page(main, FragmentLettering.class));
		waitFor(() -> count(notices) == 1);
		TextView notice = (TextView) row(notices, 0).findViewById(R.id.notify_context);
		Spanned text = (Spanned) notice.getText();
		// The notice text must carry exactly one clickable span, and that span must cover only the
		// bracketed label.
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		assertEquals("[照片未通过原因]", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		links[0].onClick(notice);
		Intent agree = shadowOf(main).getNextStartedActivity();
		assertEquals(AgreeActivity.class.getName(), agree.getComponent().getClassName());
		assertTrue(agree.getStringExtra("url").endsWith("photo_compare.html"));

		// Answers that do not decrypt: the notices show the network error, a tapped letter opens nothing.
		garbled(() -> {
			FragmentLettering lettering = page(main, FragmentLettering.class);
			lettering.onPullDownToRefresh(null);
			waitFor(() -> shows(lettering.getView(), "网络出错了"));
			ListView letters = list(page(main, FragmentChat.class));
			// `asked` records the answer count before the tap. The condition increments `rounds`
			// only after a new answer has arrived, and it passes on the sixth such poll. This
			// leaves time for any activity start to surface before the null check.
			int asked = plainAnswers.get();
			int[] rounds = {0};
			tapRow(letters, 0);
			waitFor(() -> plainAnswers.get() > asked && ++rounds[0] > 5);
			assertNull(started(main));
		});
	}

	@Test
	public void greetingArrivingOnTheChatJoinsTheList() throws Exception {
		JSONObject me = register(0, false);
		TaoHuaMainActivity main = openMain(me);
		ListView chats = list(page(main, FragmentChat.class));
		// Before any greeting the list holds a single row.
		waitFor(() -> count(chats) == 1);
		JSONObject him = register(1, true);
		// The greeting is added while the list is on screen, and the list must grow to two rows
		// without reopening the tab.
		server.store().sayHi(him.getLongValue("id"), me.getLongValue("id"));
		waitFor(() -> count(chats) == 2);
		assertEquals(him.getLongValue("id"), (long) ((Chat) rows(chats).getItem(0)).getTa_uid());
		assertEquals(View.VISIBLE, row(chats, 0).findViewById(R.id.unread_msg_number).getVisibility());
	}

	@Test
	public void greetingsScreenShowsAFailedLoadAndRetries() throws Exception {
		signIn(register(0, false));
		View[] error = new View[1];
		offline(() -> {
			// The screen is built inside `offline` so that its first load fails. The one-element
			// array carries the error view out of the lambda.
			error[0] = Robolectric.buildActivity(TaoHuaSayHiChat.class).setup().get().findViewById(R.id.error_layout);
			waitFor(error[0]::isShown);
			assertTrue(shows(error[0], "网络出错了"));
		});
		// Back online, tapping the error area retries the load, and the error layout hides once
		// the load succeeds.
		error[0].findViewById(R.id.pageerrLayout).performClick();
		waitFor(() -> !error[0].isShown());
	}
}
