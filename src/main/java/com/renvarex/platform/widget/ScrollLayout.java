/*
 * Lays its children side by side, one page per layout width, and shows a page by scrolling to it.
 */
package com.renvarex.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子视图横向排列，每页一屏宽
 */
public class ScrollLayout extends ViewGroup {
	private OnViewChangeListener mOnViewChangeListener;
	private Boolean isScroll = true;

	public interface OnViewChangeListener {
		void OnViewChange(int viewIndex);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the parent's own specs, so every page is measured as wide as the
			// layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width: with width 480, child 2 sits at 960 to 1440.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
	}

	public void snapToScreen(int whichScreen) {
		// Jumps to the page without animation, then tells the listener, which must be set first.
		scrollTo(whichScreen * getWidth(), 0);
		mOnViewChangeListener.OnViewChange(whichScreen);
	}

	/** 是否允许手指滑动翻页 */
	public void setIsScroll(Boolean isScroll) {
		this.isScroll = isScroll;
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
}
