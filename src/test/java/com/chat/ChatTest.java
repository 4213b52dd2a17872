/*
 * Robolectric tests that drive the app's chat screens against the chat server at CHAT_URL. Each
 * test registers users and opens the main screen so RegChat connects. A second wsonrpc client then
 * plays the partner: it calls RegisterService as him, and the messages the server pushes to his
 * CallPosService.notifyMessage are queued in partnerInbox. openChat polls the chat list until the
 * partner's row appears, then opens ChatActivity or ChatActivity3 on it. From there received()
 * reads what the app sent, and waitFor checks what the screen shows. closeConnections runs before
 * and after every test and ends RegChat's connection, the partner and the open screen.
 */
package com.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.api.CallPosService;
import com.chat.api.RegisterService;
import com.chat.client.RegChat;
import com.chat.ui.ChatActivity;
import com.chat.ui.ChatActivity3;
import com.chat.ui.adapter.MessageAdapter;
import com.chat.ui.adapter.MessageAdapter3;
import com.chat.ui.bean.Chat;
import com.chat.ui.bean.ChatMessage;
import com.chat.ui.common.util.SoundUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.ApiHttpClient;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.ui.MainTestSupport;
import com.welrirex.app.ui.SettingActivity;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.util.UIHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.evsavan.jsonrpc.GsonJsonContext;
import net.evsavan.wsonrpc.WsonrpcConfig;
import net.evsavan.wsonrpc.WsonrpcRemote;
import net.evsavan.wsonrpc.client.WsonrpcClient;
import net.evsavan.wsonrpc.client.support.JavaWebsocketConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's user reaches main (RegChat connects) and talks, through the chat replacement, with a
 * partner whose app is the project's own wsonrpc client connected as RegChat connects it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends MainTestSupport {
	/**
	 * Filled on the partner client's threads and drained by received(); the blocking queue lets
	 * the test thread wait for each message with a timeout.
	 */
	private final BlockingQueue<JSONObject> partnerInbox = new LinkedBlockingQueue<>();
	/**
	 * The current partner client, kept so closeConnections can close it; each call to partner()
	 * replaces it.
	 */
	private WsonrpcClient partner;
	/** The open conversation, destroyed after each test so that it leaves EventBus as the app's back key would. */
	private static ActivityController<? extends Activity> conversation;

	/** RegChat's connection is one per process: the one another test left is closed first. */
	@Before
	@After
	public void closeConnections() throws Exception {
		// Ends RegChat's connection. The wait that follows accepts either no client at all or a
		// client that has finished closing.
		RegChat.CancelService("0");
		waitFor(() -> RegChat.getClient() == null || !RegChat.getClient().isOpen());
		if (partner != null) {
			partner.close();
		}
		if (conversation != null) {
			// The screen goes through pause and stop before destroy, as the framework would take
			// it down. Clearing the field stops the next run from destroying it again.
			conversation.pause().stop().destroy();
			conversation = null;
		}
	}

	/** The partner's app: connected at CHAT_URL + uid and registered, serving CallPosService. */
	private RegisterService partner(JSONObject user) throws Exception {
		// The URL ends in the partner's user id. A cached thread pool runs the calls the server
		// makes on him.
		partner = WsonrpcClient.Builder.create(new URI(ApiHttpClient.CHAT_URL + user.getString("id")))
				.connector(new JavaWebsocketConnector())
				.build(WsonrpcConfig.Builder.create().jsonContext(new GsonJsonContext()).build(Executors.newCachedThreadPool()));
		// Only notifyMessage acts: each pushed message is parsed and queued for received().
		// getPosUser answers null and notifyRoom ignores its room.
		partner.getServiceRegistry().register(new CallPosService() {
			public User getPosUser(String userId) {
				return null;
			}

			public void notifyMessage(String msg) {
				partnerInbox.add(JSON.parseObject(msg));
			}

			public void notifyRoom(String room) {
			}
		});
		// The service is registered before connect, so it is already in place for any call the
		// server makes once the socket opens.
		partner.connect();
		RegisterService service = WsonrpcRemote.Executor.create(partner).getService(RegisterService.class);
		// registerPos returns nothing, so it goes out as a notification and the test does not wait
		// for an answer (see WsonrpcTest). The tests then send the partner's messages through the
		// same proxy.
		service.registerPos(user.getString("id"));
		return service;
	}

	/**
	 * Serialises a ChatMessage with the sender as owner. The tests pass type 1 for text, 2 for a
	 * photo and 4 for a voice, as their assertions show.
	 */
	private static String message(JSONObject from, JSONObject to, int type, String content, int priority) {
		ChatMessage m = new ChatMessage();
		m.setUid_from(from.getLong("id"));
		m.setUid_to(to.getLong("id"));
		m.setUid_owner(from.getLong("id"));
		m.setMsg_type(type);
		m.setContent(content);
		m.setPriority(priority);
		return JSON.toJSONString(m);
	}

	private JSONObject received() throws InterruptedException {
		// Waits up to ten seconds. A null result fails the test with a clear message rather than a
		// later NullPointerException.
		JSONObject m = partnerInbox.poll(10, TimeUnit.SECONDS);
		assertNotNull("the partner got no message", m);
		return m;
	}

	/** The chats row of me with ta, as FragmentChat reads it from chat/info, opened in the given screen. */
	private static <T extends Activity> T openChat(Class<T> screen, JSONObject me, JSONObject ta) throws Exception {
		// Up to 50 tries with 100 ms sleeps between them, about five seconds in all. A row that
		// appears only after the partner's first message has been stored is still found.
		for (int tries = 0; tries < 50; tries++, Thread.sleep(100)) {
			JSONObject answer = api(h -> LieaiApi.FindChatList(1, me.getLongValue("id"), me.getIntValue("gender"), h));
			// A null answer counts as an empty list and just leads to another try.
			JSONArray rows = answer == null ? new JSONArray() : answer.getJSONArray("data");
			for (int i = 0; i < rows.size(); i++) {
				if (rows.getJSONObject(i).getLongValue("ta_uid") == ta.getLongValue("id")) {
					Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
					// The matching row is converted to Chat and passed to the screen as its
					// leftRoomUser extra.
					intent.putExtra("leftRoomUser", rows.getObject(i, Chat.class));
					ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
					// Kept in the static field so closeConnections destroys this screen after the
					// test.
					conversation = opened;
					return opened.get();
				}
			}
		}
		throw new AssertionError("no chats row for " + ta.getString("id"));
	}

	@Test
	public void reachingMainConnectsTheChatAndLogOutEndsIt() throws Exception {
		JSONObject me = register(1, false);
		JSONObject her = register(0, false);
		TaoHuaMainActivity main = openMain(me);
		// The partner starts only after RegChat's client is open, so his message reaches a
		// connected user.
		waitFor(() -> RegChat.getClient() != null && RegChat.getClient().isOpen());
		partner(her).sendMessage(message(her, me, 1, "在吗", 0));
		TextView badge = main.findViewById(R.id.tab_mes);
		// One incoming message must show as a badge count of 1 on the message tab.
		waitFor(() -> badge.isShown() && "1".equals(badge.getText().toString()));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Logs out from settings; the test passes once RegChat's client reports closed.
		setting.findViewById(R.id.btn_exit).performClick();
		waitFor(() -> !RegChat.getClient().isOpen());
	}

	@Test
	public void conversationShowsHistoryLiveTextPhotoAndVoice() throws Exception {
		JSONObject me = register(0, false);
		JSONObject him = register(1, false);
		openMain(me);
		RegisterService his = partner(him);
		// His phone's clock is behind the server's: the history is put in the order of send_time.
		his.sendMessage(JSON.parseObject(message(him, me, 1, "你好", 0)).fluentPut("send_time", "2025-03-01 09:00:00").toJSONString());
		his.sendMessage(JSON.parseObject(message(him, me, 1, "在吗", 0)).fluentPut("send_time", "2025-03-01 09:00:05").toJSONString());
		ChatActivity chat = openChat(ChatActivity.class, me, him);
		View list = chat.findViewById(R.id.msg_listView);
		MessageAdapter rows = ChatActivity.getMessageAdapter();
		waitFor(() -> shows(list, "在吗"));
		// The later message is showing, yet row 0 holds the earlier text, so the history follows
		// send_time.
		assertEquals("你好", ((ChatMessage) rows.getItem(0)).getContent());

		((EditText) chat.findViewById(R.id.msg_et)).setText("很高兴认识你");
		// The typed text must reach the partner through RegChat as msg_type 1 with the same
		// content.
		chat.findViewById(R.id.send_btn).performClick();
		JSONObject text = received();
		assertEquals(1, text.getIntValue("msg_type"));
		assertEquals("很高兴认识你", text.getString("content"));

		File picked = File.createTempFile("picked", ".png");
		// A small real PNG is written so the picked file can be read and uploaded.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
		chat.findViewById(R.id.tv_chatmain_affix_album).performClick();
		// The album button starts a picker for a result. The test answers that request with the
		// file's URI.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		JSONObject photo = received();
		assertEquals(2, photo.getIntValue("msg_type"));
		// The content must be an uploaded path of five slash-led number groups ending in .jpg, for
		// example /1/22/3/4/55.jpg.
		assertTrue(photo.getString("content"), photo.getString("content").matches("(/\\d+){5}\\.jpg"));

		View press = chat.findViewById(R.id.tv_chatmain_press_voice);
		press.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holds the voice button for just over three seconds. The voice's priority carries its
		// length in seconds: 3 here, and his priority 5 below is shown as 0:05.
		Thread.sleep(3100);
		press.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		JSONObject voice = received();
		assertEquals(4, voice.getIntValue("msg_type"));
		assertEquals(3, voice.getIntValue("priority"));
		assertTrue(voice.getString("content").endsWith(".amr"));

		// He sends the uploaded photo back and a voice of his own: they arrive live as their row types.
		his.sendMessage(message(him, me, 2, photo.getString("content"), 0));
		his.sendMessage(message(him, me, 4, voice.getString("content"), 5));
		// Seven rows: two history messages, her text, photo and voice, then his photo and voice at
		// positions 5 and 6.
		waitFor(() -> rows.getCount() == 7);
		assertEquals(MessageAdapter.MESSAGE_TYPE_OTHER_IMAGE, rows.getItemViewType(5));
		assertEquals(MessageAdapter.MESSAGE_TYPE_OTHER_AUDIO, rows.getItemViewType(6));
		// The image URL is the photo_url setting followed by the content without its leading
		// slash. The wait ends only once that URL's bitmap is in the image loader's memory cache.
		String url = UIHelper.getAppSettingsUrl("photo_url") + photo.getString("content").substring(1);
		waitFor(() -> shows(end(list), "0:05")
				&& !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
	}

	@Test
	public void aQuestionFromHerShowsAnswersAndTheChosenOneGoesBack() throws Exception {
		JSONObject me = register(1, false);
		JSONObject her = register(0, false);
		openMain(me);
		User withCoins = AppContext.getInstance().getLoginUser(); // as a recharge leaves him: his view appends live messages
		withCoins.setBean_currency_count(3);
		AppContext.getInstance().saveUserInfo(withCoins);
		RegisterService hers = partner(her);
		hers.sendMessage(message(her, me, 1, "你好", 0));
		ChatActivity chat = openChat(ChatActivity.class, me, her);
		View list = chat.findViewById(R.id.msg_listView);
		waitFor(() -> shows(list, "你好"));

		// sendQuestionMessage returns the question text, which must then show as the last row,
		// with its answer buttons.
		String question = hers.sendQuestionMessage(message(her, me, 13, "回复并介绍自己", 13));
		waitFor(() -> shows(end(list), question) && list.findViewById(0) != null);
		assertEquals(MessageAdapter.MESSAGE_TYPE_OTHER_QUESTION, ChatActivity.getMessageAdapter().getItemViewType(1));
		TextView answer = list.findViewById(0); // QaAnswerAdapter gives each answer button its position as id
		String chosen = answer.getText().toString();
		answer.performClick();
		JSONObject sent = received();
		assertEquals(1, sent.getIntValue("msg_type"));
		// The reply is a text message that keeps the question's priority 13 and carries the chosen
		// answer's text.
		assertEquals(13, sent.getIntValue("priority"));
		assertTrue(sent.getString("content"), sent.getString("content").contains(chosen));
		// Her own sent answer must appear at the end, and a later message from the partner must
		// still arrive live.
		waitFor(() -> shows(end(list), sent.getString("content")));
		hers.sendMessage(message(her, me, 1, "好的", 0));
		waitFor(() -> shows(end(list), "好的"));
	}

	@Test
	public void faceTagsArePickedDeletedWholeSentAsTextAndShownAsImages() throws Exception {
		JSONObject me = register(0, false);
		JSONObject him = register(1, false);
		openMain(me);
		partner(him).sendMessage(message(him, me, 1, "hi", 0));
		ChatActivity chat = openChat(ChatActivity.class, me, him);
		EditText input = chat.findViewById(R.id.msg_et);
		// An unknown tag is typed first, so the check below shows it stays plain text and is not
		// deleted as a face.
		input.setText("[未知]");
		input.setSelection(input.length());
		chat.findViewById(R.id.face_btn).performClick();
		android.view.ViewGroup pager = chat.findViewById(R.id.face_pager);
		waitFor(() -> pager.getChildCount() > 0);
		GridView faces = (GridView) pager.getChildAt(0);
		faces.performItemClick(null, 10, 10); // [微笑]
		faces.performItemClick(null, 5, 5); // [玫瑰]
		faces.performItemClick(null, 19, 19); // delete: the whole last tag
		// Delete removed the whole last tag, not its last character. Only the one picked face
		// carries an ImageSpan; the unknown tag has none.
		assertEquals("[未知][微笑]", input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

		chat.findViewById(R.id.send_btn).performClick();
		// Face tags go over the wire as plain text, exactly as typed.
		assertEquals("[未知][微笑]", received().getString("content"));
		View list = chat.findViewById(R.id.msg_listView);
		waitFor(() -> shows(list, "[未知]"));
		TextView row = shown(list, "[未知]");
		Spanned shown = (Spanned) row.getText();
		ImageSpan[] images = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, images.length);
		// In the shown row, the picked face's tag is replaced by the text f023 under its
		// ImageSpan, while the unknown tag stays plain.
		assertEquals("f023", shown.subSequence(shown.getSpanStart(images[0]), shown.getSpanEnd(images[0])).toString());
	}

	/** The list scrolled to its last row, as the user scrolls to read what came last. */
	private static View end(View list) {
		((ListView) list).setSelection(((ListView) list).getCount() - 1);
		// Returned so a call can be wrapped in shows(end(list), ...) and check rows that were
		// scrolled out of view.
		return list;
	}

	@Test
	public void variantAsksATypeFourteenQuestionAndShowsTheReply() throws Exception {
		JSONObject me = register(0, false);
		JSONObject him = register(1, false, "reg_channel", "100");
		openMain(me);
		RegisterService his = partner(him);
		his.sendMessage(message(him, me, 1, "你好", 0));
		ChatActivity3 chat = openChat(ChatActivity3.class, me, him);
		View reply = chat.findViewById(R.id.btn_callimg_wonma);
		waitFor(() -> reply.isShown());
		// The reply button sends a type 14 question whose audio_url field holds JSON with a
		// qa_answer key.
		reply.performClick();
		JSONObject question = received();
		assertEquals(14, question.getIntValue("msg_type"));
		assertTrue(question.getString("audio_url"), question.getString("audio_url").contains("\"qa_answer\""));
		MessageAdapter3 rows = ChatActivity3.getMessageAdapter();
		// Two rows: his greeting and her question, the second bound as her own question.
		waitFor(() -> rows.getCount() == 2);
		assertEquals(MessageAdapter3.MESSAGE_TYPE_MINE_QUESTION, rows.getItemViewType(1));
		View list = chat.findViewById(R.id.msg_listView);
		waitFor(() -> shows(list, question.getString("content")));

		his.sendMessage(message(him, me, 1, "我也喜欢", 0));
		waitFor(() -> shows(end(list), "我也喜欢"));
		// After his reply, the reply button's label changes to the given text.
		waitFor(() -> "不错哟,聊一聊".equals(((TextView) reply).getText().toString()));
	}
	@Test
	public void loggingOutOfflineStillEndsTheChat() throws Exception {
		openMain(register(1, false));
		waitFor(() -> RegChat.getClient() != null && RegChat.getClient().isOpen());
		// Clearing the active network checks that logging out still closes the chat connection
		// with no network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.btn_exit).performClick();
		waitFor(() -> !RegChat.getClient().isOpen());
	}

	@Test
	public void anAnswerGoesToItsOwnQuestionAndTheSentHintLeavesWhenSheWrites() throws Exception {
		JSONObject me = register(1, false);
		JSONObject her = register(0, false);
		openMain(me);
		User withCoins = AppContext.getInstance().getLoginUser();
		withCoins.setBean_currency_count(3);
		AppContext.getInstance().saveUserInfo(withCoins);
		RegisterService hers = partner(her);
		hers.sendMessage(message(her, me, 1, "你好", 0));
		ChatActivity chat = openChat(ChatActivity.class, me, her);
		View list = chat.findViewById(R.id.msg_listView);
		waitFor(() -> shows(list, "你好"));
		hers.sendQuestionMessage(message(her, me, 13, "回复并介绍自己", 13));
		hers.sendQuestionMessage(message(her, me, 13, "回复并介绍自己", 13));
		MessageAdapter rows = ChatActivity.getMessageAdapter();
		// Three rows: the greeting and two identical questions. Their ids are kept to check which
		// one the server marks as read.
		waitFor(() -> rows.getCount() == 3);
		long first = ((ChatMessage) rows.getItem(1)).getId(), second = ((ChatMessage) rows.getItem(2)).getId();
		ListView shown = (ListView) list;
		// Header views come first in ListView positions, so the earlier question sits at the
		// header count plus 1.
		int earlier = shown.getHeaderViewsCount() + 1;
		shown.setSelection(earlier); // the earlier question on top, the later one bound after it below
		// Waits until exactly two rows are visible and the top one, the earlier question, has its
		// answer buttons bound.
		waitFor(() -> shown.getFirstVisiblePosition() == earlier && shown.getChildCount() == 2
				&& shown.getChildAt(0).findViewById(0) != null);
		shown.getChildAt(0).findViewById(0).performClick(); // its first answer
		received();
		// Answering from the top row must mark only the earlier question read in the server store;
		// the later one stays unread.
		waitFor(() -> server.store().message(first).getIntValue("is_read") == 1);
		assertEquals(0, server.store().message(second).getIntValue("is_read"));

		// The sent hint appears after her answer and must be gone once she writes again.
		waitFor(() -> shows(end(list), "等待Ta的回复"));
		hers.sendMessage(message(her, me, 1, "好的", 0));
		waitFor(() -> shows(end(list), "好的"));
		assertFalse(shows(list, "等待Ta的回复"));
	}

	@Test
	public void aFailedReplyAndIntroduceGivesTheButtonBack() throws Exception {
		// Runs once for each screen. Every pass registers fresh users and ends with
		// closeConnections, so the next screen starts with a new RegChat connection.
		for (Class<? extends BaseActivity> screen : Arrays.asList(ChatActivity.class, ChatActivity3.class)) {
			JSONObject me = register(0, false);
			JSONObject him = register(1, false, "reg_channel", "100");
			openMain(me);
			partner(him).sendMessage(message(him, me, 1, "你好", 0));
			BaseActivity chat = openChat(screen, me, him);
			View reply = chat.findViewById(R.id.btn_callimg_wonma);
			waitFor(() -> reply.isShown());
			server.store().focus(him.getLongValue("id"), me.getLongValue("id"), 2, 1, null, null, null); // he blocks her
			reply.performClick();
			// With the block in place the reply fails. The button must come back, the loading
			// dialog close, and a network toast show.
			waitFor(() -> reply.isShown() && !chat.getLoadingDialog().isShowing());
			assertEquals("请检查网络...", ShadowToast.getTextOfLatestToast());
			closeConnections();
		}
	}

	@Test
	public void variantDeletesAStrayBracketAndTheSentHintLeavesWhenHeWrites() throws Exception {
		JSONObject me = register(0, false);
		JSONObject him = register(1, false);
		openMain(me);
		RegisterService his = partner(him);
		his.sendMessage(message(him, me, 1, "你好", 0));
		ChatActivity3 chat = openChat(ChatActivity3.class, me, him);
		View list = chat.findViewById(R.id.msg_listView);
		waitFor(() -> shows(list, "你好"));
		EditText input = chat.findViewById(R.id.msg_et);
		input.setText("好]]");
		input.setSelection(input.length());
		chat.findViewById(R.id.face_btn).performClick();
		android.view.ViewGroup pager = chat.findViewById(R.id.face_pager);
		waitFor(() -> pager.getChildCount() > 0);
		((GridView) pager.getChildAt(0)).performItemClick(null, 19, 19); // delete
		// With no complete tag before the cursor, delete removes just the one trailing bracket.
		assertEquals("好]", input.getText().toString());

		chat.findViewById(R.id.send_btn).performClick();
		assertEquals("好]", received().getString("content"));
		waitFor(() -> shows(end(list), "等待Ta的回复"));
		his.sendMessage(message(him, me, 1, "在的", 0));
		waitFor(() -> shows(end(list), "在的"));
		assertFalse(shows(list, "等待Ta的回复"));
	}

	/** A microphone whose stop fails once when armed, as a busy one does. */
	@Implements(MediaRecorder.class)
	public static class StopFailsOnce extends ShadowMediaRecorder {
		/**
		 * Static so the test can set it for the shadow instance Robolectric creates. stop clears
		 * it before throwing, so only one stop fails.
		 */
		static boolean armed;

		@Implementation
		protected void stop() {
			if (armed) {
				armed = false;
				throw new IllegalStateException("stop failed");
			}
			super.stop();
		}
	}

	@Test
	@Config(shadows = StopFailsOnce.class)
	public void aVoiceAfterAFailedStopIsSentAndLeavingMidRecordingStopsTheRecorder() throws Exception {
		Field recorder = SoundUtil.class.getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		for (Class<? extends Activity> screen : Arrays.asList(ChatActivity.class, ChatActivity3.class)) {
			JSONObject me = register(0, false);
			JSONObject him = register(1, false);
			openMain(me);
			partner(him).sendMessage(message(him, me, 1, "hi", 0));
			View press = openChat(screen, me, him).findViewById(R.id.tv_chatmain_press_voice);
			StopFailsOnce.armed = true;
			// The first hold runs into the failing stop. The second must still record and send a
			// voice, type 4.
			hold(press, 3100, true);
			hold(press, 3100, true);
			assertEquals(4, received().getIntValue("msg_type"));
			// Presses without letting go, so a recording is in progress while the screen is torn
			// down.
			hold(press, 0, false);
			assertNotNull(recorder.get(SoundUtil.getInstance()));
			closeConnections(); // the screen goes while the button is held
			// Destroying the screen mid-recording must leave SoundUtil's recorder field null.
			assertNull(recorder.get(SoundUtil.getInstance()));
		}
	}

	/** Presses the voice button, holds it for ms and lets go when release is true. */
	private static void hold(View press, long ms, boolean release) throws InterruptedException {
		// Each event uses the current uptime; the test thread sleeps between down and up, so the
		// hold takes real time.
		press.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(ms);
		if (release) {
			press.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		}
	}
}
