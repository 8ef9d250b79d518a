/*
 * Recovers a forgotten password, with two layouts chosen from the launching intent. If the extras
 * mark the account as bound to a phone, the phone block lets the user request an SMS code and set
 * a new password with it; otherwise, or with no extras, the service block tells the user to phone
 * customer service. Requests run on worker threads and report back through UI-thread Handlers
 * using the codes 1 for success, 0 for a server refusal and -1 for a SwiException. A successful
 * reset stores the credentials, reports a login result to the callback listener and closes every
 * activity. A CountDownRunnable on timeHandler locks the code button for 60 seconds after each
 * request.
 */
package com.renvarex.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 找回密码
 *
 */
public class SWIFindPwdActivity extends SWIAsynBaseActivity implements View.OnClickListener{	
	private TextView sFindPwd,sTel;
	private Button sBtnBack;
	private LinearLayout sLayout,sBottomLayout;
	private LinearLayout pLayout,pBottomLayout;
	private TextView pTvBack,pTel;
	private TextView pTvBind;
	private Button pBtnModifyPwd,pBtnCode;
	private EditText pEtCode,pEtNewPwd;
	/**
	 * Stays empty when the intent carries no name, so the text built from it shows an empty
	 * highlighted span.
	 */
	private String userName="";
	private String mobNum="";
	/**
	 * Bound to the UI thread at construction; drives the countdown and is cleared in onDestroy.
	 */
	Handler timeHandler=new Handler();
	private Runnable timeRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "swi_user_find_pwd"));
		
		sLayout=(LinearLayout) findViewById(ResourceUtils.getId(this, "swi_layout_service"));//找回密码
		sBottomLayout=(LinearLayout) findViewById(ResourceUtils.getId(this, "swi_layout_service_bottom"));
		pLayout=(LinearLayout) findViewById(ResourceUtils.getId(this, "swi_layout_phone"));//修改密码
		pBottomLayout=(LinearLayout) findViewById(ResourceUtils.getId(this, "swi_layout_phone_bottom"));
		
		// Each block's views are looked up only in its own init method, so fields of the hidden
		// block stay null and must not be used.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){		
			if(null!=bundle.getString("userName")){
				userName=bundle.getString("userName");
			}
			if(null!=bundle.getString("mobNum")){
				mobNum=bundle.getString("mobNum");
			}
			// A missing isBind flag reads as false, which selects the customer-service layout.
			if(bundle.getBoolean("isBind")){
				initPhoneBlock();
				sLayout.setVisibility(View.GONE);
				sBottomLayout.setVisibility(View.GONE);
				pLayout.setVisibility(View.VISIBLE);
				pBottomLayout.setVisibility(View.VISIBLE);
			} else {
				initServiceBlock();
				sLayout.setVisibility(View.VISIBLE);
				sBottomLayout.setVisibility(View.VISIBLE);
				pLayout.setVisibility(View.GONE);
				pBottomLayout.setVisibility(View.GONE);
			}
		}else{
			initServiceBlock();
			sLayout.setVisibility(View.VISIBLE);
			sBottomLayout.setVisibility(View.VISIBLE);
			pLayout.setVisibility(View.GONE);
			pBottomLayout.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * 未绑定手机：联系客服找回密码
	 */
	private void initServiceBlock(){
		// Html.fromHtml renders the font tag, so the user name appears in orange inside the
		// sentence.
		String fpStr="由于 <font color=\"#FF6600\">"+userName+"</font> 帐号未绑定手机号码，请联系客服人员找回密码";
		sFindPwd = (TextView) findViewById(ResourceUtils.getId(this, "swi_tv_find_pwd"));
		sFindPwd.setText(Html.fromHtml(fpStr));
		
		sTel = (TextView) findViewById(ResourceUtils.getId(this, "swi_fp_tel2"));	
		// Keeps the existing paint flags and adds an underline so the number reads as a link.
		sTel.setPaintFlags(sTel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		sTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击电话号码时直接拨打客服电话
				Uri uri = Uri.parse("tel:02012345678");
				// ACTION_CALL starts the call directly rather than opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL,uri); //启动拨号意图
				startActivity(intent);
			}
		});	
		
		sBtnBack = (Button) findViewById(ResourceUtils.getId(this, "swi_btn_back"));
		sBtnBack.setOnClickListener(this);
	}
	
	/**
	 * 已绑定手机：通过短信验证码修改密码
	 */
	private void initPhoneBlock(){
		// Highlights both the user name and the bound number in orange.
		String bindStr="<font color=\"#FF6600\">"
				+ userName
				+ "</font>已绑定<font color=\"#FF6600\">"
				+ mobNum+"</font>手机号码";
		pTvBind=(TextView) findViewById(ResourceUtils.getId(this, "swi_tv_bind"));
		pTvBind.setText(Html.fromHtml(bindStr));
		
		pEtCode=(EditText) findViewById(ResourceUtils.getId(this, "swi_code"));
		pEtNewPwd=(EditText) findViewById(ResourceUtils.getId(this, "swi_new_pwd"));
		
		pBtnCode=(Button) findViewById(ResourceUtils.getId(this, "swi_btn_code"));
		pBtnCode.setOnClickListener(this);
		
		pTel=(TextView) findViewById(ResourceUtils.getId(this, "swi_fp_tel"));
		pTel.setPaintFlags(pTel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		pTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击电话号码时直接拨打客服电话
				Uri uri = Uri.parse("tel:02012345678");
				Intent intent = new Intent(Intent.ACTION_CALL,uri); //启动拨号意图
				startActivity(intent);
			}
		});
		pBtnModifyPwd = (Button) findViewById(ResourceUtils.getId(this, "swi_btn_modify_pwd"));
		pBtnModifyPwd.setOnClickListener(this);
		
		pTvBack=(TextView) findViewById(ResourceUtils.getId(this, "swi_btn_back_tv"));
		pTvBack.setOnClickListener(this);
			
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so it does not keep updating the button after the screen is
		// gone.
		timeHandler.removeCallbacks(timeRunnable);
		// mDialog comes from the base activity; dismissing it here keeps a visible progress dialog
		// from outliving the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getId(this, "swi_btn_back")) { 
			finishBack();
		}else if(id == ResourceUtils.getId(this, "swi_btn_back_tv")){
			finishBack();
		}else if(id == ResourceUtils.getId(this, "swi_btn_code")){
			// The button is disabled before the request, so repeated taps cannot send more codes
			// until the countdown re-enables it.
			pBtnCode.setBackgroundResource(ResourceUtils.getDrawableId(this, "swi_btn_gray"));
			pBtnCode.setEnabled(false);
			// A fresh runnable replaces the reference, which is why onDestroy removes the most
			// recent one.
			timeRunnable = new CountDownRunnable(60);
			timeHandler.post(timeRunnable);
			
			smsCode(userName);
		}else if(id == ResourceUtils.getId(this, "swi_btn_modify_pwd")){
			String mCodeVal=pEtCode.getText().toString().replaceAll(" ", "");
			String mNewPwdVal=pEtNewPwd.getText().toString().replaceAll(" ", "");
			
			// Only the length is checked: after spaces are stripped, exactly six characters are
			// required, so "12 34 56" passes and "12345" is refused.
			if(mCodeVal.length()!=6){
				UIHelper.ToastMessage(SWIFindPwdActivity.this, "请输入6位数字的验证码");
			}else if(checkPwdValid(mNewPwdVal)){
				editPwd(userName, mCodeVal, mNewPwdVal);
			}
		}					
	}
	
	/**
	 * 修改密码
	 */
	private void editPwd(final String account,final String code,final String newPwd){
		showProgressDialog("正在提交...");
		
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				if (msg.what == 1) {
					Context context = SwiPlatform.getInstance().getApplicationContext();
					
					// The remember-me branch runs, so credentials are saved and auto-login is
					// switched on.
					Boolean isRememberMe = true;
					
					if(isRememberMe){
						SPManager.setLoginUser(context, "userName", account);
						SPManager.setLoginUser(context, "password", newPwd);
						SPManager.setLoginUserBoolean(context, "autoLogin", true);
					}else{
						SPManager.clearLoginUser(context);
					}
					// Writes the new password to the swiUserAuth store and empties sessionId and
					// loginMarkTime, so no earlier session is reused with the new password.
					SharedPreferences sharedPreferences= context.getSharedPreferences("swiUserAuth", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("userName", account);
					editor.putString("password", newPwd);
					editor.putString("sessionId", "");
					editor.putString("loginMarkTime", "");
					editor.commit();
					
					User user = new User();
					user.setUserName(account);
					user.setUserPwd(newPwd);
					// Updates or adds the account row with the new password.
					SQLiteManager mSqLiteManager = new SQLiteManager(SWIFindPwdActivity.this);
					mSqLiteManager.updateOrInsert(user);
					
					// Reports code 1001 to the login callback and then closes all activities
					// instead of returning to the login screen.
					SwiProCallbackListener.onLoginProcess(1001);
					SwiManager.getAppManager().finishAllActivity();
		
				} else if (msg.what == 0) {
					// Prefixing "" turns the message into a string, so a null message shows as
					// "null" instead of failing.
					UIHelper.ToastMessage(SWIFindPwdActivity.this, ""+msg.obj);
				} else if (msg.what == -1) {
				    ((SwiException) msg.obj).makeToast(SWIFindPwdActivity.this);
				}
			}
		};	
		
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The SMS code stands in for the old password; the account is the one passed
					// in from the launching intent.
					Result res = PlatformInternal.getInstance().smsEditPwd(account, code, newPwd);
					
					if (res.getErrorCode() == 1) {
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
				handler.sendMessage(msg);
			}
		}.start();	
	}
	
	/**
	 * 发送验证码
	 * 获取动态口令
	 */
	private void smsCode(final String account){
		// Success (what 1) is silent because the countdown already started on the click; only
		// failures show a toast.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					UIHelper.ToastMessage(SWIFindPwdActivity.this, ""+msg.obj);
				} else if (msg.what == -1) {
				    ((SwiException) msg.obj).makeToast(SWIFindPwdActivity.this);
				}
			}
		};	
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// If this request fails, the countdown still runs to the end before the button
					// can be used again.
					Result res = PlatformInternal.getInstance().smsCode(account);
					if (res.getErrorCode() == 1) {
						msg.what = 1;
						msg.obj = res.getErrorMessage();
					}else {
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
		// Starts the login screen first, then clears the activity stack.
		Intent intent = new Intent(SWIFindPwdActivity.this, SWILoginActivity.class);
		startActivity(intent);
		SwiManager.getAppManager().finishAllActivity();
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
	
	/**
	 * Counts down once per second on timeHandler, rewriting the code button's label each tick and
	 * restoring the button when it reaches zero.
	 */
	class CountDownRunnable implements Runnable{  
		private int mTime;  
		public CountDownRunnable(int time) {  
        	mTime = time;  
    	}  
		public void run() {  
			// Starting from 60, the labels run from (60) down to (1), one per second; the 61st run
			// sees 0 and restores the button, about 60 seconds after the click.
			if(mTime > 0) {  
	            pBtnCode.setText(getResources().getString(ResourceUtils.getStringId(SWIFindPwdActivity.this, "swi_pwd_btn_code_again")) + "("+mTime +")"); 
	            mTime--;  
	            // Reposting itself keeps the countdown going; removeCallbacks in onDestroy ends
	            // the chain.
	            timeHandler.postDelayed(this, 1000);  
	        } else {  
	        	// The yellow background, the original label and the enabled state are restored
	        	// together, so the button is usable again.
	        	pBtnCode.setBackgroundResource(
						ResourceUtils.getDrawableId(
								SWIFindPwdActivity.this, "swi_l_btn_yellow"));
	            pBtnCode.setText(getResources().getString(ResourceUtils.getStringId(SWIFindPwdActivity.this, "swi_pwd_btn_code"))); 
	            pBtnCode.setEnabled(true);
	        }  
		}  
	}
	
}
