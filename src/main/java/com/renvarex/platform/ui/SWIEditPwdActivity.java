/*
 * Password change screen for a known account: the user enters account, old password, new password
 * and confirmation. A click validates the inputs locally, then editPwd shows a progress dialog,
 * sends the request on a worker thread and posts the outcome to a Handler on the UI thread. On
 * success the new credentials are written to preferences and the local user database before
 * returning to login. Back, from the key or the button, always returns to the login screen through
 * finishBack.
 */
package com.renvarex.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarex.platform.SwiException;
import com.renvarex.platform.SwiManager;
import com.renvarex.platform.SwiPlatform;
import com.renvarex.platform.bean.Result;
import com.renvarex.platform.bean.User;
import com.renvarex.platform.common.PlatformInternal;
import com.renvarex.platform.common.ResourceUtils;
import com.renvarex.platform.common.SPManager;
import com.renvarex.platform.common.SQLiteManager;
import com.renvarex.platform.common.StringUtils;
import com.renvarex.platform.common.UIHelper;

/**
 * 修改密码
 *
 */
public class SWIEditPwdActivity extends SWIAsynBaseActivity implements View.OnClickListener{	
	private TextView mBack;
	private Button mBtnModify;
	
	private EditText mAccount, mPwd, mNewPwd, mConfirmPwd;
	/**
	 * Filled from the text fields on each submit click, after spaces are removed.
	 */
	private String mAccountVal, mPwdVal, mNewPwdVal, mConfirmPwdVal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "swi_user_edit_pwd"));

		mBack = (TextView) findViewById(ResourceUtils.getId(this, "swi_btn_back"));
		mBack.setOnClickListener(this);
		
		mAccount = (EditText) findViewById(ResourceUtils.getId(this, "swi_account_modify"));
		
		mPwd = (EditText) findViewById(ResourceUtils.getId(this, "swi_pwd_modify"));
		
		mNewPwd = (EditText) findViewById(ResourceUtils.getId(this, "swi_new_pwd_modify"));
		
		mConfirmPwd = (EditText) findViewById(ResourceUtils.getId(this, "swi_confirm_pwd_modify"));
		
		mBtnModify = (Button) findViewById(ResourceUtils.getId(this, "swi_btn_modify_comm"));
		mBtnModify.setOnClickListener(this);
	}
	
	/**
	 * 点击返回键时关闭本界面并返回登录界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finishBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == ResourceUtils.getId(this, "swi_btn_modify_comm")) {
			// Every plain space is removed, including inner ones, so " ab c " becomes "abc"; tabs
			// and other whitespace are kept.
			mAccountVal = mAccount.getText().toString().replaceAll(" ", "");
			mPwdVal = mPwd.getText().toString().replaceAll(" ", "");
			mNewPwdVal = mNewPwd.getText().toString().replaceAll(" ", "");
			mConfirmPwdVal = mConfirmPwd.getText().toString().replaceAll(" ", "");
			
			// Checks run in order (account, old password, new password rule, confirmation match)
			// and stop at the first failure, so one toast is shown per click.
			if(validateNotEmpty(mAccountVal, "请输入帐号")){				
				if(StringUtils.isEmpty(mPwdVal)){
					UIHelper.ToastMessage(SWIEditPwdActivity.this, "请输入密码");
				}else if(checkPwdValid(mNewPwdVal)){
					if(!mNewPwdVal.equals(mConfirmPwdVal)){
						UIHelper.ToastMessage(SWIEditPwdActivity.this,"新密码和确认密码不一致");
					}else{
						editPwd(mAccountVal,mPwdVal,mNewPwdVal);
					}
				}
			}
		} else if (id == ResourceUtils.getId(this, "swi_btn_back")) { 
			finishBack();
		}
	}
	
	/**
	 * 提交修改密码
	 * @param account
	 * @param pwd
	 * @param newPwd
	 */
	public void editPwd(final String account,final String pwd,final String newPwd){
		showProgressDialog("正在提交...");
		
		// Created on the UI thread, so handleMessage runs there and can touch views and dismiss
		// the dialog; what is 1 for success, 0 for a server refusal carrying its message, and -1
		// for a thrown SwiException.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				
				if (msg.what == 1) {
		
					Context context = SwiPlatform.getInstance().getApplicationContext();
					SPManager.setLoginUser(context, "userName", account);
					SPManager.setLoginUser(context, "password", newPwd);
					// Auto-login is switched off, so the next login screen does not sign in
					// automatically with the stored credentials.
					SPManager.setLoginUserBoolean(context, "autoLogin", false);
					
					User user = new User();
					user.setUserName(account);
					user.setUserPwd(newPwd);
					// Stores the new password under the account, updating an existing row or
					// adding one.
					SQLiteManager mSqLiteManager = new SQLiteManager(SWIEditPwdActivity.this);
					mSqLiteManager.updateOrInsert(user);
					UIHelper.ToastMessage(SWIEditPwdActivity.this, "修改成功");
					finishBack();
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(SWIEditPwdActivity.this, "修改失败,"+msg.obj);
				} else if (msg.what == -1) {
				    ((SwiException) msg.obj).makeToast(SWIEditPwdActivity.this);
				}
			}
		};	
		
		// The network call runs off the UI thread; every path fills in msg, so the handler always
		// receives exactly one message.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Result res = PlatformInternal.getInstance().editPwd(account,pwd,newPwd);
					// An error code of 1 is treated as success; any other code passes the server's
					// message on for display.
					if (res.getErrorCode() == 1) {
						msg.what = 1;
						msg.obj = res;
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
	
	/**
	 * 关闭本界面并返回登录界面
	 */
	private void finishBack() {
		// The login screen is started before the activity stack is cleared.
		Intent intent = new Intent(SWIEditPwdActivity.this, SWILoginActivity.class);
		startActivity(intent);
		SwiManager.getAppManager().finishAllActivity();
	}
}
