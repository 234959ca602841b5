/*
 * Draws one row per past order: the order date split into a month-and-day part and a year, the
 * total paid and the tip through the dollar format, the rating or N/A, clock times for pickup and
 * delivery, shortened start and end streets, and a status strip. The strip's background comes from
 * a single resource id set through setColor, which every row shares.
 */
package net.garsarex.passenger.mobile.android.fragments.order.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.garsarex.android.core.models.Order;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.misc.DateTimeUtils;
import net.garsarex.passenger.mobile.android.misc.NumberUtils;
import net.garsarex.passenger.mobile.android.misc.StringUtils;

public class OrderHistoryAdapter extends ArrayAdapter<Order> {
	private final Context mContext;
	private final ArrayList<Order> mBooks;
	/**
	 * Background resource id for the status strip of every row; it stays 0 until setColor is
	 * called.
	 */
	private int color;

	public OrderHistoryAdapter(Context context, int resource,
			ArrayList<Order> books) {
		super(context, resource, books);
		mContext = context;
		mBooks = books;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Order book = mBooks.get(position);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.view_past_booking_item,
				parent, false);

		TextView orderedDate = (TextView) rowView
				.findViewById(R.id.past_booking_order_date_month);
		orderedDate.setText(DateTimeUtils
				.dateShortFormatWithMonthAndNumber(book.getOrderDate()));

		// The year is read through a Calendar in the device's default time zone. The month-and-day
		// helper above returns "" for a null date, but setTime needs a non-null order date.
		Calendar cal = new GregorianCalendar();
		cal.setTime(book.getOrderDate());
		orderedDate = (TextView) rowView
				.findViewById(R.id.past_booking_order_date_year);
		orderedDate.setText(StringUtils.number2String(cal
				.get(Calendar.YEAR)));

		TextView totalPrice = (TextView) rowView
				.findViewById(R.id.tt_past_booking_agreed_tariff);
		totalPrice
				.setText(StringUtils.formatter(R.string.tt_dolar,
						getContext(),
						StringUtils.number2String(NumberUtils.twoDigitAfterPoint(book
								.getTotalPaid()))));

		TextView tip = (TextView) rowView.findViewById(R.id.tt_past_booking_tip);
		tip.setText(StringUtils.formatter(R.string.tt_dolar, getContext(),
						StringUtils.number2String(NumberUtils.twoDigitAfterPoint(book.getTip()))));

		// A rating of exactly 0.0 counts as unrated and shows N/A; any other rating is shown with
		// one decimal.
		String rating = book.getRating() == 0.0f?StringUtils.NA:NumberUtils.oneDigitAfterPoint(book
				.getRating());

		TextView ratingText = (TextView) rowView.findViewById(R.id.tt_past_booking_rating);
		ratingText.setText(rating);
		
		// If the pickup time is null, this view keeps its layout text.
		if (book.getPickupTime() != null) {
			TextView pickupTime = (TextView) rowView
					.findViewById(R.id.tt_past_booking_order_time);
			pickupTime.setText(DateTimeUtils.dateToClockWithAMPM(book
					.getPickupTime()));
		}

		// A null delivered date leaves the second clock view untouched.
		if (book.getDeliveredDate() != null) {
			TextView dropOfTime = (TextView) rowView
					.findViewById(R.id.tt_past_booking_pickup_time);
			dropOfTime.setText(DateTimeUtils.dateToClockWithAMPM(book
					.getDeliveredDate()));
		}

		TextView startPoint = (TextView) rowView
				.findViewById(R.id.tt_past_booking_start_street);
		// Passing null uses the default length of 10, so "Main Street 12" is shown as "Main
		// St...".
		startPoint.setText(StringUtils.makeStringShortEfect(
				book.getStartPoint(), null));

		TextView destinationPoint = (TextView) rowView
				.findViewById(R.id.tt_past_booking_end_street);
		destinationPoint.setText(StringUtils.makeStringShortEfect(
				book.getDestinationPoint(), null));

		LinearLayout color = (LinearLayout) rowView
				.findViewById(R.id.tt_past_booking_item_status_color);
		// The local LinearLayout named color hides the field, so the field is reached through
		// this.color.
		color.setBackgroundResource(this.color);

		return rowView;
	}
}
