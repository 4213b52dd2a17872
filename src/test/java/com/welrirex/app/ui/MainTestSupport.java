package com.welrirex.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.chat.client.RegChat;
import com.welrirex.app.AppContext;
import com.welrirex.app.AppManager;
import com.welrirex.app.AppTestSupport;
import com.welrirex.app.R;

import org.junit.After;
import org.robolectric.Robolectric;

/** A user logged in through LoginActivity onto the main screen, its tabs, lists and pickers. */
public abstract class MainTestSupport extends AppTestSupport {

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

	/** Steps the open picker titled title to its index-th choice and confirms it. */
	protected static void pick(FragmentActivity activity, String title, int index) {
		activity.getSupportFragmentManager().executePendingTransactions();
		View picker = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_" + title)).getView();
		for (int i = 0; i < index; i++) {
			picker.findViewById(R.id.num_down_1).performClick();
		}
		picker.findViewById(R.id.btn_ok).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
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
