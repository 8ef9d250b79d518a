/*
 * Drives the start screen on a new device id and checks where it sends the user: the first-login
 * screen at first, the login screen with auto-login allowed once the activation flag is stored,
 * and the login screen after an account was registered from the device.
 */
package com.renvarex.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import org.junit.Test;

public class SWIStartActivityTest extends SdkTestBase {

	@Test
	public void firstStartOffersRegisterThenLaterStartsGoToAutoLogin() throws Exception {
		SWIStartActivity start = open(SWIStartActivity.class, new Intent());
		ImageView loading = view(start, "swi_auto_loading");
		assertTrue(((AnimationDrawable) loading.getDrawable()).isRunning());
		assertEquals(SWILoginFirstActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The second start is expected to read this stored flag, so the test waits until it is
		// written before opening the screen again.
		await(() -> app.getSharedPreferences("swiUserActivate", 0).getBoolean("activateStatus", false));

		open(SWIStartActivity.class, new Intent());
		Intent login = nextStarted();
		assertEquals(SWILoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("canAutoLogin", false));
	}

	@Test
	public void deviceWithAnAccountGoesToLogin() throws Exception {
		register("veteran", "secret1");
		open(SWIStartActivity.class, new Intent());
		assertEquals(SWILoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
