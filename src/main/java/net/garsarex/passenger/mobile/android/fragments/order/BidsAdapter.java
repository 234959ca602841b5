/*
 * Turns each Bid in the list into a row: it inflates the row layout, then fills in the time to the
 * passenger, the fare rounded to two decimals, a shortened driver name, the company, the rating
 * and the row's place in the list. Rows are read from the same list that the constructor hands to
 * ArrayAdapter.
 */
package net.garsarex.passenger.mobile.android.fragments.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.garsarex.android.core.models.Bid;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.misc.NumberUtils;
import net.garsarex.passenger.mobile.android.misc.StringUtils;

public class BidsAdapter extends ArrayAdapter<Bid> {
	private final Context context;
	private final ArrayList<Bid> bids;

	public BidsAdapter(Context context, int resource, ArrayList<Bid> bids) {
		super(context, resource, bids);
		this.context = context;
		this.bids = bids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bid bid = bids.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.view_booking_offers_item,
				parent, false);

		TextView arrivalTimeView = (TextView) rowView
				.findViewById(R.id.bid_time_to_passenger);
		arrivalTimeView.setText(StringUtils.formatter(
				R.string.tt_book_trip_time_to_passenger, getContext(),
				bid.getTimeToPassenger()));

		// The amount becomes a two-decimal string first, because the fare resource is filled
		// through String.format with string arguments only.
		String formatedBidAmount = NumberUtils.twoDigitAfterPoint(bid.getBidAmount());
		TextView amountView = (TextView) rowView
				.findViewById(R.id.bid_amount);
		amountView.setText(StringUtils.formatter(
				R.string.tt_book_trip_est_fare, getContext(),
				formatedBidAmount));

		TextView driverName = (TextView) rowView
				.findViewById(R.id.bid_driver_name);
		driverName.setText(StringUtils.driverFullNameShortRepresentation(bid
				.getDriverName()));

		TextView companyNameText = (TextView) rowView
				.findViewById(R.id.bid_company_name);
		companyNameText.setText(bid.getCompanyName());

		TextView rating = (TextView) rowView.findViewById(R.id.bid_driver_rating);
		String driverRating = NumberUtils.twoDigitAfterPoint((bid.getDriverRating()));
		rating.setText(StringUtils.number2String(driverRating));

		TextView listCount = (TextView) rowView.findViewById(R.id.bid_list_count);
		// The position is zero-based, so the third of five bids shows "3 OF 5".
		listCount.setText((position + 1) + " OF " + bids.size());

		return rowView;
	}
}
