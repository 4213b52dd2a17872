/*
 * Stores and reads session, user and device settings in the app's default SharedPreferences
 * through one lazily created instance. Each getter opens the preferences anew and returns a fixed
 * default when the key was never written. Each setter opens a fresh Editor, writes one key and
 * commits it synchronously, returning whether the write succeeded. The Context comes from
 * AppContext on first need, so AppContext must be available before any call.
 */
package com.welrirex.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.welrirex.app.AppContext;

/**
 * 应用程序的默认SharedPreferences读写。
 */
public class BasePreferences {

	/**
	 * Key names under which each value is stored; renaming one leaves earlier saved values
	 * unreadable by these getters.
	 */
	private final String TAG_SESSIONID = "sessionid";
	private final String TAG_IS_APP_CRASH = "isAppCrash";
	private final String TAG_IS_START_FIRST = "isStartFirst";
	private final String TAG_FORK_PROCESS_PID = "forkProcessPid";
	private final String TAG_NOTIFICATION_RING_TONE = "ringTone";
	private final String TAG_NOTIFICATION_NEW_MAIL_VIBRATE = "newMailVibrate";
	private final String TAG_UNIQUEID = "uniqueId";
	private final String TAG_USER_TOKEN = "userToken";
	private final String TAG_USER_ID = "userId";
	private final String TAG_SCREENWIDTH = "screenWidth";
	private final String TAG_SCREENHEIGHT = "screenHeight";

	/**
	 * Static, so once filled from AppContext it is shared by every instance and never replaced.
	 */
	private static Context mContext;
	private static BasePreferences instance;

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static BasePreferences getInstance() {
		if (instance == null) {
			instance = new BasePreferences();
		}
		return instance;
	}

	private Context getContext() {
		if (mContext == null) {
			mContext = AppContext.getInstance();
		}
		return mContext;
	}

	private Editor getEditor() {
		return getPreferences().edit();
	}

	/**
	 * Looked up on every call rather than cached, so each getter and setter goes through
	 * PreferenceManager for the default file of the app context.
	 */
	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	public boolean setSessionId(String sessionId) {
		Editor editor = getEditor();
		editor.putString(TAG_SESSIONID, sessionId);
		// commit blocks until the value is written and returns false if the write failed, which is
		// passed on to the caller.
		return editor.commit();
	}

	public String getSessionId() {
		return getPreferences().getString(TAG_SESSIONID, "");
	}

	public boolean setUserToken(String userToken) {
		Editor editor = getEditor();
		editor.putString(TAG_USER_TOKEN, userToken);
		return editor.commit();
	}

	public String getUserToken() {
		return getPreferences().getString(TAG_USER_TOKEN, "");
	}

	public boolean isAppCrash() {
		return getPreferences().getBoolean(TAG_IS_APP_CRASH, false);
	}

	public boolean setAppCrash(boolean isAppCrash) {
		return getEditor().putBoolean(TAG_IS_APP_CRASH, isAppCrash).commit();
	}

	public boolean isStartFirst() {
		// Defaults to true, so a fresh install reports a first start until setStartFirst(false) is
		// stored.
		return getPreferences().getBoolean(TAG_IS_START_FIRST, true);
	}

	public boolean setStartFirst(boolean isStartFirst) {
		return getEditor().putBoolean(TAG_IS_START_FIRST, isStartFirst)
				.commit();
	}

	public int getForkProcessPid() {
		// -1 marks that no pid has been stored.
		return getPreferences().getInt(TAG_FORK_PROCESS_PID, -1);
	}

	public boolean setForkProcessPid(int forkProcessPid) {
		return getEditor().putInt(TAG_FORK_PROCESS_PID, forkProcessPid)
				.commit();
	}

	public boolean isRingTone() {
		SharedPreferences preference = getPreferences();
		if (preference != null) {
			// Ring tone and new-mail vibration both default to on when never set.
			return preference.getBoolean(TAG_NOTIFICATION_RING_TONE, true);
		}
		return false;
	}

	public boolean setRingTone(boolean isRingTone) {
		Editor editor = getEditor();
		if (editor != null) {
			return editor.putBoolean(TAG_NOTIFICATION_RING_TONE, isRingTone)
					.commit();
		}
		return false;
	}

	public boolean isNewMailVibrate() {
		SharedPreferences preference = getPreferences();
		if (preference != null) {
			return preference.getBoolean(TAG_NOTIFICATION_NEW_MAIL_VIBRATE,
					true);
		}
		return false;
	}

	public boolean setNewMailVibrate(boolean isNewMailVibrate) {
		Editor editor = getEditor();
		if (editor != null) {
			return editor.putBoolean(TAG_NOTIFICATION_NEW_MAIL_VIBRATE,
					isNewMailVibrate).commit();
		}
		return false;
	}

	public String getUniqueId() {
		SharedPreferences preference = getPreferences();
		if (preference != null) {
			// Empty string when no id was ever stored.
			return preference.getString(TAG_UNIQUEID, "");
		}
		return "";
	}

	public boolean setUniqueId(String uniqueId) {
		Editor editor = getEditor();
		if (editor != null) {
			return editor.putString(TAG_UNIQUEID, uniqueId).commit();
		}
		return false;
	}

	public boolean setUserId(String userId) {
		Editor editor = getEditor();
		editor.putString(TAG_USER_ID, userId);
		return editor.commit();
	}

	public String getUserId() {
		return getPreferences().getString(TAG_USER_ID, "");
	}

	public int getScreenWidth() {
		// -1 means no width has been saved; getScreenHeight follows the same rule.
		return getPreferences().getInt(TAG_SCREENWIDTH, -1);
	}

	public boolean setScreenWidth(int screenWidth) {
		return getEditor().putInt(TAG_SCREENWIDTH, screenWidth).commit();
	}

	public int getScreenHeight() {
		return getPreferences().getInt(TAG_SCREENHEIGHT, -1);
	}

	public boolean setScreenHeight(int screenHeight) {
		return getEditor().putInt(TAG_SCREENHEIGHT, screenHeight).commit();
	}

}
