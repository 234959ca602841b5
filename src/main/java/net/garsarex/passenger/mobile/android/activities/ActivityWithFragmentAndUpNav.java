/*
 * Adds an Up arrow to the action bar of single-fragment screens and handles it by finishing the
 * activity, which returns to the screen beneath.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.os.Bundle;
import android.view.MenuItem;

public abstract class ActivityWithFragmentAndUpNav extends ActivityWithFragment {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
