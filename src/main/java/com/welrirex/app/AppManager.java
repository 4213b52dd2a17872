/*
 * Tracks live activities in one static stack. Every access synchronizes on the stack itself, so
 * callers on different threads do not interleave. The add, remove and finish-all instance methods
 * and the static getActivity all work on that same stack.
 */
package com.welrirex.app;

import android.app.Activity;

import java.util.Stack;

/**
 * activity堆栈式管理：BaseActivity 创建时入栈，销毁时出栈
 */
public class AppManager {

	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		synchronized (activityStack) {
			// The contains check keeps the same activity from being stacked twice.
			if (!activityStack.contains(activity))
				activityStack.add(activity);
		}
	}

	/**
	 * 从堆栈移除Activity（不结束它）
	 */
	public void removeActivity(Activity activity) {
		synchronized (activityStack) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		Activity[] all;
		synchronized (activityStack) {
			// The stack is copied and cleared under the lock, and finish is called outside it.
			// Each activity's later removeActivity then finds the stack already empty.
			all = activityStack.toArray(new Activity[0]);
			activityStack.clear();
		}
		for (Activity activity : all) {
			if (activity != null && !activity.isFinishing())
				activity.finish();
		}
	}

	/**
	 * 获取指定类的仍在堆栈中的Activity，没有时为null
	 */
	public static Activity getActivity(Class<?> cls) {
		synchronized (activityStack) {
			// Searches from the top, so the most recently added activity of exactly that class
			// wins. Subclasses do not match.
			for (int i = activityStack.size() - 1; i >= 0; i--) {
				Activity activity = activityStack.get(i);
				if (activity.getClass().equals(cls)) {
					return activity;
				}
			}
		}
		return null;
	}
}
