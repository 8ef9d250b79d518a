/*
 * Shows the user agreement. On its back button or the back key it reopens the register screen with
 * this screen's intent extras, which is how the values typed on the register screen come back.
 */
package com.renvarex.platform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renvarex.platform.SwiManager;
import com.renvarex.platform.common.ResourceUtils;

/**
 * 用户协议，返回时把注册界面的输入带回去
 */
public class SWILicenceActivity extends SWIAsynBaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "swi_user_licence"));
		findViewById(ResourceUtils.getId(this, "swi_btn_back")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finishBack();
					}
				});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first key-down of a press; repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishBack() {
		Intent intent = new Intent(SWILicenceActivity.this, SWIRegisterActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		// Closes every SDK screen, this one included, after the new one starts.
		SwiManager.getAppManager().finishAllActivity();
	}
}
