/*
 * Keeps a single floating SuspensionView on screen as static state shared by the whole process.
 * createWindow builds the view and attaches it through the system WindowManager, removeWindow
 * detaches it, and isWindowShowing reports whether one is attached. The layout parameters are
 * built once and reused on every later create.
 */
package com.renvarex.platform.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.renvarex.platform.widget.SuspensionView;

public class SWIWindowManager {
	private static SuspensionView mWindow; 
	private static WindowManager mWindowManager;
	private static LayoutParams mWindowParams;

	public static void createWindow(Context context){
		WindowManager windowManager = getWindowManager(context);
		// A second call while the view is attached does nothing, so at most one floating view is
		// added.
		if(mWindow == null){
			mWindow = new SuspensionView(context);
			// The params outlive removeWindow, so a re-created view is handed the same object its
			// predecessor used.
			if(mWindowParams == null){
				mWindowParams = new LayoutParams();
				mWindowParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
				mWindowParams.format = PixelFormat.RGBA_8888;
				mWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_KEEP_SCREEN_ON;
				
				mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;		
				mWindowParams.width = SuspensionView.viewWidth;
				mWindowParams.height = SuspensionView.viewHeight;

				// With LEFT|TOP gravity, x and y are offsets from the top-left corner: flush with
				// the left edge and 120 pixels down.
				mWindowParams.x = 0;
				mWindowParams.y = 120;
			}
			mWindow.setParams(mWindowParams);
			windowManager.addView(mWindow, mWindowParams);
			
		}
	}
	
	public static void removeWindow(Context context){
		if(mWindow != null){
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(mWindow);
			mWindow = null;
		}
	}
	
	public static boolean isWindowShowing(){
		return mWindow != null;
	}
	
	/**
	 * Caches the service from the first context passed in; contexts passed in later calls are not
	 * used to fetch it again.
	 */
	private static WindowManager getWindowManager(Context context){
		if(mWindowManager == null){
			mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
	

	
}
