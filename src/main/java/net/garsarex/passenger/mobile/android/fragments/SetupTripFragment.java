/*
 * Lets a passenger choose a pickup point and a destination on a map, set trip options, a pickup
 * time and a note, and turn them into a submitted order. Two swipeable list rows hold the two
 * locations, and at most one row is focused at a time. While a row is focused, the map centre is
 * reverse-geocoded in the background each time a touch on the map ends, and the result fills that
 * row. Choosing a place from the search screen sets the row directly and moves the camera, and a
 * one-shot flag suppresses the decode that this move would otherwise start. Get Quotes checks that
 * payment is available, requests driving directions between the two points, builds an Order from
 * the collected state, submits it and opens the booking screen.
 */
package net.garsarex.passenger.mobile.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.garsarex.android.core.models.Order;
import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.common.SimpleCallback;
import net.garsarex.android.utils.google.api.DirectionsResponseHandler;
import net.garsarex.android.utils.google.api.GoogleAPIUtils;
import net.garsarex.android.utils.model.Location;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.BookingActivity;
import net.garsarex.passenger.mobile.android.activities.ChooseDestinationActivity;
import net.garsarex.passenger.mobile.android.activities.CommonAction;
import net.garsarex.passenger.mobile.android.activities.PaymentInfoActivity;
import net.garsarex.passenger.mobile.android.check.PaymentAvailability;
import net.garsarex.passenger.mobile.android.dialogs.AddFavoriteDialog;
import net.garsarex.passenger.mobile.android.dialogs.AddNoteDialog;
import net.garsarex.passenger.mobile.android.dialogs.PickupTimeDialog;
import net.garsarex.passenger.mobile.android.dialogs.TripOptionsDialog;
import net.garsarex.passenger.mobile.android.misc.DisplayUtils;
import net.garsarex.passenger.mobile.android.widget.TouchableFrameLayout;

/**
 * Acts as the click listener for the toolbar buttons and for each row's search button, and onClick
 * dispatches on the view id.
 */
public class SetupTripFragment extends BaseFragment implements View.OnClickListener {
    private TextView mPickupTimeTextView;
    private TextView mPickupDay;
    private ImageView mLocationPin;
    private Button mGetQuotes;
    private SwipeListView mPlaceChoosers;
    private LocationAdapter mAdapter;
    /**
     * One-shot flag: setFrom and setTo set it, and the next beginDecodeLocationIfNecessary clears
     * it and skips decoding.
     */
    private boolean mSettingLocationManually;
    private Drawable mToDrawable;
    private Drawable mFromDrawable;
    /**
     * Last MotionEvent action seen by the map's frame layout. Decoding starts only when this is
     * ACTION_UP or ACTION_CANCEL.
     */
    private int mLatestTouchAction;
    /**
     * At most one lookup is tracked here. A new lookup cancels the previous one, and the field is
     * cleared when the task finishes or is cancelled.
     */
    private AsyncGeocoder mAsyncGeocoder;

    /**
     * Wheelchair and infant chair are kept as counts of 0 or 1 because the Order setters take
     * numbers. There is 1 passenger and 0 bags until the options dialog changes them.
     */
    private int mPassengers = 1, mBags, mWheelChair, mInfantChair;
    /**
     * Null means "now". addOrder then stamps the current time and marks the order as immediate.
     */
    private Date mPickupTime;
    private ImageView mAddNote;
    private String mNote = "";

    /**
     * Assigned only in processDecodedLocation, and only when the matching row is focused at that
     * moment. addOrder reads these, not the adapter rows.
     */
    private Location mFrom, mTo;
    /**
     * Goes from false to true only, so the Get Quotes styling is applied once and never reverted.
     */
    private boolean mGetQuotesEnabled;
    /**
     * Latest device fix reported by MapAware. It is handed to the search screen together with the
     * row's street.
     */
    private android.location.Location mLatestLocation;
    private MapAware mMapAware;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The callbacks must be registered before create() so that the map and location events
        // reach this fragment.
        mMapAware = new MapAware(getActivity(), getChildFragmentManager());
        mMapAware.setCallback(new MapAware.Callback() {

            @Override
            public void onLocationServiceConnected() {
                // Once location services connect, the pickup row (index 0) is focused. If it has
                // no location yet, the current map centre is decoded at once.
                enterSetLocationMode(0);
            }

            @Override
            public void onMapInitialized() {
                // A tap on the map closes any swiped-open row. If a row is focused, it leaves
                // set-location mode, which pins that row's location as a fixed marker.
                mMapAware.mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng point) {
                        mPlaceChoosers.closeOpenedItems();
                        if (mAdapter.getFocusedLocationPosition() != -1) {
                            exitSetLocationMode();
                        }
                    }
                });
                // Camera changes and touch dispatches both go through
                // beginDecodeLocationIfNecessary. Because it only checks the last touch action, a
                // camera change during a drag (ACTION_MOVE) is ignored, while one after the finger
                // lifts is decoded.
                mMapAware.mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition position) {
                        beginDecodeLocationIfNecessary();
                    }
                });
                mMapAware.getTouchableMapFragment().getTouchableFrameLayout()
                        .setOnDispatchTouchEventListener(new TouchableFrameLayout.OnDispatchTouchEventListener() {
                            @Override
                            public void onDispatchTouchEvent(MotionEvent ev) {
                                // The action must be recorded before the check, so that the
                                // ACTION_UP of this same event can start the decode.
                                mLatestTouchAction = ev.getAction();
                                beginDecodeLocationIfNecessary();
                            }
                        });
            }

            @Override
            public void locationOnChange(android.location.Location location) {
                mLatestLocation = location;
            }

        });
        mMapAware.create();

        // The centre pin shows one of these two images depending on whether the pickup or the
        // destination row is focused.
        mFromDrawable = getResources().getDrawable(R.drawable.ic_map_loc_pin_pickup);
        mToDrawable = getResources().getDrawable(R.drawable.ic_map_loc_pin_destination);
        mView = inflater.inflate(R.layout.fragment_setup_trip, container, false);
        mAddNote = (ImageView) mView.findViewById(R.id.tt_setup_trip_add_note);
        mPickupTimeTextView = (TextView) mView.findViewById(R.id.tt_setup_trip_pickup_time);
        mPickupDay = (TextView) mView.findViewById(R.id.tt_setup_trip_pickup_day);
        mGetQuotes = (Button) mView.findViewById(R.id.tt_setup_trip_get_quotes);
        mLocationPin = (ImageView) mView.findViewById(R.id.tt_setup_trip_set_location_pin);

        mView.findViewById(R.id.tt_setup_trip_my_location).setOnClickListener(this);
        mView.findViewById(R.id.tt_setup_trip_trip_options).setOnClickListener(this);
        mView.findViewById(R.id.tt_setup_trip_pickup_time_container).setOnClickListener(this);
        mAddNote.setOnClickListener(this);
        mGetQuotes.setOnClickListener(this);

        mPlaceChoosers = (SwipeListView) mView.findViewById(R.id.tt_setup_trip_place_choosers);
        mAdapter = new LocationAdapter(getActivity());
        mPlaceChoosers.setAdapter(mAdapter);
        float trackerWidth = getResources().getDimension(R.dimen.tt_set_location_tracker_width);
        float screenWidth = DisplayUtils.getScreenWidth(getActivity());
        // Swiping a row open leaves only the tracker width of its front view showing.
        mPlaceChoosers.setOffsetLeft(screenWidth - trackerWidth);
        mPlaceChoosers.setSwipeListViewListener(new BaseSwipeListViewListener() {

            // Shows the favourite star behind the opened row. If the row's location is already a
            // favourite, it switches to the tapped-star image.
            @Override
            public void onOpened(int position, boolean toRight) {
                // Looks the row up with getChildAt, so it relies on the visible child index
                // matching the adapter position.
                View v = getViewAt(position, R.id.tt_set_location_add_to_favoirite_container);
                v.setVisibility(View.VISIBLE);
                Location loc = mAdapter.getItem(position).mLocation;
                if (loc != null && loc.isFavorite()) {
                    ImageView image = (ImageView) v.findViewById(R.id.tt_set_location_add_to_favoirite);
                    image.setImageResource(R.drawable.ic_address_entry_star_tapped);
                }
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
                getViewAt(position, R.id.tt_set_location_add_to_favoirite_container)
                        .setVisibility(View.INVISIBLE);
            }

            // Leaves the current row first, so its marker is fixed at its own location before
            // focus moves. It then centres the camera on the tapped row's saved location, if any,
            // and focuses the tapped row.
            @Override
            public void onClickFrontView(int position) {
                mPlaceChoosers.closeOpenedItems();
                LocationInfo locInfo = mAdapter.getItem(position);
                exitSetLocationMode();
                Location location = locInfo.mLocation;
                if (location != null)
                    moveTo(location.getLatLng());
                enterSetLocationMode(position);
            }

            // Tapping the back view offers to save the row's location as a favourite, but only
            // when it exists and reports itself valid.
            @Override
            public void onClickBackView(int position) {
                Location loc = mAdapter.getItem(position).mLocation;
                if (loc != null && loc.isValid())
                    addFavourite(loc);
            }

            private View getViewAt(int position, int viewId) {
                View v = mPlaceChoosers.getChildAt(position);
                return v.findViewById(viewId);
            }
        });
        // Paints the option indicators with the defaults (1 passenger, 0 bags, no chairs) before
        // any dialog has been shown.
        synchronizeTripOptions();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map helper follows the fragment's resume and pause so that map and location updates
        // track its visibility.
        mMapAware.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapAware.pause();
    }

    protected void onMapInitialized() {
    }

    /**
     * Returns null until MapAware has a map. Callers pass this value straight on to moveTo or to
     * the geocoder.
     */
    private LatLng getScreenCenter() {
        return mMapAware.mMap != null ? mMapAware.mMap.getCameraPosition().target : null;
    }

    /**
     * Position 0 is the pickup row and any other value is the destination row. The centre pin
     * takes that row's image and the row's fixed marker is removed, since the pin now stands for
     * it. A row with no location yet is decoded at once from the current centre, without waiting
     * for a touch.
     */
    private void enterSetLocationMode(int position) {
        if (position == 0) {
            mLocationPin.setImageDrawable(mFromDrawable);
            mMapAware.removeFromIcon();
        } else {
            mLocationPin.setImageDrawable(mToDrawable);
            mMapAware.removeToIcon();
        }
        mAdapter.setFocused(position, true);
        if (mAdapter.getItem(position).mLocation == null)
            beginDecodeLatLng(getScreenCenter());
    }

    /**
     * Does nothing when no row is focused. Otherwise it hides the centre pin, places a fixed
     * marker at the focused row's location if it has one, and clears the focus.
     */
    private void exitSetLocationMode() {
        int locPosition = mAdapter.getFocusedLocationPosition();
        if (locPosition != -1) {
            Location location = mAdapter.getFocusedLocation();
            mLocationPin.setImageDrawable(null);
            if (location != null) {
                if (locPosition == 0) {
                    mMapAware.setFromIcon(location.getLatLng());
                } else {
                    mMapAware.setToIcon(location.getLatLng());
                }
            }
            mAdapter.clearFocus();
        }
    }

    private void beginDecodeLocationIfNecessary() {
        // Skipped once after setFrom or setTo move the camera themselves. The location for that
        // case is supplied directly, not decoded from the new map centre.
        if (mSettingLocationManually) {
            mSettingLocationManually = false;
            return;
        }
        // Only a finished gesture starts a lookup, so a drag does not start a new geocoder task
        // for every intermediate camera position.
        if (mLatestTouchAction == MotionEvent.ACTION_CANCEL || mLatestTouchAction == MotionEvent.ACTION_UP)
            beginDecodeLatLng(getScreenCenter());
    }

    /**
     * Runs only while a row is focused, and tags the task with that row. Cancelling the previous
     * task means only the most recent centre's result can be applied.
     */
    private void beginDecodeLatLng(LatLng point) {
        if (mAdapter.getFocusedLocationPosition() != -1) {
            if (mAsyncGeocoder != null)
                mAsyncGeocoder.cancel(true);
            mAsyncGeocoder = new AsyncGeocoder(point, mAdapter.getFocusedLocationPosition());
            mAsyncGeocoder.execute();
        }
    }

    /**
     * Applies a result only if the same row is still focused. For example, a lookup started for
     * row 0 whose result arrives after the user has focused row 1 finds 1 != 0 and is dropped. The
     * Get Quotes check runs either way.
     */
    private void processDecodedLocation(Location location, int locPosition) {
        int focusedLocPosition = mAdapter.getFocusedLocationPosition();
        if (focusedLocPosition != -1 && focusedLocPosition == locPosition) {
            mAdapter.setLocation(focusedLocPosition, location);
            if (focusedLocPosition == 0) {
                mFrom = location;
            } else {
                mTo = location;
            }
        }
        enableGetQuotesIfNeeded();
    }

    /**
     * Uses a fixed zoom of 16 around the point. Does nothing for a null point or before the map
     * exists.
     */
    private void moveTo(LatLng ll) {
        if (ll != null && mMapAware.mMap != null) {
            mMapAware.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16));
        }
    }

    /**
     * Leaves set-location mode first so that the focused row's pin becomes a fixed marker. The
     * dialog is prefilled with the current note, and cancelling keeps that note unchanged.
     */
    void addNote() {
        exitSetLocationMode();
        AddNoteDialog addNoteDialog = new AddNoteDialog(getActivity());
        addNoteDialog.setCallbacks(new AddNoteDialog.Callback() {
            @Override
            public void onNoteCancel(String note) {
            }

            @Override
            public void onNoteDone(String note) {
                mNote = note;
            }
        });
        addNoteDialog.show(mNote);

    }

    /**
     * The dialog works with booleans, while the fields store 0 or 1. Confirming converts them back
     * and repaints the indicators.
     */
    void tripOptions() {
        exitSetLocationMode();
        TripOptionsDialog tripOptionsDialog = new TripOptionsDialog(getActivity());
        tripOptionsDialog.setCallbacks(new TripOptionsDialog.Callbacks() {
            @Override
            public void onTripOptionsCancel() {
            }

            @Override
            public void onTripOptionsSet(int passengers, int bags, boolean wheelChair, boolean infantChair) {
                mPassengers = passengers;
                mBags = bags;
                mWheelChair = wheelChair ? 1 : 0;
                mInfantChair = infantChair ? 1 : 0;
                synchronizeTripOptions();
            }
        });
        tripOptionsDialog.show(mPassengers, mBags, mWheelChair > 0, mInfantChair > 0);
    }

    /**
     * Reads the views from mView, so it can only run after onCreateView has inflated the layout.
     * An indicator is shown as active only when its count equals 1.
     */
    void synchronizeTripOptions() {
        ((TextView) mView.findViewById(R.id.trip_passengers)).setText("" + mPassengers);
        ((TextView) mView.findViewById(R.id.trip_bags)).setText("" + mBags);
        mView.findViewById(R.id.trip_wheel_chair)
                .setBackgroundResource(
                        mWheelChair == 1 ? R.drawable.ic_wheelchair_option_holo_dark_active
                                : R.drawable.ic_wheelchair_option_holo_dark_disabled);
        mView.findViewById(R.id.trip_infant_chair)
                .setBackgroundResource(
                        mInfantChair == 1 ? R.drawable.ic_child_seat_option_holo_dark_active
                                : R.drawable.ic_child_seat_option_holo_dark_disabled);
    }

    void pickupTime() {
        exitSetLocationMode();
        PickupTimeDialog pickupTimeDialog = new PickupTimeDialog(getActivity());
        pickupTimeDialog.setCallbacks(new PickupTimeDialog.Callbacks() {
            @Override
            public void onPickupTimeCancel() {
            }

            @Override
            public void onPickupTimeSet(Date pickupTime, String day) {
                // A null time from the dialog means "now". The label then shows the tt_now string
                // and the day line is hidden.
                mPickupTime = pickupTime;
                if (mPickupTime != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(mPickupTime);
                    // Calendar.HOUR is the 12-hour field, 0 to 11, with 0 shown as 12. For
                    // example, 14:05 is shown as "2:05 PM" and 12:30 as "12:30 PM".
                    int hh = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
                    int mm = c.get(Calendar.MINUTE);
                    String ampm;
                    if (c.get(Calendar.AM_PM) == Calendar.AM)
                        ampm = "AM";
                    else
                        ampm = "PM";
                    // Minutes are zero-padded to two digits, so 9:05 in the morning becomes "9:05
                    // AM", not "9:5 AM".
                    notifyTripPickupTimeSet(String.format("%d:%02d %s", hh, mm, ampm), day);
                } else
                    notifyTripPickupTimeSet(getString(R.string.tt_now), null);
            }
        });
        pickupTimeDialog.show(mPickupTime);
    }

    void addFavourite(Location loc) {
        AddFavoriteDialog addFavoriteDialog = new AddFavoriteDialog(getActivity());
        addFavoriteDialog.show(loc);
    }

    /**
     * The payment check reports back through a callback whose value is cast to Boolean. If payment
     * is available but either row lacks a valid location, nothing happens. If payment is
     * unavailable, the payment info screen opens instead.
     */
    void getQuotes() {
        PaymentAvailability paymentAvailability = new PaymentAvailability();
        paymentAvailability.onCheck(new SimpleCallback() {
            @Override
            public void onDone(Object availability) {
                if ((Boolean) availability) {
                    if (fromAndToSet()) {
                        exitSetLocationMode();
                        addOrder();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), PaymentInfoActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tt_setup_trip_my_location:
            mMapAware.zoomToMyLocation(true);
            break;
        case R.id.tt_setup_trip_trip_options:
            tripOptions();
            break;
        case R.id.tt_setup_trip_pickup_time_container:
            pickupTime();
            break;
        case R.id.tt_setup_trip_get_quotes:
            getQuotes();
            break;
        case R.id.tt_setup_trip_add_note:
            addNote();
            break;
        // The row position comes from the tag set in getView. The row's current street and the
        // latest device fix seed the search screen, and the callback is set on the screen's static
        // hooks before it is started.
        case R.id.tt_set_location_search:
            int searchPos = (Integer) (v.getTag());
            String street = null;
            if (mAdapter.getItem(searchPos).mLocation != null)
                street = mAdapter.getItem(searchPos).mLocation.getStreet();
            if (searchPos == 0) {
                // Choose From Destination.
                ChooseDestinationActivity.setStreet(street);
                ChooseDestinationActivity.setLocation(mLatestLocation);
                ChooseDestinationActivity.setCallback(new ChooseDestinationActivity.Callback() {

                    @Override
                    public void onChoose(Location place) {
                        // processDecodedLocation updates mFrom only if the pickup row is still
                        // focused. setFrom then stores the place in row 0 in any case and moves
                        // the camera there.
                        processDecodedLocation(place, 0);
                        setFrom(place);
                    }
                });
                Intent intent = new Intent(getActivity(), ChooseDestinationActivity.class);
                startActivity(intent);
            } else {
                // Choose To Destination.
                ChooseDestinationActivity.setStreet(street);
                ChooseDestinationActivity.setLocation(mLatestLocation);
                ChooseDestinationActivity.setCallback(new ChooseDestinationActivity.Callback() {

                    @Override
                    public void onChoose(Location place) {
                        processDecodedLocation(place, 1);
                        setTo(place);
                    }
                });
                Intent intent = new Intent(getActivity(), ChooseDestinationActivity.class);
                startActivity(intent);
            }

            break;
        }
    }

    /**
     * The flag stays set until the camera change of that move is handled, so decoding triggered by
     * it is skipped, even when the map reports the change later. The row's location is then set
     * directly.
     */
    public void setFrom(Location loc) {
        mSettingLocationManually = true;
        moveTo(loc.getLatLng());
        mAdapter.setLocation(0, loc);
    }

    /**
     * Same as setFrom, but for the destination row, index 1.
     */
    public void setTo(Location loc) {
        mSettingLocationManually = true;
        moveTo(loc.getLatLng());
        mAdapter.setLocation(1, loc);
    }

    /**
     * Restyles the button the first time both rows hold a location with coordinates. Later calls
     * do nothing.
     */
    private void enableGetQuotesIfNeeded() {
        if (!mGetQuotesEnabled && fromAndToSet()) {
            mGetQuotes.setBackgroundResource(R.drawable.tt_yellow_round_corner_bg_selector);
            mGetQuotes.setTextColor(getResources().getColor(R.color.tt_black_transparent_50));
            mGetQuotesEnabled = true;
        }
    }

    /**
     * A row counts as set when its location is non-null and has a LatLng. The "N/A" placeholder
     * from a failed lookup carries the map point, so it counts as set.
     */
    private boolean fromAndToSet() {
        boolean fromSet = mAdapter.hasValidLocation(0);
        boolean toSet = mAdapter.hasValidLocation(1);
        return fromSet && toSet;
    }

    /**
     * With a day, the time text is pulled up by 5 dp and the day is shown uppercased with
     * Locale.US, so the case mapping does not depend on the device locale. Without a day, the
     * margin is reset and the day line is removed from the layout.
     */
    public void notifyTripPickupTimeSet(String time, String day) {
        mPickupTimeTextView.setText(time);
        if (day != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPickupTimeTextView.getLayoutParams();
            lp.topMargin = DisplayUtils.dpToPixel(-5, getActivity());
            mPickupTimeTextView.setLayoutParams(lp);
            mPickupDay.setText(day.toUpperCase(Locale.US));
            mPickupDay.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPickupTimeTextView.getLayoutParams();
            lp.topMargin = 0;
            mPickupTimeTextView.setLayoutParams(lp);
            mPickupDay.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the note icon between its "added" and "original" images.
     */
    public void setNoteIconStyle(boolean noteSet) {
        if (noteSet)
            mAddNote.setImageResource(R.drawable.ic_add_note_holo_dark_added);
        else
            mAddNote.setImageResource(R.drawable.ic_add_note_holo_dark_original);
    }

    /**
     * Cancelling the pending lookup means AsyncTask calls onCancelled instead of onPostExecute, so
     * no result reaches the adapter after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAsyncGeocoder != null) {
            mAsyncGeocoder.cancel(true);
            mAsyncGeocoder = null;
        }
    }

    /**
     * Directions between the pickup and destination points are requested first. Their distance and
     * duration are copied into the order, and only then is the order submitted. A failure only
     * shows the message.
     */
    private void addOrder() {
        RequestParams params = DirectionsResponseHandler.getParams(mFrom.getLatLng(), mTo.getLatLng());
        GoogleAPIUtils.getDirections(params, new DirectionsResponseHandler() {

            @Override
            protected void onFailure(String message) {
                Application.showMessage(message);

            }

            @Override
            protected void onDirections(int distance, int duration) {
                Order order = new Order();
                if (mFrom != null) {
                    order.setFrom(mFrom);
                    order.setStartStreet(mFrom.getStreet());
                    order.setStartState(mFrom.getAdminArea());
                    order.setStartCity(mFrom.getDistrict());
                    order.setCustomerStartLocation(Location.asLatLongString(mFrom.getLatLng()));
                }
                order.setTravelDistance(distance);
                order.setDrivingTime(duration);
                // A pickup time that was never chosen, or reset to now, becomes the current time
                // and the order is flagged as immediate.
                if (mPickupTime != null) {
                    order.setPickupTime(mPickupTime);
                } else {
                    order.setPickupTime(new Date());
                    order.setIsNow(true);
                }
                if (mTo != null) {
                    order.setTo(mTo);
                    order.setDestinationStreet(mTo.getStreet());
                    order.setDestinationState(mTo.getAdminArea());
                    order.setDestinationCity(mTo.getDistrict());
                    order.setCustomerEndLocation(Location.asLatLongString(mTo.getLatLng()));
                }
                // The chair counts are 0 or 1, taken from the trip options dialog.
                order.setBags(mBags);
                order.setPassengers(mPassengers);
                order.setNumberOfInfantChair(mInfantChair);
                order.setNumberOfWheelChair(mWheelChair);
                order.setCustomerNote(mNote);
                doAddOrder(order);
            }
        });

    }

    /**
     * On success the returned data is cast to Integer and passed to the booking screen. The host
     * activity is then finished, so going back does not return to this setup screen.
     */
    private void doAddOrder(Order order) {
        CommonAction commonAction = new CommonAction();
        commonAction.addOrder(order, getActivity(), new CommonAction.ActionManager() {
            @Override
            public void onActionCompleted(Object data) {
                startActivity(BookingActivity.createIntent(getActivity(), (Integer) data));
                getActivity().finish();
            }

            @Override
            public void onActionCompletedWithError(String message) {
                Application.showMessage(message);

            }
        });
    }

    /**
     * May be null until MapAware has reported a location.
     */
    public android.location.Location getLatestLocation() {
        return mLatestLocation;
    }

    /**
     * Captures the map point and the row position when it is created, so its result can be checked
     * against the row focused when it arrives.
     */
    private class AsyncGeocoder extends AsyncTask<Void, Void, Location> {
        private LatLng mPoint;
        private int mLocPosition;

        AsyncGeocoder(LatLng point, int locPosition) {
            mPoint = point;
            mLocPosition = locPosition;
        }

        /**
         * Returns null when no geocoder service is present, when the task is cancelled before or
         * after the blocking lookup, or on any error. The city is the locality with the
         * sub-locality appended, for example "Springfield" and "Downtown" give "Springfield,
         * Downtown".
         */
        @Override
        protected Location doInBackground(Void... params) {
            if (!Geocoder.isPresent())
                return null;
            Location location = null;
            try {
                Geocoder gc = new Geocoder(getActivity());
                if (isCancelled())
                    return null;
                // Asks for at most one address. Only the first address line, locality,
                // sub-locality, country and admin area of it are used.
                List<Address> addresses = gc.getFromLocation(mPoint.latitude, mPoint.longitude, 1);
                if (isCancelled())
                    return null;
                if (!addresses.isEmpty()) {
                    Address addr = addresses.get(0);
                    if (addr != null) {
                        String addressLine = addr.getAddressLine(0);
                        String city = addr.getLocality();
                        String country = addr.getCountryName();
                        String state = addr.getAdminArea();
                        if (addr.getSubLocality() != null)
                            city += ", " + addr.getSubLocality();
                        location = new Location(mPoint, addressLine, city);
                        location.setCountryName(country);
                        location.setAdminArea(state);
                    }
                }
            } catch (Exception e) {
                // Any geocoding error is treated as no result.
                return null;
            }
            return location;
        }

        /**
         * A null result becomes a placeholder with "N/A" as street and district but with the real
         * point. The row therefore still gets coordinates and satisfies fromAndToSet.
         */
        @Override
        protected void onPostExecute(Location location) {
            if (location == null)
                location = new Location(mPoint, "N/A", "N/A");
            processDecodedLocation(location, mLocPosition);
            mAsyncGeocoder = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task also clears the reference, so the field never points at a dead
            // task; a newer task that has replaced it keeps its place.
            if (mAsyncGeocoder == this)
                mAsyncGeocoder = null;
        }
    }

    /**
     * Per-row state: whether the row is focused for setting from the map, and its chosen location,
     * which stays null until the first decode or search result.
     */
    private static class LocationInfo {
        private boolean mHasFocus;
        private Location mLocation;
    }

    /**
     * Always exactly two rows: index 0 is the pickup row and index 1 is the destination row.
     */
    private class LocationAdapter extends BaseAdapter {

        private LocationInfo[] mLocInfos = { new LocationInfo(), new LocationInfo() };
        private LayoutInflater mInflater;

        public LocationAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Positions outside 0 and 1 are ignored. Focusing one row always unfocuses the other, so
         * at most one row holds focus. The list is redrawn only when the flag actually changes.
         */
        public void setFocused(int position, boolean focused) {
            if (position < 0 || position >= 2)
                return;
            if (mLocInfos[position].mHasFocus != focused) {
                mLocInfos[position].mHasFocus = focused;
                // XOR with 1 maps each row to its partner: 0 ^ 1 = 1 and 1 ^ 1 = 0.
                mLocInfos[position ^ 1].mHasFocus = false;
                notifyDataSetChanged();
            }
        }

        public void clearFocus() {
            int focusedLocPos = getFocusedLocationPosition();
            if (focusedLocPos != -1)
                setFocused(focusedLocPos, false);
        }

        public Location getFocusedLocation() {
            int focusedPosition = getFocusedLocationPosition();
            return focusedPosition != -1 ? mLocInfos[focusedPosition].mLocation : null;
        }

        /**
         * Returns -1 when no row is focused. Row 0 is checked first, although setFocused never
         * lets both rows be focused.
         */
        public int getFocusedLocationPosition() {
            return mLocInfos[0].mHasFocus ? 0 : mLocInfos[1].mHasFocus ? 1 : -1;
        }

        @Override
        public int getCount() {
            return mLocInfos.length;
        }

        /**
         * No bounds check, so only 0 and 1 may be passed.
         */
        public boolean hasValidLocation(int position) {
            Location loc = mLocInfos[position].mLocation;
            return loc != null && loc.getLatLng() != null;
        }

        @Override
        public LocationInfo getItem(int position) {
            return mLocInfos[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setLocation(int position, Location loc) {
            mLocInfos[position].mLocation = loc;
            notifyDataSetChanged();
        }

        /**
         * Inflates a fresh row on every call and ignores convertView. A focused row shows edit
         * mode with its search button, or "Searching location" while it has no result yet. An
         * unfocused row with a location shows the address, and an unfocused empty row shows the
         * no-location section.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = mInflater.inflate(R.layout.view_set_location, null);
            ImageView trackerIcon = (ImageView) v.findViewById(R.id.tt_set_location_tracker_icon);
            TextView trackerLabel = (TextView) v.findViewById(R.id.tt_set_location_tracker_label);
            LocationInfo locInfo = getItem(position);
            Location location = locInfo.mLocation;
            if (locInfo.mHasFocus || location != null) {
                final View addressView;
                if (locInfo.mHasFocus || location == null) {
                    addressView = setVisible(v, R.id.tt_set_location_edit_mode);
                    View search = v.findViewById(R.id.tt_set_location_search);
                    // onClick reads this tag back to know which row's search button was pressed.
                    search.setTag(position);
                    search.setOnClickListener(SetupTripFragment.this);
                } else // location != null
                    addressView = setVisible(v, R.id.tt_set_location_has_location);
                TextView street = (TextView) addressView.findViewById(R.id.tt_place_street);
                TextView district = (TextView) addressView.findViewById(R.id.tt_place_district);
                if (location != null) {
                    street.setText(locInfo.mLocation.getStreet());
                    district.setText(locInfo.mLocation.getDistrict());
                } else {
                    street.setText("Searching location");
                    district.setText("");
                }
            } else {
                setVisible(v, R.id.tt_set_location_no_location);
            }
            if (position == 0) {
                trackerLabel.setText("FROM");
                trackerIcon.setImageResource(R.drawable.ic_address_entry_pickup);
            } else {
                trackerLabel.setText("TO");
                trackerIcon.setImageResource(R.drawable.ic_address_entry_destination);
            }
            return v;
        }

        /**
         * Shows exactly one of the three sections and hides the other two. Any id other than the
         * no-location or has-location section falls through to edit mode. It returns the section
         * it made visible.
         */
        private View setVisible(View v, int id) {
            View noLocation = v.findViewById(R.id.tt_set_location_no_location);
            View hasLocation = v.findViewById(R.id.tt_set_location_has_location);
            View editMode = v.findViewById(R.id.tt_set_location_edit_mode);
            if (id == noLocation.getId()) {
                noLocation.setVisibility(View.VISIBLE);
                hasLocation.setVisibility(View.GONE);
                editMode.setVisibility(View.GONE);
                return noLocation;
            } else if (id == hasLocation.getId()) {
                hasLocation.setVisibility(View.VISIBLE);
                noLocation.setVisibility(View.GONE);
                editMode.setVisibility(View.GONE);
                return hasLocation;
            }
            editMode.setVisibility(View.VISIBLE);
            noLocation.setVisibility(View.GONE);
            hasLocation.setVisibility(View.GONE);
            return editMode;
        }
    }

}
