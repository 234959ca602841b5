/*
 * Shows one order's details as a full-screen list of label/value rows, built once in onCreate from
 * the order and booking status. Both setOrder and setBookingStatus must be called before the
 * dialog is created, because onCreate reads both fields directly. The booking status decides which
 * rows appear. Payment and feedback rows are left out while the status equals CURRENT, and a Fees
 * row appears only for CANCELLED. The trip, vehicle and option rows are always added. All rows are
 * collected in a local list in display order, then handed to the adapter in one call.
 */
package net.garsarex.passenger.mobile.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import net.garsarex.android.core.models.BookingStatus;
import net.garsarex.android.core.models.Order;
import net.garsarex.android.utils.dialog.FullScreenDialog;
import net.garsarex.android.utils.misc.UnitUtils;
import net.garsarex.android.utils.model.KeyValuePair;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.fragments.order.history.OrderFullInfoAdapter;
import net.garsarex.passenger.mobile.android.misc.DateTimeUtils;
import net.garsarex.passenger.mobile.android.misc.NumberUtils;
import net.garsarex.passenger.mobile.android.misc.StringUtils;

import static net.garsarex.android.core.models.BookingStatus.CANCELLED;
import static net.garsarex.android.core.models.BookingStatus.CURRENT;
import static net.garsarex.passenger.mobile.android.misc.NumberUtils.twoDigitAfterPoint;
import static net.garsarex.passenger.mobile.android.misc.StringUtils.number2String;

public class OrderFullInfoDialog extends FullScreenDialog {

    //Models
    private Order mOrder;
    /**
     * Compared through getStatus() values rather than by identity; it only selects which rows go
     * into the list.
     */
    private BookingStatus mBookingStatus;

    //Adapters
    private OrderFullInfoAdapter mPastBookFullInfoArrayAdapter;

    //Views
    private ListView mPastBookFullInfoList;

    public OrderFullInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected int getView() {
        // Layout of the dialog itself; each row uses the separate item layout passed to the
        // adapter in onCreate.
        return R.layout.view_past_book_full_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Rows are built here from the field values as they stand when the dialog is created.
        super.onCreate(savedInstanceState);

        //Views
        mPastBookFullInfoList = (ListView) findViewById(R.id.past_book_full_info_list);

        //Apply Adapters
        mPastBookFullInfoArrayAdapter = new OrderFullInfoAdapter(getContext(), R.layout.view_past_book_full_info_list_item, new ArrayList<KeyValuePair>());
        // The adapter starts with an empty list and only receives rows once the whole set is built
        // below.
        mPastBookFullInfoList.setAdapter(mPastBookFullInfoArrayAdapter);

        // Row order in this list is the order shown on screen, so inserting a row here changes its
        // position in the dialog.
        ArrayList<KeyValuePair> past_book_populator = new ArrayList<>();

        // date ------------------
        past_book_populator.add(new KeyValuePair("Date", DateTimeUtils.dateFormatWithMonthAndNumberAndYear(mOrder.getOrderDate())));

        // trip status ------------------
        if (mBookingStatus.getStatus() != CURRENT.getStatus()) {
            // This row and every later one guarded by the same test is skipped for a CURRENT
            // booking. So an ongoing trip shows no trip status, totals, tip, payment method,
            // rating or comment.
            past_book_populator.add(new KeyValuePair("Trip Status", mOrder.getTripStatus()));
        }

        // total paid ----------------------
        if (mBookingStatus.getStatus() != CURRENT.getStatus())
            past_book_populator.add(new KeyValuePair("Total Paid", number2String(twoDigitAfterPoint(mOrder.getTotalPaid()))));


        // tip -----------------------------------------
        if (mBookingStatus.getStatus() != CURRENT.getStatus())
            past_book_populator.add(new KeyValuePair("Tip", number2String(twoDigitAfterPoint(mOrder.getTip()))));

        // fees ---------------------------------------
        if (mBookingStatus.getStatus() == CANCELLED.getStatus())
            past_book_populator.add(new KeyValuePair("Fees", number2String(twoDigitAfterPoint(mOrder.getCancellationFee()))));

        // payment method -------------------------------
        if (mBookingStatus.getStatus() != CURRENT.getStatus())
            past_book_populator.add(new KeyValuePair("Payment Method", mOrder.getPaymentMethod()));

        // rating left --------------------------------
        if (mBookingStatus.getStatus() != CURRENT.getStatus()) {
            // A rating of exactly 0.0 counts as no rating and shows "N/A". Any other value goes
            // through oneDigitAfterPoint before number2String; for example, 4.25 is reduced to one
            // decimal digit.
            String rating_left = mOrder.getRating() == 0.0f ? "N/A" : StringUtils.number2String(NumberUtils.oneDigitAfterPoint(mOrder.getRating()));
            // Added only under the same not-CURRENT guard as the rating computed above.
            past_book_populator.add(new KeyValuePair("Rating Left", rating_left));
        }

        // comment left ---------------------------------
        if (mBookingStatus.getStatus() != CURRENT.getStatus())
            past_book_populator.add(new KeyValuePair("Comment Left", mOrder.getDriverComment()));

        // cab company ---------------------------------
        past_book_populator.add(new KeyValuePair("Cab Company", mOrder.getCabCompany()));

        // driver -------------------------------------
        past_book_populator.add(new KeyValuePair("Driver", StringUtils.driverFullNameShortRepresentation(mOrder.getDriverName())));

        // vehicle lpn ---------------------------------
        past_book_populator.add(new KeyValuePair("Vehicle LPN", mOrder.getTaxiRegistrationNumber()));

        // pickup time ---------------------------------
        past_book_populator.add(new KeyValuePair("Pickup Time", DateTimeUtils.dateToClockWithAMPM(mOrder.getPickupTime())));

        // pickup address --------------------------------------
        past_book_populator.add(new KeyValuePair("Pickup Address", mOrder.getStartPoint()));

        // dropoff address --------------------- ------------------
        past_book_populator.add(new KeyValuePair("Dropoff Address", mOrder.getDestinationPoint()));

        // trip duration ---------------------------------------
        past_book_populator.add(new KeyValuePair("Trip Duration", number2String(twoDigitAfterPoint(mOrder.getPickupTimeInMinutes())) + " min"));

        // distance travelled in meters, converted to miles
        float distance = mOrder.getTravelDistance();
        // The stored distance is in meters and is divided by UnitUtils.MILES_TO_METER only when
        // positive. Zero or negative input, for example -5, becomes 0, so the row never shows a
        // negative distance.
        if (distance > 0)
            distance = distance / UnitUtils.MILES_TO_METER;
        else
            distance = 0;

        // Shown with two decimals followed by the " mil " suffix.
        past_book_populator.add(new KeyValuePair("Distance Travelled", number2String(twoDigitAfterPoint(distance)) + " mil "));

        // no of passengers ------------------------------------------
        past_book_populator.add(new KeyValuePair("Passengers", number2String(mOrder.getPassengers())));

        // no of bags ---------------------------------------------
        past_book_populator.add(new KeyValuePair("Bags", number2String(mOrder.getBags())));

        // infant chair ----------------------------------------------
        past_book_populator.add(new KeyValuePair("infant Chair", mOrder.isInfantChair() ? "YES" : "NO"));

        // wheel chair -------------------------------------------
        past_book_populator.add(new KeyValuePair("Wheel Chair ", mOrder.isWheelChair() ? "YES" : "NO"));

        // Adds every collected row in one call so the list fills with the complete set at once.
        mPastBookFullInfoArrayAdapter.addAll(past_book_populator);
    }

    /**
     * Must be called before the dialog is first shown, since onCreate dereferences mOrder without
     * a null check.
     */
    public void setOrder(Order order) {
        this.mOrder = order;
    }

    /**
     * Must be called before the dialog is first shown; onCreate compares its status against
     * CURRENT and CANCELLED.
     */
    public void setBookingStatus(BookingStatus bookingStatus) {
        this.mBookingStatus = bookingStatus;
    }
}
