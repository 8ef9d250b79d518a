/*
 * Covers both password-recovery paths. An account with no bound phone is offered a service call,
 * and a bound one gets an SMS code and sets a new password. The second test reads the code from
 * standard output, where the account server prints it.
 */
package com.renvarex.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.renvarex.platform.common.SPManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SWIFindPwdActivityTest extends SdkTestBase {

	@Test
	public void unboundAccountShowsServicePhone() throws Exception {
		SWIFindPwdActivity find = open(SWIFindPwdActivity.class,
				new Intent().putExtra("userName", "lonely").putExtra("isBind", false));
		assertTrue(text(find, "swi_tv_find_pwd").contains("lonely"));
		click(find, "swi_fp_tel2");
		// Tapping the second service number places a call through ACTION_CALL.
		assertEquals(Intent.ACTION_CALL, nextStarted().getAction());
		click(find, "swi_btn_back");
		assertEquals(SWILoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void boundAccountResetsPasswordWithSmsCode() throws Exception {
		SWIFindPwdActivity find = open(SWIFindPwdActivity.class, new Intent().putExtra("userName", "bound")
				.putExtra("isBind", true).putExtra("mobNum", "13800138000"));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Output is captured only around the request and restored in finally, even if the wait
		// fails.
		System.setOut(new PrintStream(printed, true));
		try {
			click(find, "swi_btn_code");
			await(() -> printed.toString().contains("SMS to 13800138000"));
		} finally {
			System.setOut(console);
		}
		Button code = view(find, "swi_btn_code");
		assertFalse(code.isEnabled());
		// After a request the button is disabled and shows a 60-second countdown.
		assertEquals("重新获取(60)", code.getText().toString());

		type(find, "swi_new_pwd", "newpass1");
		type(find, "swi_code", "123");
		click(find, "swi_btn_modify_pwd");
		// A code shorter than six digits is refused on the screen, without waiting for the server.
		assertEquals("请输入6位数字的验证码", ShadowToast.getTextOfLatestToast());
		Matcher sms = Pattern.compile("SMS to 13800138000: (\\d{6})").matcher(printed.toString());
		assertTrue(sms.find());
		// Picks a six-digit code that always differs from the one sent: "111111" if the real code
		// is "000000", otherwise "000000".
		type(find, "swi_code", sms.group(1).equals("000000") ? "111111" : "000000");
		click(find, "swi_btn_modify_pwd");
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(find, "swi_code", sms.group(1));
		click(find, "swi_btn_modify_pwd");
		// A correct code both resets the password and logs in, so the game receives 1001.
		await(() -> codes.contains(1001));
		assertEquals("newpass1", SPManager.getLoginUser(app, "password"));

		// Advancing the main looper past 60 seconds ends the countdown and restores the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(code.isEnabled());
		assertEquals("获取验证码", code.getText().toString());
	}
}
