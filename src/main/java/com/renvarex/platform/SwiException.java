/*
 * Wraps a failed platform-server call with a message that makeToast shows directly to the player.
 */
package com.renvarex.platform;

import android.content.Context;

import com.renvarex.platform.common.UIHelper;

/**
 * 访问平台服务器失败
 */
public class SwiException extends Exception {
	public SwiException(String message, Throwable cause) {
		super(message, cause);
	}

	public void makeToast(Context context) {
		UIHelper.ToastMessage(context, getMessage());
	}
}
