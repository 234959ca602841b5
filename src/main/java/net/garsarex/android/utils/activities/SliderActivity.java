/*
 * Base activity with a sliding side menu. Subclasses return layout resource ids for the main
 * content and for the view behind it. onCreate sets both, then configures the menu's offset,
 * shadow, fade and touch mode.
 */
package net.garsarex.android.utils.activities;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import net.garsarex.android.utils.R;
import net.garsarex.android.utils.app.BaseActivity;

public abstract class SliderActivity extends BaseActivity {
	
	protected SlidingMenu mSlidingMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
		setBehindContentView(getBehindView());
		// Read only after both views are set, and stored for closeSlidingMenu, which needs
		// onCreate to have run.
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setShadowWidthRes(R.dimen.ttp_sliding_area);
		mSlidingMenu.setBehindOffsetRes(R.dimen.ttp_sliding_area);
		mSlidingMenu.setShadowWidth(getResources().getDimensionPixelSize(R.dimen.ttp_sliding_area));
		mSlidingMenu.setFadeDegree(0.35F);
		// Margin touch mode lets the menu be dragged open only from the screen edge.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
	
	protected void closeSlidingMenu() {
		mSlidingMenu.showContent();
	}
	
	protected abstract int getContentView();
	protected abstract int getBehindView();
	
}
