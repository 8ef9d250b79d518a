/*
 * Login screen: it is prefilled from the saved user and can log in, look up the phone bound to an
 * account, or move to the register or change-password screen. Server calls run on a worker thread
 * in askServer, which posts one Message back to a Handler created on the screen's thread: what 1
 * carries the User, 0 the server's error message, and -1 the SwiException. A successful login
 * saves the credentials in three places, reports 1001 to the game and closes every SDK screen.
 */
package com.renvarex.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.renvarex.platform.SwiException;
import com.renvarex.platform.SwiManager;
import com.renvarex.platform.SwiPlatform;
import com.renvarex.platform.SwiProCallbackListener;
import com.renvarex.platform.bean.Result;
import com.renvarex.platform.bean.User;
import com.renvarex.platform.common.PlatformInternal;
import com.renvarex.platform.common.ResourceUtils;
import com.renvarex.platform.common.SPManager;
import com.renvarex.platform.common.SQLiteManager;
import com.renvarex.platform.common.StringUtils;
import com.renvarex.platform.common.UIHelper;

/**
 * 登录
 */
public class SWILoginActivity extends SWIAsynBaseActivity implements
		View.OnClickListener {

	private EditText mAccount;// 用户账号
	private EditText mPwd;// 用户密码

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "swi_user_login"));
		mAccount = (EditText) findViewById(ResourceUtils.getId(this, "swi_account_login"));
		mPwd = (EditText) findViewById(ResourceUtils.getId(this, "swi_pwd_login"));
		for (String id : new String[] { "swi_btn_login_comm", "swi_btn_register",
				"swi_btn_edit_pwd", "swi_btn_find_pwd" }) {
			findViewById(ResourceUtils.getId(this, id)).setOnClickListener(this);
		}
		Context context = SwiPlatform.getInstance().getApplicationContext();
		String account = SPManager.getLoginUser(context, "userName");
		String pwd = SPManager.getLoginUser(context, "password");
		mAccount.setText(account);
		mPwd.setText(pwd);
		// Auto-login needs both the caller's canAutoLogin extra and the autoLogin flag saved by an
		// earlier successful login; if either is missing, the fields are filled but no server call
		// is made.
		if (getIntent().getBooleanExtra("canAutoLogin", false)
				&& SPManager.getLoginUserBoolean(context, "autoLogin")) {
			login(account, pwd);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Strips only plain space characters, so "pl ayer" becomes "player".
		String account = mAccount.getText().toString().replaceAll(" ", "");
		if (id == ResourceUtils.getId(this, "swi_btn_login_comm")) {
			String pwd = mPwd.getText().toString().replaceAll(" ", "");
			if (validateNotEmpty(account, "请输入用户名!")
					&& validateNotEmpty(pwd, "请输入密码")) {
				login(account, pwd);
			}
		} else if (id == ResourceUtils.getId(this, "swi_btn_find_pwd")) {
			if (validateNotEmpty(account, "请输入用户名!")) {
				findPwd(account);
			}
		} else {
			// Any other click, the register or change-password button, opens the matching screen
			// and closes all SDK screens, this one included.
			Class<?> target = id == ResourceUtils.getId(this, "swi_btn_register")
					? SWIRegisterActivity.class : SWIEditPwdActivity.class;
			startActivity(new Intent(SWILoginActivity.this, target));
			SwiManager.getAppManager().finishAllActivity();
		}
	}

	public void login(final String account, final String pwd) {
		showProgressDialog("正在登录...");
		// The Handler binds to the thread that calls login, so handleMessage and its UI work run
		// there, not on the worker thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				if (msg.what == 1) {
					Context context = SwiPlatform.getInstance().getApplicationContext();
					// Saved for the next prefill and auto-login.
					SPManager.setLoginUser(context, "userName", account);
					SPManager.setLoginUser(context, "password", pwd);
					SPManager.setLoginUserBoolean(context, "autoLogin", true);
					// The credentials also go into a second preferences file, swiUserAuth, with
					// sessionId and loginMarkTime reset to empty.
					SharedPreferences.Editor editor = context.getSharedPreferences(
							"swiUserAuth", Context.MODE_PRIVATE).edit();
					editor.putString("userName", account);
					editor.putString("password", pwd);
					editor.putString("sessionId", "");
					editor.putString("loginMarkTime", "");
					editor.commit();
					// msg.obj is a User only when what is 1.
					User user = (User) msg.obj;
					user.setUserName(account);
					user.setUserPwd(pwd);
					new SQLiteManager(SWILoginActivity.this).updateOrInsert(user);
					// The game hears 1001 before the SDK screens close.
					SwiProCallbackListener.onLoginProcess(1001);
					SwiManager.getAppManager().finishAllActivity();
				} else if (msg.what == 0) {
					// The server's message follows the fixed prefix, giving for example
					// "登录失败,用户名或密码错误".
					UIHelper.ToastMessage(SWILoginActivity.this, "登录失败," + msg.obj);
				} else if (msg.what == -1) {
					((SwiException) msg.obj).makeToast(SWILoginActivity.this);
				}
			}
		};
		askServer(handler, account, pwd);
	}

	/**
	 * 查询帐号绑定的手机，再进入找回密码
	 */
	private void findPwd(final String account) {
		showProgressDialog("正在查询...");
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				if (msg.what == 1) {
					String mobNum = ((User) msg.obj).getMobNum();
					Intent intent = new Intent(SWILoginActivity.this, SWIFindPwdActivity.class);
					intent.putExtra("userName", account);
					// isBind is true when the server returned a non-empty phone number; a missing
					// number reads as empty and so counts as unbound.
					intent.putExtra("isBind", !StringUtils.isEmpty(mobNum));
					intent.putExtra("mobNum", mobNum);
					startActivity(intent);
					SwiManager.getAppManager().finishAllActivity();
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(SWILoginActivity.this, "" + msg.obj);
				} else if (msg.what == -1) {
					((SwiException) msg.obj).makeToast(SWILoginActivity.this);
				}
			}
		};
		// A null password makes askServer look up the bound phone instead of logging in.
		askServer(handler, account, null);
	}

	/**
	 * 线程中登录，没有密码时查询绑定的手机；结果交给handler
	 */
	private void askServer(final Handler handler, final String account, final String pwd) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					User user = pwd == null ? PlatformInternal.getInstance().findPwd(account)
							: PlatformInternal.getInstance().login(account, pwd);
					Result res = user.getValidate();
					// The reply's code sets both fields: on success obj is the User, otherwise the
					// server's message string.
					msg.what = res.OK() ? 1 : 0;
					msg.obj = res.OK() ? user : res.getErrorMessage();
				} catch (SwiException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Exactly one message is sent per call, whatever the outcome.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
