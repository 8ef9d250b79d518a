/*
 * Reads and writes the last logged-in user in the private preferences file swiLoginUser; the
 * screens use the keys userName, password and autoLogin. Each write commits synchronously before
 * returning. Unset strings read as empty and unset flags as false, so a fresh install shows blank
 * fields and no auto-login.
 */
package com.renvarex.platform.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存最近登录的用户
 */
public class SPManager {
	private static final String LOGIN_USER = "swiLoginUser";

	private static SharedPreferences getLoginUserSP(Context context) {
		return context.getSharedPreferences(LOGIN_USER, Context.MODE_PRIVATE);
	}

	public static void setLoginUser(Context context, String key, String value) {
		getLoginUserSP(context).edit().putString(key, value).commit();
	}

	public static void setLoginUserBoolean(Context context, String key, boolean value) {
		getLoginUserSP(context).edit().putBoolean(key, value).commit();
	}

	public static String getLoginUser(Context context, String key) {
		return getLoginUserSP(context).getString(key, "");
	}

	public static boolean getLoginUserBoolean(Context context, String key) {
		return getLoginUserSP(context).getBoolean(key, false);
	}

	public static void clearLoginUser(Context context) {
		getLoginUserSP(context).edit().clear().commit();
	}
}
