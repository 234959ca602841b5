package net.garsarex.android.utils.app;

import android.content.Intent;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of the activities with a sliding menu.
 */
public class BaseActivity extends SlidingFragmentActivity {

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
