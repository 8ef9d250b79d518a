/*
 * A floating overlay view placed through the WindowManager: a draggable logo that shows or hides a
 * toolbar of shortcuts when tapped without moving. The constructor inflates the layout, copies its
 * declared size into the static viewWidth and viewHeight, and wires the touch and click listeners.
 * Drags write new coordinates into the LayoutParams given by setParams, so setParams must be
 * called before the first drag. Each toolbar entry opens an activity, opens a browser, or shows a
 * toast, and then collapses the toolbar.
 */
package com.renvarex.platform.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.platform.common.ResourceUtils;
import com.renvarex.platform.common.UIHelper;
import com.renvarex.platform.ui.SWIMainActivity;

import java.lang.reflect.Field;

public class SuspensionView extends RelativeLayout {

	private WindowManager windowManager;
	private LinearLayout mLogo;

	private WindowManager.LayoutParams mParams;
	private Context context;

	private RelativeLayout mToolbar;
	private TextView mToolbarAccount;
	private TextView mToolbarSite;
	private TextView mToolbarBbs;
	private TextView mToolbarKefu;
	private TextView mToolbarHidden;

	private static int statusBarHeight;
	private float xInView;
	private float yInView;
	private float xInScreen;
	private float yInScreen;
	private float xDownInScreen;
	private float yDownInScreen;

	public static int viewWidth;

	public static int viewHeight;

	public SuspensionView(Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater.from(context).inflate(
				ResourceUtils.getLayoutId(context, "swi_suspension_window_view"),
				this);

		View layout = findViewById(ResourceUtils.getId(context, "swi_suspension_window_layout"));
		// The size comes from the layout's declared params, so it may be a sizing constant rather
		// than pixels. These fields are static, so they hold the values from the most recently
		// built instance.
		viewWidth = layout.getLayoutParams().width;
		viewHeight = layout.getLayoutParams().height;

		mLogo = (LinearLayout) findViewById(ResourceUtils.getId(context, "swi_suspension_logo"));
		mLogo.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// The finger's offset inside the logo is kept for positioning. The down and
					// current screen points are set equal, so a tap with no move events still
					// compares equal on ACTION_UP.
					case MotionEvent.ACTION_DOWN:
						xInView = event.getX();
						yInView = event.getY();
						xDownInScreen = event.getRawX();
						yDownInScreen = event.getRawY();
						xInScreen = event.getRawX();
						yInScreen = event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						xInScreen = event.getRawX();
						yInScreen = event.getRawY();
						updateViewPosition();
						break;
					case MotionEvent.ACTION_UP:
						// The comparison is exact float equality. Any move event that changed the
						// raw coordinates, even by a fraction of a pixel, counts as a drag and
						// skips the toggle.
						if (xDownInScreen == xInScreen &&  yDownInScreen == yInScreen) {
							toggleToolbar();
						}
						break;
					default:
						break;
				}
				// The touch is always consumed, so the logo keeps receiving the MOVE and UP events
				// of the same gesture.
				return true;
			}
		});
		mToolbar = (RelativeLayout) findViewById(ResourceUtils.getId(context, "swi_suspension_toolbar"));
		mToolbarAccount = (TextView) findViewById(ResourceUtils.getId(context, "swi_toolbar_account"));
		mToolbarAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, SWIMainActivity.class);
				// This flag is needed because context may not be an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				closeToolbar();
			}
		});
		mToolbarSite = (TextView) findViewById(ResourceUtils.getId(context, "swi_toolbar_site"));
		mToolbarSite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.portal.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
				closeToolbar();
			}
		});
		mToolbarBbs = (TextView) findViewById(ResourceUtils.getId(context, "swi_toolbar_bbs"));
		mToolbarBbs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://bbs.portal.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
				closeToolbar();
			}
		});
		mToolbarKefu = (TextView) findViewById(ResourceUtils.getId(context, "swi_toolbar_kefu"));
		mToolbarKefu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This entry only shows a fixed toast text before collapsing the toolbar.
				UIHelper.ToastMessage(context, "客服");
				closeToolbar();
			}
		});
		mToolbarHidden = (TextView) findViewById(ResourceUtils.getId(context, "swi_toolbar_hidden"));
		mToolbarHidden.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar is visible whenever this entry can be clicked, so toggling here
				// always hides it.
				toggleToolbar();

			}
		});
	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新窗口位置
	 */
	private void updateViewPosition() {
		// Subtracting the grab offset keeps the grabbed point under the finger. For example, a raw
		// position of (300, 500) with a grab offset of (20, 30) places the window at (280, 470).
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}

	private void toggleToolbar() {
		if (mToolbar.getVisibility() == View.VISIBLE) {
			mToolbar.setVisibility(View.GONE);
			// The two states swap backgrounds. When the toolbar is open, the logo and toolbar use
			// matching border shapes on their facing sides.
			mLogo.setBackgroundResource(ResourceUtils.getDrawableId(context, "swi_suspension_shape"));
		} else {
			mToolbar.setVisibility(View.VISIBLE);
			mLogo.setBackgroundResource(ResourceUtils.getDrawableId(context, "swi_suspension_shape_border_r"));
			mToolbar.setBackgroundResource(ResourceUtils.getDrawableId(context, "swi_suspension_shape_border_l"));
		}
	}

	/**
	 * Unlike toggleToolbar, this always hides the toolbar and restores the plain logo shape,
	 * whatever the current state.
	 */
	private void closeToolbar() {
		mToolbar.setVisibility(View.GONE);
		mLogo.setBackgroundResource(ResourceUtils.getDrawableId(context, "swi_suspension_shape"));
	}

	/**
	 * @return 状态栏高度
	 */
	private int getStatusBarHeight() {
		// Zero means the height is not yet known. The result is cached in a static field shared by
		// all instances. If the lookup fails, the value stays zero and the lookup is retried on
		// the next call.
		if (statusBarHeight == 0) {
			try {
				// The internal dimen resource id is read by reflection and then resolved to pixels
				// through this view's resources.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
