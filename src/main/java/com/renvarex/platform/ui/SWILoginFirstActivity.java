/*
 * First-login choice screen. The register button opens the register screen with fromLoginFirst
 * set, and the other button opens the login screen with no extras, so no auto-login happens. In
 * both cases all SDK screens, this one included, close after the new one starts.
 */
package com.renvarex.platform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvarex.platform.SwiManager;
import com.renvarex.platform.common.ResourceUtils;

/**
 * 首次登录：注册新帐号或用已有帐号登录
 */
public class SWILoginFirstActivity extends SWIAsynBaseActivity implements
		View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "swi_login_first"));
		findViewById(ResourceUtils.getId(this, "swi_btn_first_register"))
				.setOnClickListener(this);
		findViewById(ResourceUtils.getId(this, "swi_btn_first_login"))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		if (view.getId() == ResourceUtils.getId(this, "swi_btn_first_register")) {
			intent.putExtra("fromLoginFirst", true);
			intent.setClass(SWILoginFirstActivity.this, SWIRegisterActivity.class);
		} else {
			intent.setClass(SWILoginFirstActivity.this, SWILoginActivity.class);
		}
		startActivity(intent);
		SwiManager.getAppManager().finishAllActivity();
	}
}
