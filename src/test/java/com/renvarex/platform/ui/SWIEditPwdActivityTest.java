/*
 * Walks the change-password screen, reached from the login screen, through three cases: a
 * confirmation mismatch, a wrong old password, and a success that updates the saved password and
 * returns to login.
 */
package com.renvarex.platform.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.renvarex.platform.common.SPManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SWIEditPwdActivityTest extends SdkTestBase {

	/**
	 * Always uses the account "changer", then presses the modify button.
	 */
	private void fill(SWIEditPwdActivity edit, String pwd, String newPwd, String confirmPwd) {
		type(edit, "swi_account_modify", "changer");
		type(edit, "swi_pwd_modify", pwd);
		type(edit, "swi_new_pwd_modify", newPwd);
		type(edit, "swi_confirm_pwd_modify", confirmPwd);
		click(edit, "swi_btn_modify_comm");
	}

	@Test
	public void playerChangesPasswordFromLoginScreen() throws Exception {
		register("changer", "secret1");

		click(open(SWILoginActivity.class, new Intent()), "swi_btn_edit_pwd");
		SWIEditPwdActivity edit = open(nextStarted());
		fill(edit, "secret1", "newpass1", "newpass2");
		// Checked without waiting, so the mismatch is caught on the screen before any server call.
		assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
		fill(edit, "wrong12", "newpass1", "newpass1");
		// Server refusals arrive asynchronously, hence the await.
		await(() -> "修改失败,用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		fill(edit, "secret1", "newpass1", "newpass1");
		await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("newpass1", SPManager.getLoginUser(app, "password"));
		assertEquals(SWILoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
