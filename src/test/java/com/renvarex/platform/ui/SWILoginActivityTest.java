/*
 * Drives the login screen against the account server in three tests. The first covers a first
 * login with a wrong and then the right password. The second covers auto-login gated by the saved
 * flag. The third covers the forgot-password lookup for missing, unbound and bound accounts.
 */
package com.renvarex.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvarex.platform.common.SPManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SWILoginActivityTest extends SdkTestBase {

	@Test
	public void playerLogsInFromFirstLoginScreen() throws Exception {
		register("player", "secret1");
		click(open(SWILoginFirstActivity.class, new Intent()), "swi_btn_first_login");
		SWILoginActivity login = open(nextStarted());
		type(login, "swi_account_login", "player");
		type(login, "swi_pwd_login", "wrong12");
		click(login, "swi_btn_login_comm");
		await(() -> "登录失败,用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login must not reach the game's listener.
		assertTrue(codes.isEmpty());

		type(login, "swi_pwd_login", "secret1");
		click(login, "swi_btn_login_comm");
		await(() -> codes.contains(1001));
		assertTrue(login.isFinishing());
		// Success saves the auto-login flag and the swiUserAuth copy of the name.
		assertTrue(SPManager.getLoginUserBoolean(app, "autoLogin"));
		assertEquals("player", app.getSharedPreferences("swiUserAuth", 0).getString("userName", null));
	}

	@Test
	public void savedUserLogsInByItselfOnlyWhenAllowed() throws Exception {
		register("returning", "secret1");
		SPManager.setLoginUserBoolean(app, "autoLogin", false);
		SWILoginActivity login = open(SWILoginActivity.class, new Intent().putExtra("canAutoLogin", true));
		// The field is prefilled from the saved user even though auto-login stays off.
		assertEquals("returning", text(login, "swi_account_login"));
		// No progress dialog means login was never started.
		assertNull(login.mDialog);

		SPManager.setLoginUserBoolean(app, "autoLogin", true);
		// canAutoLogin alone is not enough; now that the saved flag is true, the screen logs in by
		// itself.
		open(SWILoginActivity.class, new Intent().putExtra("canAutoLogin", true));
		await(() -> codes.contains(1001));
	}

	@Test
	public void forgotPasswordLooksUpTheBoundPhone() throws Exception {
		register("unbound", "secret1");
		SWILoginActivity login = open(SWILoginActivity.class, new Intent());
		assertEquals("unbound", text(login, "swi_account_login"));
		type(login, "swi_account_login", "");
		click(login, "swi_btn_find_pwd");
		// An empty name is refused on the screen at once, with no await.
		assertEquals("请输入用户名!", ShadowToast.getTextOfLatestToast());
		type(login, "swi_account_login", "nobody");
		click(login, "swi_btn_find_pwd");
		// Unknown names come back as the server's message, with no prefix.
		await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

		type(login, "swi_account_login", "unbound");
		click(login, "swi_btn_find_pwd");
		// An account registered without a phone opens recovery with isBind false.
		assertFalse(nextStarted().getBooleanExtra("isBind", true));
		login = open(SWILoginActivity.class, new Intent());
		// "bound" is never registered here; the test expects the server to already know it with
		// the number below.
		type(login, "swi_account_login", "bound");
		click(login, "swi_btn_find_pwd");
		Intent find = nextStarted();
		assertEquals(SWIFindPwdActivity.class.getName(), find.getComponent().getClassName());
		assertEquals("bound", find.getStringExtra("userName"));
		assertTrue(find.getBooleanExtra("isBind", false));
		assertEquals("13800138000", find.getStringExtra("mobNum"));
	}
}
