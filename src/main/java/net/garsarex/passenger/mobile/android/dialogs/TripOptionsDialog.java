/*
 * Edits passenger and bag counts and two yes/no options, a wheelchair and an infant seat, before
 * reporting them to a caller. show(...) seeds four fields and shows the dialog; onCreate writes
 * the counts into text views and sets the option icons. After that, the displayed text holds the
 * counts: each click reads it with getValue, changes it and writes it back. The two options live
 * in boolean fields that are flipped on each tap. Done reports the parsed counts and both flags
 * through Callbacks; Cancel reports a cancel. Both dismiss the dialog.
 */
package net.garsarex.passenger.mobile.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.garsarex.android.utils.dialog.FullScreenDialog;
import net.garsarex.passenger.mobile.android.R;

public class TripOptionsDialog extends FullScreenDialog implements View.OnClickListener {
    private TextView mBags;
    private TextView mPassengers;

    private ImageView mBagsIncrease;
    private ImageView mBagsDecrease;
    private ImageView mPassengersIncrease;
    private ImageView mPassengersDecrease;
    private ImageView mWheelchair;
    private ImageView mInfantSeat;

    private Callbacks mCallbacks;

    /**
     * Only seeds the display in onCreate; clicks update the text views, not this field.
     */
    private int mPassengersCount;
    private int mBagsCount;
    /**
     * Current option state, flipped by taps and sent unchanged on Done.
     */
    private boolean mIsWheelChair;
    private boolean mIsInfantChair;


    public TripOptionsDialog(Context context) {
        super(context);
    }

    /**
     * Use this instead of plain show() to seed the values. Plain show() uses whatever the fields
     * already hold, zero and false at first.
     */
    public void show(int passengersCount, int bagsCount, boolean isWheelChair, boolean isInfantChair) {
        mPassengersCount = passengersCount;
        mBagsCount = bagsCount;
        mIsWheelChair = isWheelChair;
        mIsInfantChair = isInfantChair;

        show();
    }

    @Override
    protected int getView() {
        return R.layout.view_trip_options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBags = (TextView) findViewById(R.id.tt_trip_options_bags_count);
        mPassengers = (TextView) findViewById(R.id.tt_trip_options_passenger_count);

        mBagsIncrease = (ImageView) findViewById(R.id.tt_trip_options_bags_increase);
        mBagsDecrease = (ImageView) findViewById(R.id.tt_trip_options_bags_decrease);
        mPassengersIncrease = (ImageView) findViewById(R.id.tt_trip_options_passengers_increase);
        mPassengersDecrease = (ImageView) findViewById(R.id.tt_trip_options_passengers_decrease);
        mWheelchair = (ImageView) findViewById(R.id.tt_trip_options_wheelchair);
        mInfantSeat = (ImageView) findViewById(R.id.tt_trip_options_child_seat);

        mBagsIncrease.setOnClickListener(this);
        mBagsDecrease.setOnClickListener(this);
        mPassengersIncrease.setOnClickListener(this);
        mPassengersDecrease.setOnClickListener(this);
        mWheelchair.setOnClickListener(this);
        mInfantSeat.setOnClickListener(this);

        findViewById(R.id.tt_cancel).setOnClickListener(this);
        findViewById(R.id.tt_done).setOnClickListener(this);

        // Written as plain integers so getValue can parse them back on each click.
        mPassengers.setText(String.valueOf(mPassengersCount));
        mBags.setText(String.valueOf(mBagsCount));

        // Draws the icons from the seeded flags so they match the values Done will report.
        setWheelChairActive(mIsWheelChair);
        setInfantSeatActive(mIsInfantChair);

    }

    @Override
    public void onClick(View v) {
        int currentValue;
        switch (v.getId()) {
            case R.id.tt_trip_options_passengers_decrease:
                currentValue = getValue(mPassengers);
                // Clamps at zero: at 0 the count stays 0 and the decrease button is disabled.
                currentValue = Math.max(currentValue - 1, 0);
                mPassengersDecrease.setEnabled(currentValue > 0);
                mPassengers.setText(currentValue + "");
                break;
            case R.id.tt_trip_options_passengers_increase:
                currentValue = getValue(mPassengers);
                // Stops at 9: from 8 a click gives 9, and a further click at 9 changes nothing.
                if (currentValue != 9) {
                    currentValue = currentValue + 1;
                    // Re-enables the decrease button once the count is above zero, since any
                    // increase leaves it at 1 or more.
                    mPassengersDecrease.setEnabled(currentValue > 0);
                    mPassengers.setText(currentValue + "");
                }
                break;

            case R.id.tt_trip_options_bags_decrease:
                currentValue = getValue(mBags);
                // Same zero clamp as passengers: for example, 1 becomes 0 and disables the bag
                // decrease button.
                currentValue = Math.max(currentValue - 1, 0);
                mBagsDecrease.setEnabled(currentValue > 0);
                mBags.setText(currentValue + "");
                break;

            case R.id.tt_trip_options_bags_increase:
                currentValue = getValue(mBags);
                if (currentValue != 9) {
                    currentValue = currentValue + 1;
                    mBagsDecrease.setEnabled(currentValue > 0);
                    mBags.setText(currentValue + "");
                }
                break;

            case R.id.tt_trip_options_wheelchair:

                // Flips the flag first, then redraws the icon from it, so icon and reported value
                // stay in step.
                mIsWheelChair = !mIsWheelChair;
                setWheelChairActive(mIsWheelChair);
                break;

            case R.id.tt_trip_options_child_seat:

                // Same flip-then-redraw order as the wheelchair option.
                mIsInfantChair = !mIsInfantChair;
                setInfantSeatActive(mIsInfantChair);
                break;
            case R.id.tt_cancel:
                if(mCallbacks != null){
                    mCallbacks.onTripOptionsCancel();
                }
                dismiss();
                break;
            case R.id.tt_done:
                if(mCallbacks != null){
                    // Counts come from the displayed text rather than the seed fields, so they
                    // reflect every click made.
                    mCallbacks.onTripOptionsSet(getValue(mPassengers), getValue(mBags), mIsWheelChair, mIsInfantChair);
                }
                dismiss();
                break;
        }
    }

    /**
     * Shows the active or disabled child-seat icon to match the given state.
     */
    private void setInfantSeatActive(boolean infantSeatActive) {
        if (infantSeatActive) {
            mInfantSeat.setImageResource(R.drawable.ic_child_seat_option_holo_dark_active);
        } else {
            mInfantSeat.setImageResource(R.drawable.ic_child_seat_option_holo_dark_disabled);
        }
    }

    /**
     * Shows the active or disabled wheelchair icon to match the given state.
     */
    private void setWheelChairActive(boolean wheelChairActive) {
        if (wheelChairActive) {
            mWheelchair.setImageResource(R.drawable.ic_wheelchair_option_holo_dark_active);
        } else {
            mWheelchair.setImageResource(R.drawable.ic_wheelchair_option_holo_dark_disabled);
        }
    }

    private int getValue(TextView textView) {
        // Integer.parseInt throws on non-numeric text. Here the text is only ever set from ints,
        // so it parses.
        return Integer.parseInt(textView.getText().toString());
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Exactly one method fires per close, chosen by the button pressed, and only if callbacks were
     * set.
     */
    public interface Callbacks{
        void onTripOptionsSet(int passengersCount, int bagsCount, boolean isWheelChair, boolean isInfantChair);
        void onTripOptionsCancel();
    }
}
