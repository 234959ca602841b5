/*
 * Contract for any object that can hand out a current Bid.
 */
package net.garsarex.passenger.mobile.android.misc;

import net.garsarex.android.core.models.Bid;

public interface BidProvider {
	public Bid getBid();
}
