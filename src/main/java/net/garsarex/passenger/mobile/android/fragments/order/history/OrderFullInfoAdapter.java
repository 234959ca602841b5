/*
 * Shows a list of key/value pairs as two-column rows. Each row is inflated fresh, gets the key,
 * and gets the value's toString when a value is present.
 */
package net.garsarex.passenger.mobile.android.fragments.order.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.garsarex.android.utils.model.KeyValuePair;
import net.garsarex.passenger.mobile.android.R;

public class OrderFullInfoAdapter extends ArrayAdapter<KeyValuePair> {
	private final Context mContext;
	private final ArrayList<KeyValuePair> mPairs;

	public OrderFullInfoAdapter(Context context, int resource,
			List<KeyValuePair> pairs) {
		super(context, resource, pairs);
		mContext = context;
		// The cast means the caller must pass an ArrayList; any other List type makes the
		// constructor throw ClassCastException.
		mPairs = (ArrayList<KeyValuePair>) pairs;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeyValuePair pair = mPairs.get(position);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(
				R.layout.view_past_book_full_info_list_item, parent, false);

		TextView key = (TextView) rowView
				.findViewById(R.id.tt_past_booking_option_key);
		TextView value = (TextView) rowView
				.findViewById(R.id.tt_past_booking_option_value);

		key.setText(pair.getKey());

		// When the value is null, the value view keeps whatever text the layout gives it.
		if (pair.getValue() != null) {
			value.setText(pair.getValue().toString());
		}

		return rowView;
	}
}
