/*
 * Covers registration in three tests. The first goes from the first-login screen to a logged-in,
 * saved account. The second checks the input rules and a taken name. The third makes a round trip
 * through the agreement screen, which must bring the typed values back.
 */
package com.renvarex.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.renvarex.platform.common.SPManager;
import com.renvarex.platform.common.SQLiteManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SWIRegisterActivityTest extends SdkTestBase {

	@Test
	public void newPlayerRegistersFromFirstLoginScreen() throws Exception {
		click(open(SWILoginFirstActivity.class, new Intent()), "swi_btn_first_register");
		SWIRegisterActivity register = open(nextStarted());
		// Arriving from the first-login screen shows the button that leads to login.
		assertEquals(View.VISIBLE, view(register, "swi_btn_login").getVisibility());
		EditorInfo keyboard = new EditorInfo();
		view(register, "swi_pwd_input_edit_register").onCreateInputConnection(keyboard);
		// Only the input class is compared, so the password field is expected to take plain text.
		assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
		type(register, "swi_account_input_edit_register", "newbie");
		type(register, "swi_pwd_input_edit_register", "secret1");
		click(register, "swi_btn_register_comm");
		// A successful registration also logs in, so the game receives 1001.
		await(() -> codes.contains(1001));

		assertTrue(register.isFinishing());
		assertEquals("newbie", SPManager.getLoginUser(app, "userName"));
		assertEquals("secret1", app.getSharedPreferences("swiUserAuth", 0).getString("password", null));
		// The account is also stored in the local swi_account table, with its password.
		Cursor row = new SQLiteManager(app).getReadableDatabase()
				.rawQuery("SELECT password FROM swi_account WHERE userName = ?", new String[] { "newbie" });
		assertTrue(row.moveToFirst());
		assertEquals("secret1", row.getString(0));
	}

	@Test
	public void badInputAndTakenNameAreRefused() throws Exception {
		SWIRegisterActivity register = open(SWIRegisterActivity.class, new Intent());
		// Each refusal is a toast shown on the screen at once: first an empty name, then a
		// three-character password, then the unchecked agreement.
		click(register, "swi_btn_register_comm");
		assertEquals("请输入用户名!", ShadowToast.getTextOfLatestToast());
		type(register, "swi_account_input_edit_register", "taken");
		type(register, "swi_pwd_input_edit_register", "abc");
		click(register, "swi_btn_register_comm");
		assertEquals("密码须为6-20位字符", ShadowToast.getTextOfLatestToast());
		type(register, "swi_pwd_input_edit_register", "secret1");
		// The agreement box starts checked; this click unchecks it, and the next click checks it
		// again.
		click(register, "swi_user_checkbox_register");
		click(register, "swi_btn_register_comm");
		assertEquals("注册前请先同意《35i用户协议》！", ShadowToast.getTextOfLatestToast());

		click(register, "swi_user_checkbox_register");
		click(register, "swi_btn_register_comm");
		await(() -> codes.contains(1001));
		// The server refuses a second registration of "taken".
		register = open(SWIRegisterActivity.class, new Intent());
		type(register, "swi_account_input_edit_register", "taken");
		type(register, "swi_pwd_input_edit_register", "other12");
		click(register, "swi_btn_register_comm");
		await(() -> "注册失败,用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void agreementReturnsWhatWasTyped() throws Exception {
		SWIRegisterActivity register = open(SWIRegisterActivity.class, new Intent());
		type(register, "swi_account_input_edit_register", "reader");
		type(register, "swi_pwd_input_edit_register", "secret1");
		click(register, "swi_btn_agreement_licence");
		// Pressing the agreement screen's back button leads to a new register screen.
		SWILicenceActivity licence = open(nextStarted());
		click(licence, "swi_btn_back");

		register = open(nextStarted());
		assertEquals("reader", text(register, "swi_account_input_edit_register"));
		// The typed name and password survive because the licence screen passes its intent extras
		// back.
		assertEquals("secret1", text(register, "swi_pwd_input_edit_register"));
	}
}
