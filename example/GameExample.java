// The game's part, and no more: it hands the SDK its context and a login listener, shows the floating
// button and opens the start screen. Robolectric is the SDK's host here, and the account server is its
// stand-in from stubs/. Not a test: it asserts nothing. Run it with the README's start command.
package com.renvarex.platform.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renvarex.platform.SwiPlatform;
import com.renvarex.platform.service.SWIWindowManager;
import com.renvarex.platform.stubs.AccountServer;
import com.renvarex.platform.ui.SWIStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void start() throws Exception {
		AccountServer.main(new String[] { "18931" });
		Application game = RuntimeEnvironment.getApplication();
		SwiPlatform.getInstance().init(game, code -> System.out.println("game: login result " + code));
		SWIWindowManager.createWindow(game);
		Robolectric.buildActivity(SWIStartActivity.class).setup();
		while (shadowOf(game).peekNextStartedActivity() == null) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent opened = shadowOf(game).getNextStartedActivity();
		System.out.println("floating button showing: " + SWIWindowManager.isWindowShowing());
		System.out.println("start screen opened: " + opened.getComponent().getShortClassName());
	}
}
