/*
 * Base for SDK screens. Each screen registers with SwiManager in onCreate, so any screen can close
 * the whole SDK flow at once. The class also shares a progress dialog and input checks.
 */
package com.renvarex.platform.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.renvarex.platform.SwiManager;
import com.renvarex.platform.common.StringUtils;
import com.renvarex.platform.common.UIHelper;

/**
 * SDK界面的基类：加入SwiManager，提供进度框和输入校验
 */
public class SWIAsynBaseActivity extends Activity {
	protected ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwiManager.getAppManager().addActivity(this);
	}

	protected void showProgressDialog(String message) {
		mDialog = ProgressDialog.show(this, null, message);
	}

	/**
	 * Does nothing when no dialog was shown or it is already gone.
	 */
	protected void dismissProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	protected boolean validateNotEmpty(String value, String message) {
		if (StringUtils.isEmpty(value)) {
			UIHelper.ToastMessage(this, message);
			return false;
		}
		return true;
	}

	/**
	 * Accepts 6 to 20 characters inclusive: "abc" fails and "secret1" passes. pwd must not be
	 * null.
	 */
	protected boolean checkPwdValid(String pwd) {
		if (pwd.length() < 6 || pwd.length() > 20) {
			UIHelper.ToastMessage(this, "密码须为6-20位字符");
			return false;
		}
		return true;
	}
}
