/*
 * Lets the user choose a pickup of "now" or a later day and time. show(Date) stores an initial
 * time and shows the dialog; onCreate opens in Later mode with the picker preset when a time was
 * given, and in Now mode otherwise. The Now and Later buttons swap icons and colours and enable or
 * disable the picker. The picker's enabled state is the single mode flag that Done reads. Done
 * stays disabled while a Later time is in the past. On Done, the callback receives null values for
 * Now, or the picker's time and short name for Later.
 */
package net.garsarex.passenger.mobile.android.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.garsarex.android.utils.dialog.FullScreenDialog;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.widget.DayTimePickerView;

public class PickupTimeDialog extends FullScreenDialog implements View.OnClickListener {
    private TextView mNow;
    private TextView mLater;
    private DayTimePickerView mDayTimePicker;

    private Drawable mActiveTimeDrawable;
    private Drawable mDisabledTimeDrawable;

    private Callbacks mCallbacks;
    /**
     * Null means no preset time, which opens the dialog in Now mode.
     */
    private Date mPickupTime;

    public PickupTimeDialog(Context context) {
        super(context);
    }

    /**
     * Use this instead of plain show() to preset the picker. Plain show() reuses whatever value
     * was stored before.
     */
    public void show(Date pickupTime) {
        mPickupTime = pickupTime;
        show();
    }

    @Override
    protected int getView() {
        return R.layout.view_pickup_time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNow = (TextView) findViewById(R.id.tt_trip_options_now);
        mLater = (TextView) findViewById(R.id.tt_trip_options_later);

        mNow.setOnClickListener(this);
        mLater.setOnClickListener(this);

        findViewById(R.id.tt_done).setOnClickListener(this);
        // Done and Cancel are routed to the same onClick as the Now and Later buttons.
        findViewById(R.id.tt_cancel).setOnClickListener(this);

        mActiveTimeDrawable = getContext().getResources().getDrawable(R.drawable.ic_pickup_time_holo_dark_active);
        mDisabledTimeDrawable = getContext().getResources().getDrawable(R.drawable.ic_pickup_time_holo_dark_disabled);

        //Positive Button
        final View done = findViewById(R.id.tt_done);

        mDayTimePicker = (DayTimePickerView) findViewById(R.id.tt_pickup_time_picker);
        mDayTimePicker.setOnDayTimeChangedListener(new DayTimePickerView.OnDayTimeChangedListener() {
            @Override
            public void onDayChanged(Date dayTime) {
                // compareTo above zero means the current moment is after the chosen time, so Done
                // is disabled. An exactly equal time still counts as allowed.
                boolean pastDateChosen = new Date().compareTo(dayTime) > 0;
                done.setEnabled(!pastDateChosen);

            }
        });

        if (mPickupTime != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mPickupTime);

            // Calendar.HOUR is the 12-hour field and is paired with AM_PM; for example, 14:30
            // gives hour 2, minute 30 and PM.
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);
            int amPm = calendar.get(Calendar.AM_PM);

            mDayTimePicker.setValue(mPickupTime, hour, minute, amPm == Calendar.AM ? "AM" : "PM");
            // Called after setValue so the Done check inside enableLater tests the preset time
            // rather than the picker's previous value.
            enableLater();
        } else {
            enableNow();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tt_cancel:
                if (mCallbacks != null) {
                    mCallbacks.onPickupTimeCancel();
                }
                dismiss();
                break;

            case R.id.tt_done:
                if (mCallbacks != null) {
                    Date date = null;
                    String name = null;
                    // A disabled picker means Now mode, so both date and name stay null in the
                    // callback.
                    if (mDayTimePicker.isEnabled()) {
                        date = mDayTimePicker.getDayTime();
                        name = mDayTimePicker.dateToShortName(date);
                    }
                    // Skipped entirely when no callbacks are set, but the dialog is still
                    // dismissed below.
                    mCallbacks.onPickupTimeSet(date, name);
                }

                dismiss();
                break;

            case R.id.tt_trip_options_now:
                enableNow();
                break;

            case R.id.tt_trip_options_later:
                enableLater();
                break;
        }
    }

    private void enableLater() {
        mLater.setCompoundDrawablesWithIntrinsicBounds(null, mActiveTimeDrawable, null, null);
        mNow.setCompoundDrawablesWithIntrinsicBounds(null, mDisabledTimeDrawable, null, null);

        mLater.setTextColor(getContext().getResources().getColor(R.color.tt_white));
        mNow.setTextColor(getContext().getResources().getColor(R.color.tt_gray_3));

        mDayTimePicker.setEnabled(true);
        // Uses the same past-time rule as the change listener, so switching to Later with a past
        // time disables Done at once.
        findViewById(R.id.tt_done).setEnabled(!new Date().after(mDayTimePicker.getDayTime()));
    }

    private void enableNow() {
        mNow.setCompoundDrawablesWithIntrinsicBounds(null, mActiveTimeDrawable, null, null);
        mLater.setCompoundDrawablesWithIntrinsicBounds(null, mDisabledTimeDrawable, null, null);

        mLater.setTextColor(getContext().getResources().getColor(R.color.tt_gray_3));
        mNow.setTextColor(getContext().getResources().getColor(R.color.tt_white));

        // Turning the picker off is what marks Now mode for the Done handler.
        mDayTimePicker.setEnabled(false);
        // Now is never in the past, whatever time the picker holds.
        findViewById(R.id.tt_done).setEnabled(true);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public interface Callbacks {
        void onPickupTimeSet(Date pickupTime, String shortName);

        void onPickupTimeCancel();
    }
}
