/*
 * Base for screens that show a single fragment: it builds a full-screen container in code and asks
 * the subclass for the fragment through getFragment, only on first creation.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class ActivityWithFragment extends BaseActivity {

	/**
	 * Fixed id of the container built in code, which the fragment manager uses to put a saved
	 * fragment back after the activity is recreated.
	 */
	private static final int FRAGMENT_CONTAINER_VIEW_ID = 17;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout contentView = new LinearLayout(this);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		FrameLayout fragContainer = new FrameLayout(this);
		fragContainer.setId(FRAGMENT_CONTAINER_VIEW_ID);
		fragContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		contentView.addView(fragContainer);
		setContentView(contentView);
		
		// After recreation the fragment manager re-adds the saved fragment itself, so adding
		// another here would show two copies.
		if(savedInstanceState == null){
			getSupportFragmentManager().beginTransaction().add(FRAGMENT_CONTAINER_VIEW_ID, getFragment()).commit();
		}
	}
	
	protected abstract Fragment getFragment();

}
