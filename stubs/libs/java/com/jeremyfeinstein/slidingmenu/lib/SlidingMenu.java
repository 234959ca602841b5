// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (not served
// here): holds the behind (menu) view and the content and shows one or the other.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;

	private final FrameLayout mBehindFrame;
	private final FrameLayout mContentFrame;
	private boolean mMenuShowing;
	private int mBehindOffset;
	private int mShadowWidth;
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;

	public SlidingMenu(Context context) {
		super(context);
		mBehindFrame = new FrameLayout(context);
		mContentFrame = new FrameLayout(context);
		addView(mBehindFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		apply();
	}

	/**
	 * Where SlidingFragmentActivity inflates the content and behind layouts.
	 */
	public FrameLayout getContentFrame() {
		return mContentFrame;
	}

	public FrameLayout getBehindFrame() {
		return mBehindFrame;
	}

	public void setContent(View content) {
		mContentFrame.removeAllViews();
		mContentFrame.addView(content);
	}

	public void setMenu(View menu) {
		mBehindFrame.removeAllViews();
		mBehindFrame.addView(menu);
	}

	public void showMenu() {
		mMenuShowing = true;
		apply();
	}

	public void showContent() {
		mMenuShowing = false;
		apply();
	}

	public void toggle() {
		mMenuShowing = !mMenuShowing;
		apply();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/**
	 * How much of the content stays visible at the edge while the menu is shown.
	 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelOffset(resId);
		apply();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	/**
	 * Menu shown: the behind view is visible and the content slides right until only the behind
	 * offset of it is left on screen. Otherwise the content covers everything and the behind view is
	 * hidden.
	 */
	private void apply() {
		if (mMenuShowing) {
			mBehindFrame.setVisibility(View.VISIBLE);
			mContentFrame.setTranslationX(Math.max(getWidth() - mBehindOffset, 0));
		} else {
			mBehindFrame.setVisibility(View.INVISIBLE);
			mContentFrame.setTranslationX(0);
		}
	}
}
