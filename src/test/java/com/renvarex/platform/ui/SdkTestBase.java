/*
 * Before each test, this base starts the local HTTP account server once behind a static flag,
 * gives the emulated device a fresh ANDROID_ID and initializes SwiPlatform with a callback that
 * records codes. Subclasses then drive screens through helpers that open activities, find views by
 * resource name, type text, click and poll conditions while pumping the main looper.
 */
package com.renvarex.platform.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.renvarex.platform.SwiPlatform;
import com.renvarex.platform.common.ResourceUtils;
import com.renvarex.platform.stubs.AccountServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the account server's stand-in once, and the SDK as the game does for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	private static boolean serverStarted;
	/**
	 * Incremented before each test, so ANDROID_ID runs device1, device2 and so on, and no test
	 * reuses an id an earlier test used with the server.
	 */
	private static int devices;
	protected final List<Integer> codes = new ArrayList<>();
	protected Application app;

	@Before
	public void initSdk() throws Exception {
		if (!serverStarted) {
			// Port 18931 and one preset account named bound with a phone number; the server keeps
			// running after main returns, so its accounts carry over between tests.
			AccountServer.main(new String[] { "18931", "bound:secret1:13800138000" });
			serverStarted = true;
		}
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device" + ++devices);
		SwiPlatform.getInstance().init(app, codes::add);
	}

	protected void register(String account, String pwd) throws Exception {
		SWIRegisterActivity register = open(SWIRegisterActivity.class, new Intent());
		type(register, "swi_account_input_edit_register", account);
		type(register, "swi_pwd_input_edit_register", pwd);
		click(register, "swi_btn_register_comm");
		// Waits for the callback to report 1001 after the register click, then empties codes so
		// the caller checks only codes from its own steps.
		await(() -> codes.contains(1001));
		codes.clear();
	}

	/**
	 * Checks first, then sleeps 10 ms and idles the main looper each round so posted results are
	 * delivered; after 500 rounds, about 5 s, the last check fails with timed out.
	 */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * Peeking while waiting leaves the intent in place; taking it afterwards means successive
	 * calls return started activities in order.
	 */
	protected Intent nextStarted() throws InterruptedException {
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return open(screen, intent);
	}

	protected static <V extends View> V view(Activity screen, String id) {
		return screen.findViewById(ResourceUtils.getId(screen, id));
	}

	protected static String text(Activity screen, String id) {
		return SdkTestBase.<TextView>view(screen, id).getText().toString();
	}

	protected static void type(Activity screen, String id, String text) {
		SdkTestBase.<TextView>view(screen, id).setText(text);
	}

	protected static void click(Activity screen, String id) {
		view(screen, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
