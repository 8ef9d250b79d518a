/*
 * Keeps every SDK screen that registered itself, so one call can close them all; screens register
 * in SWIAsynBaseActivity.onCreate.
 */
package com.renvarex.platform;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理SDK打开的界面
 */
public class SwiManager {
	private static final SwiManager appManager = new SwiManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static SwiManager getAppManager() {
		return appManager;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Finishes them in the order they were added, then empties the stack.
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}
}
