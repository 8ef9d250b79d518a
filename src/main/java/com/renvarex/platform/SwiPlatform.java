/*
 * Holds the game's application context and login listener in one shared instance; init must run
 * before any SDK screen or server call reads them.
 */
package com.renvarex.platform;

import android.content.Context;

/**
 * SDK入口：游戏初始化时传入上下文和登录回调
 */
public class SwiPlatform {
	private static final SwiPlatform instance = new SwiPlatform();
	private Context applicationContext;
	private SwiProCallbackListener callbackListener;

	public static SwiPlatform getInstance() {
		return instance;
	}

	public void init(Context context, SwiProCallbackListener listener) {
		// Keeps the application context, not the one passed in.
		applicationContext = context.getApplicationContext();
		callbackListener = listener;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	SwiProCallbackListener getCallbackListener() {
		return callbackListener;
	}
}
