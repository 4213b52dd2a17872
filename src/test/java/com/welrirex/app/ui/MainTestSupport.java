package com.welrirex.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.client.RegChat;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.AppManager;
import com.welrirex.app.AppTestSupport;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.junit.After;
import org.robolectric.Robolectric;

/** A new user of the backend replacement, logged in through LoginActivity onto the main screen. */
public abstract class MainTestSupport extends AppTestSupport {

	/** Registers a user of the gender (1 man, 0 woman) in 北京 unless fields say otherwise. */
	protected static JSONObject register(int gender, boolean withHead, Object... fields) throws Exception {
		final String[] answer = new String[1];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gender", gender);
		map.put("age", 26);
		map.put("cityName", "北京市");
		for (int i = 0; i < fields.length; i += 2) {
			map.put((String) fields[i], fields[i + 1]);
		}
		LieaiApi.getRegister(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				answer[0] = new String(body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
			}
		});
		waitFor(() -> answer[0] != null);
		JSONObject user = JSON.parseObject(FileUtil.decryptAES(answer[0], Constants.KEY)).getJSONObject("data")
				.getJSONObject("user");
		if (withHead) {
			server.store().saveUpload(user.getLongValue("id"), 1, "/t/" + user.get("id") + ".jpg", new byte[]{1});
		}
		return user;
	}

	/** Logs the user in on LoginActivity and opens the main screen it starts. */
	protected static TaoHuaMainActivity openMain(JSONObject user) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.thy_username)).setText(user.getString("id"));
		((EditText) login.findViewById(R.id.thy_password)).setText(user.getString("password"));
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login, TaoHuaMainActivity.class);
	}

	/** Taps the tab and answers its fragment. */
	protected static <T extends Fragment> T tab(TaoHuaMainActivity main, int container, Class<T> type) {
		main.findViewById(container).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getName()));
	}

	/** The list of a list tab. */
	protected static ListView list(Fragment fragment) {
		return (ListView) fragment.getView().findViewById(android.R.id.list);
	}

	/** The list's own adapter, its header and footer rows left out. */
	protected static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	protected static int count(ListView list) {
		return rows(list).getCount();
	}

	/** Row i, bound as the list binds it. */
	protected static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** Taps row i as a finger on the list does. */
	protected static void tapRow(ListView list, int i) {
		list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), 0);
	}

	/** Closes the chat connection and the screens, as logging out does, and forgets the day's greetings. */
	@After
	public void logOut() {
		AppContext.dayMapHiUsers.clear();
		RegChat.CancelService(String.valueOf(AppContext.getInstance().getLoginUid()));
		AppManager.getAppManager().finishAllActivity();
	}
}
