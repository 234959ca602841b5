/*
 * Fails fast with IllegalAccessError when a fragment has no arguments bundle.
 */
package net.garsarex.passenger.mobile.android.misc;

import android.support.v4.app.Fragment;

public class FragmentUtils {

	public static void requireArgsFor(Fragment f) {
		if (f.getArguments() == null) {
			throw new IllegalAccessError("Arguments are required for fragment: "
					+ f.getClass());
		}
	}
}
