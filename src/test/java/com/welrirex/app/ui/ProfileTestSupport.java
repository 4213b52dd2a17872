package com.welrirex.app.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.User;

/** Signs a registered user in as the app leaves a login (user saved, then user/downInfo), and works the pickers. */
public abstract class ProfileTestSupport extends MainTestSupport {

	protected static User signIn(JSONObject user) throws Exception {
		AppContext.getInstance().saveUserInfo(JSON.toJavaObject(user, User.class));
		AppContext.getInstance().downLoadUpdateUser();
		waitFor(() -> AppContext.getInstance().getUserBase() != null);
		return AppContext.getInstance().getLoginUser();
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
}
