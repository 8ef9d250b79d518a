/*
 * Implements the SDK's start screen. It plays a loading animation while it decides where to go
 * next. If a stored activation flag is already set, it goes straight to login with auto-login
 * allowed. Otherwise it starts two independent background calls. The install check picks the next
 * screen. The activation call only records the flag when it succeeds, so a failed activation is
 * tried again on the next launch.
 */
package com.renvarex.platform.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.renvarex.platform.SwiException;
import com.renvarex.platform.SwiManager;
import com.renvarex.platform.SwiPlatform;
import com.renvarex.platform.bean.Result;
import com.renvarex.platform.common.PlatformInternal;
import com.renvarex.platform.common.ResourceUtils;

public class SWIStartActivity extends SWIAsynBaseActivity {
	private Boolean activateStatus;
	private SharedPreferences activateSP;
	private ImageView loadingImage;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "swi_start"));
		loadingImage = (ImageView) findViewById(ResourceUtils.getId(this,
				"swi_auto_loading"));
		loadingImage
				.setImageResource(ResourceUtils.getAnimId(this, "h_loading"));
		AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImage
				.getDrawable();
		loadingAnimation.start();
		activateSP = SwiPlatform.getInstance()
				.getApplicationContext()
				.getSharedPreferences("swiUserActivate",
						MODE_PRIVATE);
		// The flag defaults to false, so the first launch takes the check-and-activate path.
		activateStatus = activateSP.getBoolean("activateStatus", false);
		if (activateStatus == true) {
			uriToLogin();
		} else {
			checkInstall();
			sdkActivate(activateSP);
		}
	}

	private void uriToLogin() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("canAutoLogin", true);
		intent.putExtras(bundle);
		intent.setClass(SWIStartActivity.this, SWILoginActivity.class);
		startActivity(intent);
		// The login screen is started before the tracked activities close, so the user lands on
		// it.
		SwiManager.getAppManager().finishAllActivity();
	}

	private void uriToQuickRegister() {
		Intent intent = new Intent(SWIStartActivity.this,
				SWILoginFirstActivity.class);
		startActivity(intent);
		SwiManager.getAppManager().finishAllActivity();
	}

	private void checkInstall() {
		@SuppressLint("HandlerLeak")
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {

				// Only a successful check goes to login. A rejection (0) or an exception (-1) both
				// lead to the quick-register screen.
				if (msg.what == 1) {
					uriToLogin();
				} else {
					uriToQuickRegister();
				}
			}
		};
		// Runs at the same time as the activation thread started by onCreate; the two do not wait
		// for each other.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Result res = PlatformInternal.getInstance().checkInstall();
					if (res.OK()) {
						msg.what = 1;
						msg.obj = res.getErrorMessage();
					} else {
						msg.what = 0;
						msg.obj = res.getErrorMessage();
					}
				} catch (SwiException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private void sdkActivate(final SharedPreferences preferences) {
		@SuppressLint("HandlerLeak")
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Only success writes the flag. Codes 0 and -1 are dropped without feedback,
				// leaving the flag false.
				if (msg.what == 1) {
					SharedPreferences.Editor editor = preferences
							.edit();
					editor.putBoolean("activateStatus", true);
					// commit writes synchronously on the UI thread, so the flag is saved before
					// the handler returns.
					editor.commit();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Result res = PlatformInternal.getInstance()
							.activateVerify();
					if (res.OK()) {
						msg.what = 1;
						msg.obj = "激活成功";
					} else {
						msg.what = 0;
						msg.obj = res.getErrorMessage();
					}
				} catch (SwiException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are not passed to the superclass while this screen runs, whatever keyCode
		// holds.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
