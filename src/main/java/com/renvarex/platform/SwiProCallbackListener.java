/*
 * Lets the game receive login codes; a successful login reports 1001.
 */
package com.renvarex.platform;

/**
 * 游戏实现此接口以接收登录结果
 */
public interface SwiProCallbackListener {
	void callback(int code);

	static void onLoginProcess(int code) {
		SwiPlatform.getInstance().getCallbackListener().callback(code);
	}
}
