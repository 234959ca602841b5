/*
 * Contract for a check that reports its outcome later through a SimpleCallback.
 */
package net.garsarex.passenger.mobile.android.check;

import net.garsarex.android.utils.common.SimpleCallback;

public interface Checker {
	void onCheck(SimpleCallback simpleCallback);
}
