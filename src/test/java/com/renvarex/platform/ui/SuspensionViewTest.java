/*
 * Opens the floating window, finds the view it added to the window manager and feeds its logo raw
 * touch events. The test checks that a drag moves the window by the touch point's offset inside
 * the logo, that a tap toggles the toolbar, and that toolbar buttons show a toast or start the
 * main screen.
 */
package com.renvarex.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.renvarex.platform.common.ResourceUtils;
import com.renvarex.platform.service.SWIWindowManager;
import com.renvarex.platform.widget.SuspensionView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class SuspensionViewTest extends SdkTestBase {

	/**
	 * obtain sets both raw and local coordinates to x, y; setLocation then moves only the local
	 * ones to (10, 15), so the event looks like a touch 10 by 15 pixels inside the logo at raw
	 * screen point (x, y).
	 */
	private static void touch(View logo, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		event.setLocation(10, 15);
		logo.dispatchTouchEvent(event);
	}

	@Test
	public void floatingButtonDragsAndTogglesItsToolbar() throws Exception {
		SWIWindowManager.createWindow(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SWIWindowManager.isWindowShowing());
		// Robolectric's window manager shadow keeps the views added to it; createWindow is
		// expected to have added exactly this view first.
		SuspensionView window = (SuspensionView) ((ShadowWindowManagerImpl) Shadow.extract(
				app.getSystemService(WindowManager.class))).getViews().get(0);
		View logo = window.findViewById(ResourceUtils.getId(app, "swi_suspension_logo"));
		View toolbar = window.findViewById(ResourceUtils.getId(app, "swi_suspension_toolbar"));

		// Dragging from raw (110, 215) to (190, 335) while touching the logo at (10, 15) should
		// leave the window at (190 - 10, 335 - 15) = (180, 320), with the toolbar still hidden.
		touch(logo, MotionEvent.ACTION_DOWN, 110, 215);
		touch(logo, MotionEvent.ACTION_MOVE, 190, 335);
		touch(logo, MotionEvent.ACTION_UP, 190, 335);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(180, params.x);
		assertEquals(320, params.y);
		assertEquals(View.GONE, toolbar.getVisibility());

		// Down and up at the same point, with no move in between, count as a tap.
		touch(logo, MotionEvent.ACTION_DOWN, 190, 335);
		touch(logo, MotionEvent.ACTION_UP, 190, 335);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		window.findViewById(ResourceUtils.getId(app, "swi_toolbar_kefu")).performClick();
		assertEquals("客服", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, toolbar.getVisibility());

		touch(logo, MotionEvent.ACTION_DOWN, 190, 335);
		touch(logo, MotionEvent.ACTION_UP, 190, 335);
		window.findViewById(ResourceUtils.getId(app, "swi_toolbar_account")).performClick();
		assertEquals(SWIMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		SWIWindowManager.removeWindow(app);
		assertFalse(SWIWindowManager.isWindowShowing());
	}
}
