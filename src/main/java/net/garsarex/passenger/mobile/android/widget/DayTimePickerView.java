/*
 * Lets the user pick a day within the coming month and a 12-hour clock time on four wheels, then
 * reports the combined moment as a Date. The constructor inflates the layout, and onFinishInflate
 * then looks up the wheels, fills them and wires them, so getDayTime and setValue need it to have
 * run first. Every wheel change goes through onValueChange, which rebuilds the Date with
 * getDayTime and hands it to the listener. The day wheel's value is a 1-based index into
 * mDayInfos.
 */
package net.garsarex.passenger.mobile.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;
import net.garsarex.passenger.mobile.android.R;

public class DayTimePickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public static final String AM = "AM";
    public static final String PM = "PM";

    private OnDayTimeChangedListener mDateChangedListener;

    private NumberPicker mDays;
    private NumberPicker mHours;
    private NumberPicker mMinutes;
    private NumberPicker mAmPm;

    /**
     * Day entries in wheel order: wheel value v maps to index v - 1, and entry 0 is today.
     */
    private List<DayInfo> mDayInfos;

    public DayTimePickerView(final Context context) {
        this(context, null);
    }

    public DayTimePickerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_day_time_picker, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mDays = (NumberPicker) findViewById(R.id.days);
        mHours = (NumberPicker) findViewById(R.id.hours);
        mMinutes = (NumberPicker) findViewById(R.id.minutes);
        mAmPm = (NumberPicker) findViewById(R.id.am_pm);

        mDayInfos = listDays();
        mDays.setMinValue(1);
        // The count is the number of days from now to the same date next month, e.g. 31 from Jan
        // 15 to Feb 15.
        mDays.setMaxValue(mDayInfos.size());
        mDays.setDisplayedValues(daysToNames(mDayInfos));

        mHours.setMinValue(1);
        mHours.setMaxValue(12);

        mMinutes.setMinValue(0);
        mMinutes.setMaxValue(59);

        mAmPm.setMinValue(0);
        mAmPm.setMaxValue(1);
        // Value 0 shows AM and 1 shows PM, and both getDayTime and setValue depend on that order.
        mAmPm.setDisplayedValues(new String[] { AM, PM });

        mDays.setOnValueChangedListener(this);
        mHours.setOnValueChangedListener(this);
        mMinutes.setOnValueChangedListener(this);
        mAmPm.setOnValueChangedListener(this);

        // Preselects the day and time one hour from now; near midnight that is tomorrow.
        final Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.HOUR, 1);
        setValue(c.getTime(), c.get(Calendar.HOUR), c.get(Calendar.MINUTE), c.get(Calendar.AM_PM) == Calendar.AM ? AM : PM);
    }

    /**
     * Steps one day at a time from the current moment until one month later, then rebuilds each
     * date at midnight with GregorianCalendar, so the stored dates carry no time of day.
     */
    private List<DayInfo> listDays() {
        final Calendar thisMonth = Calendar.getInstance();
        final Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        final List<Date> dates = new ArrayList<Date>();
        // The loop uses before, so the date exactly one month out is left out; starting Mar 10 it
        // yields Mar 10 through Apr 9.
        while (thisMonth.before(nextMonth)) {
            dates.add(thisMonth.getTime());
            thisMonth.add(Calendar.DATE, 1);
        }
        final List<DayInfo> days = new ArrayList<DayInfo>();
        final Calendar c = Calendar.getInstance();
        for (final Date date : dates) {
            c.setTime(date);
            final DayInfo day = new DayInfo();
            day.date = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).getTime();
            day.name = calToShortName(c);
            days.add(day);
        }
        // Because this label no longer matches dateToShortName, getValueFor has to check for today
        // on its own.
        days.get(0).name = "Today";
        return days;
    }

    @Override
    public void onValueChange(final NumberPicker picker, final int oldVal, final int newVal) {
        if (mDateChangedListener != null)
            mDateChangedListener.onDayChanged(getDayTime());
    }

    public void setOnDayTimeChangedListener(final OnDayTimeChangedListener l) {
        mDateChangedListener = l;
    }

    public String dateToShortName(final Date d) {
        final Calendar c = Calendar.getInstance();
        c.setTime(d);
        return calToShortName(c);
    }

    public String calToShortName(final Calendar c) {
        final String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
        // Keeps the first three letters of the US English month name followed by the day of month,
        // e.g. "Feb 7".
        return month.substring(0, 3) + " " + c.get(Calendar.DATE);
    }

    private String[] daysToNames(final List<DayInfo> days) {
        final String[] names = new String[days.size()];
        for (int i = 0; i < days.size(); i++)
            names[i] = days.get(i).name;
        return names;
    }

    /**
     * Returns the 1-based wheel value: 1 for today, otherwise the position of the first entry
     * whose label equals the date's short name, or -1 if none matches, e.g. for a date two months
     * out.
     */
    private int getValueFor(final Date dc) {
        if (!isToday(dc)) {
            for (int i = 0; i < mDayInfos.size(); i++)
                if (mDayInfos.get(i).name.equals(dateToShortName(dc)))
                    return i + 1;
            return -1;
        }
        return 1;
    }

    /**
     * Compares only the day-of-year field of the current time and of d.
     */
    private boolean isToday(final Date d) {
        final Calendar c = Calendar.getInstance();
        final int doy = c.get(Calendar.DAY_OF_YEAR);
        c.setTime(d);
        return doy == c.get(Calendar.DAY_OF_YEAR);
    }

    public Date getDayTime() {
        // The stored date is at midnight, so setting hour, minute and AM_PM below gives the chosen
        // time on that day.
        final Date dateComponent = mDayInfos.get(mDays.getValue() - 1).date;
        final Calendar c = Calendar.getInstance();
        c.setTime(dateComponent);
        // Calendar.HOUR runs 0-11, so the picker's 12 maps to 0
        c.set(Calendar.HOUR, mHours.getValue() % 12);
        c.set(Calendar.MINUTE, mMinutes.getValue());
        // Worked values: wheel 12 with AM gives HOUR 0 AM, which is 00:xx, and wheel 12 with PM
        // gives 12:xx.
        c.set(Calendar.AM_PM, mAmPm.getValue() == 0 ? Calendar.AM : Calendar.PM);
        return c.getTime();
    }

    public void setValue(final Date dateComponent, final int hours, final int mins, final String ampm) {
        // A result of -1 leaves the day wheel as it was, while the time wheels are still set.
        final int val = getValueFor(dateComponent);
        if (val != -1)
            mDays.setValue(val);
        mHours.setValue(hours);
        mMinutes.setValue(mins);
        // Any string other than "AM", including null, selects PM.
        mAmPm.setValue(AM.equals(ampm) ? 0 : 1);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Passes the enabled state on to each wheel, since LinearLayout.setEnabled does not change
        // its children.
        mDays.setEnabled(enabled);
        mHours.setEnabled(enabled);
        mMinutes.setEnabled(enabled);
        mAmPm.setEnabled(enabled);
    }

    public static interface OnDayTimeChangedListener {
        /**
         * Called after every wheel change with the whole recomputed day and time.
         */
        void onDayChanged(Date newValue);
    }

    /**
     * Pairs a midnight date with its wheel label, and toString returns that label.
     */
    private static class DayInfo {
        private Date date;
        private String name;

        @Override
        public String toString() {
            return name;
        }
    }
}
