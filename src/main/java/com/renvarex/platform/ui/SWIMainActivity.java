/*
 * Shows a set of pages in a ScrollLayout, with a footer row of radio buttons kept in step with the
 * visible page. Tapping a footer button snaps the layout to that page. The layout's view-change
 * callback then moves the check mark through setCurPoint, which also updates mCurSel. initFootBar
 * must run before onResume, because onResume reads the four named footer buttons.
 */
package com.renvarex.platform.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvarex.platform.SwiManager;
import com.renvarex.platform.common.ResourceUtils;
import com.renvarex.platform.widget.ScrollLayout;

public class SWIMainActivity extends SWIAsynBaseActivity {
	private TextView backGame;
	private RadioButton fbAccount;
	private RadioButton fbSite;
	private RadioButton fbBbs;
	private RadioButton fbKefu;
	private ScrollLayout mScrollLayout;
	private RadioButton[] mButtons;
	/**
	 * Page count, taken from the scroll layout's child count; it bounds the indexes setCurPoint
	 * accepts.
	 */
	private int mViewCount;
	private int mCurSel;
	private Boolean isScroll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "swi_main"));
		backGame = (TextView) findViewById(ResourceUtils.getId(this,
				"swi_main_header_back"));
		backGame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back in the header closes every activity tracked by the app manager, not just
				// this one.
				SwiManager.getAppManager().finishAllActivity();
			}
		});
		// 初始化底部菜单
		initFootBar();
		// 滑动
		initPageScroll();
	}

	protected void onResume() {
		super.onResume();
		// Falls back to four pages when the count is zero, for example when the scroll layout has
		// no children.
		if (mViewCount == 0) {
			mViewCount = 4;
		}
		if (mCurSel == 0 && !fbAccount.isChecked()) {
			fbAccount.setChecked(true);
			fbSite.setChecked(false);
			fbBbs.setChecked(false);
			fbKefu.setChecked(false);
		}
		// Swiping is set from isScroll on every resume; nothing in this class changes it from
		// false.
		mScrollLayout.setIsScroll(isScroll);
	}

	private void initPageScroll() {
		mScrollLayout = (ScrollLayout) findViewById(ResourceUtils.getId(this,
				"swi_main_scrolllayout"));
		LinearLayout linearLayout = (LinearLayout) findViewById(ResourceUtils
				.getId(this, "swi_main_footer"));

		mViewCount = mScrollLayout.getChildCount();
		mButtons = new RadioButton[mViewCount];

		for (int i = 0; i < mViewCount; i++) {
			// Each page's button is every second footer child starting at 0, so page 2 uses child
			// 4. The footer therefore needs at least 2*count-1 children.
			mButtons[i] = (RadioButton) linearLayout.getChildAt(i * 2);
			// The tag holds the page index that onClick reads back.
			mButtons[i].setTag(i);
			mButtons[i].setChecked(false);
			mButtons[i].setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					if (mCurSel == pos) {
						switch (pos) {
						default:
							break;
						}
					}
					mScrollLayout.snapToScreen(pos);

				}
			});
		}

		mCurSel = 0;
		mButtons[mCurSel].setChecked(true);
		mScrollLayout.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {
			@Override
			public void OnViewChange(int viewIndex) {
				switch (viewIndex) {
				default:
					setCurPoint(viewIndex);
					break;
				}
			}
		});
	}

	private void initFootBar() {
		this.fbAccount = (RadioButton) findViewById(ResourceUtils.getId(this,
				"swi_footbar_account"));
		this.fbSite = (RadioButton) findViewById(ResourceUtils.getId(this,
				"swi_footbar_site"));
		this.fbBbs = (RadioButton) findViewById(ResourceUtils.getId(this,
				"swi_footbar_bbs"));
		this.fbKefu = (RadioButton) findViewById(ResourceUtils.getId(this,
				"swi_footbar_kefu"));
	}

	private void setCurPoint(int index) {
		// Ignores indexes outside 0..mViewCount-1 and the page already selected; with 4 pages,
		// index 4 changes nothing.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index)
			return;
		mButtons[mCurSel].setChecked(false);
		mButtons[index].setChecked(true);
		mCurSel = index;
	}
}
