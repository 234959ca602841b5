/*
 * Reads display metrics from the context's resources to get the screen width in pixels and to
 * convert dp to pixels.
 */
package net.garsarex.passenger.mobile.android.misc;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

	public static float getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	

	public static int dpToPixel(float dp, Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The scale is densityDpi/160, so 10 dp at 320 dpi gives 20 px; any fraction is truncated.
		return (int) ((dm.densityDpi/160.0f) * dp);
	}

}
