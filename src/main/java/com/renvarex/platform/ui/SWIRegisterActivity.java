/*
 * Implements the account registration screen. onCreate wires the controls and restores any name,
 * password and origin flag passed in the intent extras. A tap on Register strips spaces from the
 * inputs, validates them and checks that the agreement is ticked. register then calls the platform
 * on a worker thread and posts the outcome to a Handler on the UI thread. On success it stores the
 * credentials in preferences and SQLite, reports login code 1001 and closes every tracked
 * activity. The back key, the back button, the login button and the licence button each start
 * another screen and then close all tracked activities.
 */
package com.renvarex.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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
import com.renvarex.platform.common.UIHelper;

public class SWIRegisterActivity extends SWIAsynBaseActivity implements
		View.OnClickListener {

	private TextView mBack;// 后退键
	private Button mBtnLogin;// 立即登录键
	private EditText mAccount;// 用户账号
	private EditText mPwd;// 用户密码
	private TextView mTvShowPwd;
	private Button mBtnRegister;
	private CheckBox mChkUserReg;// 是否同意35i账户协议
	private CheckBox mChkShowPwd;
	private Button mBtnLicence;// 35i账户协议
	private String mAccountVal;
	private String mPwdVal;
	/**
	 * Set when this screen was opened from the first-login screen; it decides where back returns
	 * and whether the login button is shown.
	 */
	private Boolean fromLoginFirst = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "swi_user_register"));
		this.mTvShowPwd = (TextView) findViewById(ResourceUtils.getId(this,
				"swi_tv_show_passord"));
		// Gives focus to the label so neither input field takes focus when the screen opens.
		mTvShowPwd.requestFocus();
		mBack = (TextView) findViewById(ResourceUtils.getId(this,
				"swi_btn_back"));
		mBack.setOnClickListener(SWIRegisterActivity.this);
		this.mAccount = (EditText) findViewById(ResourceUtils.getId(this,
				"swi_account_input_edit_register"));
		this.mPwd = (EditText) findViewById(ResourceUtils.getId(this,
				"swi_pwd_input_edit_register"));
		this.mBtnRegister = (Button) findViewById(ResourceUtils.getId(this,
				"swi_btn_register_comm"));
		mBtnRegister.setOnClickListener(this);
		this.mChkUserReg = (CheckBox) findViewById(ResourceUtils.getId(this,
				"swi_user_checkbox_register"));
		mChkUserReg.setChecked(true);
		this.mChkShowPwd = (CheckBox) findViewById(ResourceUtils.getId(this,
				"swi_user_show_passord"));
		mChkShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					// Changing the input type can move the cursor, so it is placed back at the end
					// of the text.
					mPwd.setSelection(mPwd.getText().length());
				} else {
					mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					mPwd.setSelection(mPwd.getText().length());
				}
			}
		});
		// Set only after the listener is registered, so a change of state here goes through the
		// listener and updates the password input type.
		mChkShowPwd.setChecked(true);
		this.mBtnLicence = (Button) findViewById(ResourceUtils.getId(this,
				"swi_btn_agreement_licence"));
		mBtnLicence.setOnClickListener(this);
		this.mBtnLogin = (Button) findViewById(ResourceUtils.getId(this,
				"swi_btn_login"));
		mBtnLogin.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("name") != null) {
				mAccount.setText(bundle.getString("name"));
			}
			if (bundle.getString("pwd") != null) {
				mPwd.setText(bundle.getString("pwd"));
			}
			// A missing key reads as false, so the login button appears only when the caller sets
			// this flag.
			if (bundle.getBoolean("fromLoginFirst")) {
				fromLoginFirst = true;
				mBtnLogin.setVisibility(View.VISIBLE);
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finishBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceUtils.getId(this, "swi_btn_register_comm")) {
			// All spaces are removed, not just the ends, so "a b" is registered as "ab".
			mAccountVal = mAccount.getText().toString().replaceAll(" ", "");
			mPwdVal = mPwd.getText().toString().replaceAll(" ", "");
			// The && stops checkPwdValid from running when the account check fails.
			if (validateNotEmpty(mAccountVal, "请输入用户名!") && checkPwdValid(mPwdVal)) {
				if (!mChkUserReg.isChecked()) {
					UIHelper.ToastMessage(SWIRegisterActivity.this,
							"注册前请先同意《35i用户协议》！");
				} else {
					register(mAccountVal, mPwdVal);
				}
			}
		} else if (id == ResourceUtils.getId(this, "swi_btn_agreement_licence")) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Carries the raw field texts and both checkbox states to the licence screen, along
			// with where the flow began.
			bundle.putString("name", mAccount.getText().toString());
			bundle.putString("pwd", mPwd.getText().toString());
			bundle.putBoolean("agree_regist", mChkUserReg.isChecked());
			bundle.putBoolean("show_pwd", mChkShowPwd.isChecked());
			bundle.putBoolean("fromLoginFirst", fromLoginFirst);
			intent.putExtras(bundle);
			intent.setClass(SWIRegisterActivity.this, SWILicenceActivity.class);
			startActivity(intent);
			SwiManager.getAppManager().finishAllActivity();
		} else if (id == ResourceUtils.getId(this, "swi_btn_login")) {
			Intent intent = new Intent(SWIRegisterActivity.this,
					SWILoginActivity.class);
			startActivity(intent);
			SwiManager.getAppManager().finishAllActivity();
		} else if (id == ResourceUtils.getId(this, "swi_btn_back")) {
			finishBack();
		}
	}

	private void finishBack() {
		if (fromLoginFirst) {
			Intent intent = new Intent(SWIRegisterActivity.this,
					SWILoginFirstActivity.class);
			startActivity(intent);
			SwiManager.getAppManager().finishAllActivity();
		} else {
			Intent intent = new Intent(SWIRegisterActivity.this,
					SWILoginActivity.class);
			startActivity(intent);
			SwiManager.getAppManager().finishAllActivity();
		}
	}

	/**
	 * The Handler is built on the calling UI thread, so handleMessage runs there while the network
	 * call runs on the worker thread. Message codes: 1 carries the User, 0 carries the server's
	 * error message, -1 carries the SwiException.
	 */
	public void register(final String account, final String pwd) {
		showProgressDialog("正在注册...");
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Runs before the branch on the code, so the dialog closes for every outcome.
				dismissProgressDialog();
				if (msg.what == 1) {
					User user = (User) msg.obj;
					Boolean isRememberMe = true;
					if (isRememberMe) {
						Context context = SwiPlatform.getInstance()
								.getApplicationContext();
						SPManager.setLoginUser(context, "userName", account);
						SPManager.setLoginUser(context, "password", pwd);
						SPManager
								.setLoginUserBoolean(context, "autoLogin", true);
					} else {
						SPManager.clearLoginUser(SwiPlatform.getInstance()
								.getApplicationContext());
					}
					// A second preferences file also gets the credentials, with the session id and
					// login mark time reset to empty strings.
					SharedPreferences sharedPreferences = SwiPlatform
							.getInstance().getApplicationContext()
							.getSharedPreferences("swiUserAuth", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences
							.edit();
					editor.putString("userName", account);
					editor.putString("password", pwd);
					editor.putString("sessionId", "");
					editor.putString("loginMarkTime", "");
					editor.commit();
					user.setUserName(account);
					user.setUserPwd(pwd);
					SQLiteManager mSqLiteManager = new SQLiteManager(
							SWIRegisterActivity.this);
					// The local user record is written only after the name and password have been
					// set on it.
					mSqLiteManager.updateOrInsert(user);
					// Reports code 1001 to the platform's login listener before the screens close.
					SwiProCallbackListener.onLoginProcess(1001);
					SwiManager.getAppManager().finishAllActivity();
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(SWIRegisterActivity.this,
							"注册失败," + msg.obj);
				} else if (msg.what == -1) {
					((SwiException) msg.obj)
							.makeToast(SWIRegisterActivity.this);
				}
			}

		};
		// 匿名线程
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					User user = PlatformInternal.getInstance()
							.registerVerify(account, pwd);
					// The name is set before getValidate is read.
					user.setUserName(account);
					Result res = user.getValidate();
					if (res.OK()) {
						msg.what = 1;
						msg.obj = user;
					} else {
						msg.what = 0;
						msg.obj = res.getErrorMessage();
					}
				} catch (SwiException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
