/*
 * Shows the passenger's current ride for the order ID passed in the launching intent. The order
 * loads asynchronously, and its driver action code then decides which panels, title, progress
 * icons and map behaviour appear. While the driver is on the way or has arrived, a timer polls the
 * driver's position every ten seconds. Each changed position moves the taxi marker and requests
 * Google Directions distance and duration, which drive the ETA text and the progress bar. Once the
 * passenger is on board, location-changed broadcasts trigger the same request from the phone's own
 * position. Receivers and polling follow onResume and onPause.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.Locale;
import java.util.Timer;

import net.garsarex.android.core.models.BookingStatus;
import net.garsarex.android.core.models.Order;
import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.google.api.DirectionsResponseHandler;
import net.garsarex.android.utils.google.api.GoogleAPIUtils;
import net.garsarex.android.utils.google.api.LocationService;
import net.garsarex.android.utils.misc.FragmentUtils;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.dialogs.CancelRideDialog;
import net.garsarex.passenger.mobile.android.dialogs.OrderFullInfoDialog;
import net.garsarex.passenger.mobile.android.fragments.MapAware;
import net.garsarex.passenger.mobile.android.fragments.TaxiInfoFragment;
import net.garsarex.passenger.mobile.android.misc.StringUtils;
import net.garsarex.passenger.mobile.android.misc.UITimerTask;
import net.garsarex.passenger.mobile.android.model.DriverState;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;
import net.garsarex.passenger.mobile.android.widget.RideProgressView;

/**
 * An {@link android.app.Activity} that represents the current ride.
 */
public class RideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Polling interval for the driver state, 10 * 1000 ms; the first poll runs immediately when
     * the timer is scheduled.
     */
    private static final int DRIVER_STATE_UPDATE_PERIOD = 10 * 1000; // in milli-seconds

    /**
     * Intent extra key for the int order ID; read in onCreate and also put on the PaymentActivity
     * intent in onBill.
     */
    public static final String PARAM_ORDER_ID = "__order__id__";

    public static final String TAG = RideActivity.class.getSimpleName();

    /**
     * Assigned only in the order-loaded callback, so getCallback returns null until the order has
     * arrived.
     */
    private Callbacks mCallback;

    /**
     * Drop-off point parsed from the order; the target of the in-trip directions request and of
     * the destination pin while on board.
     */
    private LatLng mTo;

    /**
     * Most recent polled driver position; null until the first DriverState arrives, and while null
     * no en-route distance is requested.
     */
    private LatLng mTaxi;

    /**
     * Pickup point parsed from the order; the en-route directions target and the pickup pin
     * position.
     */
    private LatLng mFrom;

    /**
     * Stays -1 until the order loads; then it selects the layout in setup, the receivers in
     * registerReceivers and the request in calculateDistanceAndDuration.
     */
    private int mDriverActionCode = -1;

    /**
     * Non-null only while driver polling is active; see registerDriverStateFetcher.
     */
    private Timer mDriverStateFetchTimer;

    /**
     * Moving marker: the taxi while en route, the phone's position while on board; it is removed
     * and re-added on every update.
     */
    private Marker mSourceMarker;

    /**
     * Pickup pin while en route; replaced by the destination pin once the passenger is on board.
     */
    private Marker mDestinationMarker;

    private String mLpn;

    private String mCompany;

    private String mNote;

    private String mDriverName;

    private String mDriverPhone;

    /**
     * Looked up in setup only for ON_MY_WAY and PASSENGER_ONBOARD; while it is null,
     * updateProgress does nothing.
     */
    private RideProgressView mProgressView;

    /*
     * The order's travel distance. The displayed progress level is relative to this value.
     */
    private int mInitialDistance = -1;

    /**
     * Side of the progress view that setup marks as active.
     */
    private int mActiveProgress = RideProgressView.ACTIVE_PROGRESS_LEFT;

    /**
     * Left progress icon, the taxi, used in both tracked states.
     */
    private int mLeftProgressRes = R.drawable.ic_tracker_taxi_holo_dark;

    private TextView mRideEta;

    private Order mOrder;

    /**
     * Keeps registerReceivers and unregisterReceivers from acting twice; directions results are
     * also shown only while it is true.
     */
    private boolean mReceiversRegistered;

    private MapAware mMapAware;

    /**
     * Static, so it is shared by all instances. onResume runs defaultState only when it is false
     * and flips it every time: false runs it and sets true, the next resume just resets it to
     * false.
     */
    private static boolean isOnResumed = false;

    /**
     * Set after the first fit, so the camera is zoomed to the markers once per activity instance.
     */
    private boolean mZoomedToExtent;

    private TaxiInfoFragment mTaxiInfoFragment;

    /**
     * Last driver state acted on; polling responses equal to it are ignored.
     */
    private DriverState mMostRecentState;

    private RequestHandle mRequestHandle;

    /**
     * Registers or removes the app-wide driver and tariff receivers through Application. All five
     * fields refer to one receiver object, so every one of these actions ends up in handleIntent.
     */
    private void registerTTReceivers(boolean register) {

        if (register) {
            Application.registerBroadcastReceiver(mTaxiArrivedReceiver, new IntentFilter("garsarex.driver.arrived"));
            Application.registerBroadcastReceiver(mOrderTariffReceiver, new IntentFilter("garsarex.authorite.order.tarif"));
            Application.registerBroadcastReceiver(mDriverOnMyWayReceiver, new IntentFilter("driver.on.my.way"));
            Application.registerBroadcastReceiver(mPassengerOnBoard, new IntentFilter("garsarex.driver.passenger.on.board"));
            Application.registerBroadcastReceiver(mDriverCancelled, new IntentFilter("garsarex.driver.orde.cancel"));
        } else {
            Application.unregisterBroadcastReceiver(mTaxiArrivedReceiver);
            Application.unregisterBroadcastReceiver(mOrderTariffReceiver);
            Application.unregisterBroadcastReceiver(mDriverOnMyWayReceiver);
            Application.unregisterBroadcastReceiver(mPassengerOnBoard);
            Application.unregisterBroadcastReceiver(mDriverCancelled);
        }
    }

    /**
     * Set at the end of handleBookedOrder; onResume registers the order-dependent receivers only
     * when it is true, because they depend on mDriverActionCode.
     */
    private boolean mHasBookedOrderInfo;

    /**
     * Right progress icon: the pickup pin before boarding, the destination pin from boarding on;
     * set in setup.
     */
    private int mRightProgressRes;

    private int mOrderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ride);

        // The launching intent must carry extras; if the key is missing, getInt yields 0.
        mOrderId = getIntent().getExtras().getInt(PARAM_ORDER_ID);

        // Hidden until setup shows it once the order has loaded.
        findViewById(R.id.tt_ride_container).setVisibility(View.INVISIBLE);

        mMapAware = new MapAware(this, getSupportFragmentManager());
        mMapAware.setCallback(new MapAware.Callback() {
            @Override
            public void onLocationServiceConnected() {
                // The location service is now connected, so the in-trip request and marker refresh
                // can use the last known location.
                calculateDistanceAndDuration();
                updateMapWhenOnBoard();
            }

            @Override
            public void onMapInitialized() {
                // The map object now exists, so the My Location setting for the current code can
                // be applied.
                enableMyLocationWhenNeeded();
            }

            @Override
            public void locationOnChange(Location location) {

            }
        });

        CommonAction commonAction = new CommonAction();
        // Asynchronous; everything depending on the order (receivers, layout, taxi info) runs from
        // the completion callback. On error the screen stays hidden and the message is shown.
        commonAction.getOrder(mOrderId, this, new CommonAction.ActionManager<Order>() {
            @Override
            public void onActionCompleted(Order data) {
                mOrder = data;
                // Fills the fields, builds the UI and registers receivers, in that order.
                handleBookedOrder(mOrder);

                // Only onBillRequested acts; it runs the same bill flow as the bill button.
                mCallback = new Callbacks() {

                    @Override
                    public void onCancelRideClick(Order bookedOrder) {

                    }

                    @Override
                    public void onBillRequested(int orderId) {
                        onBill();
                    }

                    @Override
                    public void onTripEnd() {

                    }
                };
            }

            @Override
            public void onActionCompletedWithError(String message) {
                showMessage(message);
            }
        });


        // The fragment is created synchronously while the order request is still pending;
        // refreshTaxiInfo checks it for null.
        FragmentUtils.replace(getSupportFragmentManager(), R.id.tt_ride_taxi_info_container,
                mTaxiInfoFragment = new TaxiInfoFragment());

        if (mHasBookedOrderInfo) {
            refreshTaxiInfo();
        }

        // Starts map creation; onMapInitialized and onLocationServiceConnected call back into this
        // activity later.
        mMapAware.create();
    }

    /**
     * Copies the order's driver, taxi and route fields, then refreshes the info panel, builds the
     * UI and registers receivers. setup and registerReceivers both branch on mDriverActionCode, so
     * that code must be set before they run.
     */
    private void handleBookedOrder(Order bo) {

        mOrder = bo;

        mCompany = bo.getCabCompany();
        mDriverName = bo.getDriverName();
        mDriverPhone = bo.getDriverPhone();
        // Start and end locations arrive as strings and are parsed into LatLng values.
        mFrom = net.garsarex.android.utils.model.Location.parseLatLngString(bo.getCustomerStartLocation());
        mLpn = bo.getTaxiRegistrationNumber();
        mNote = bo.getDriverComment();
        mTo = net.garsarex.android.utils.model.Location.parseLatLngString(bo.getCustomerEndLocation());

        mDriverActionCode = bo.getDriverLastActionCode();

        // Truncated to int; updateProgress divides the remaining distance by this value.
        mInitialDistance = (int) bo.getTravelDistance();

        refreshTaxiInfo();

        setup();
        registerReceivers();

        mHasBookedOrderInfo = true;
    }

    /**
     * Pushes the cached driver fields and the order's security code into the fragment; mOrder must
     * already be set, because its security code is read directly.
     */
    private void refreshTaxiInfo() {
        if (mTaxiInfoFragment != null) {

            TaxiInfoFragment.InfoBundle infoBundle = new TaxiInfoFragment.InfoBundle()
                    .setCompanyName(mCompany)
                    .setDriverName(mDriverName)
                    .setNote(mNote)
                    .setPhoneNumber(mDriverPhone)
                    .setRegistrationNumber(mLpn)
                    .setSecurityCode(mOrder.getSecurityCode());

            mTaxiInfoFragment.updateInfo(infoBundle);
        }
    }

    /**
     * Shows the ride screen and sets panels, title, buttons and the progress view for the current
     * driver action code; any other code leaves the layout defaults.
     */
    private void setup() {

        findViewById(R.id.tt_ride_container).setVisibility(View.VISIBLE);

        View cancelRide = findViewById(R.id.tt_ride_cancel_ride);
        View myBill = findViewById(R.id.tt_ride_my_bill);
        mRideEta = (TextView) findViewById(R.id.tt_ride_eta);

        findViewById(R.id.tt_ride_my_location).setOnClickListener(this);

        // The camera is placed by zoomToExtent rather than by the user's location.
        mMapAware.mZoomToMyLocationOnInit = false;

        switch (mDriverActionCode) {
            case Order.DRIVER_ACTION_CODE_RIDE_NOT_STARTED:
                findViewById(R.id.tt_ride_progress_container).setVisibility(View.GONE);
                findViewById(R.id.tt_ride_charge_warning_container).setVisibility(View.GONE);
                findViewById(R.id.tt_ride_has_not_started_yet).setVisibility(View.VISIBLE);
                setTitle(getString(R.string.ttp_ride_enroute));
                // falls through
            case Order.DRIVER_ACTION_CODE_ON_MY_WAY:
                // Reached by both RIDE_NOT_STARTED and ON_MY_WAY: cancel stays available, the
                // right icon is the pickup pin, and the en-route title is set either way.
                findViewById(R.id.tt_ride_cancel_ride).setVisibility(View.VISIBLE);
                mRightProgressRes = R.drawable.ic_tracker_pickup_holo_dark;
                setTitle(getString(R.string.ttp_ride_enroute));
                break;
            case Order.DRIVER_ACTION_CODE_I_AM_HERE:

                findViewById(R.id.tt_ride_has_not_started_yet).setVisibility(View.GONE);
                findViewById(R.id.tt_ride_progress_container).setVisibility(View.GONE);
                findViewById(R.id.tt_ride_charge_warning_container).setVisibility(View.VISIBLE);

                TextView chargeWarning = (TextView) findViewById(R.id.tt_ride_warning);
                // The fixed arguments 3 and 0 are formatted into the charge warning resource;
                // Html.fromHtml renders its markup.
                String warning = getString(R.string.tt_taxi_arrived_warn_about_charge, 3, 0);

                chargeWarning.setText(Html.fromHtml(warning));

                // The security code is revealed only once the driver reports being at the pickup.
                mTaxiInfoFragment.showSecurityCode();

                setTitle(getString(R.string.ttp_ride_arrived));

                break;
            case Order.DRIVER_ACTION_CODE_PASSENGER_ONBOARD:

                // After boarding, cancelling is hidden and the bill button appears.
                findViewById(R.id.tt_ride_cancel_ride).setVisibility(View.GONE);
                findViewById(R.id.tt_ride_my_bill).setVisibility(View.VISIBLE);
                mRightProgressRes = R.drawable.ic_tracker_destination_holo_dark;
                setTitle(getString(R.string.ttp_ride_enjoy));

                break;
            case Order.DRIVER_ACTION_CODE_END_OF_TRIP:

                // At trip end the buttons match the on-board state; only the title differs.
                findViewById(R.id.tt_ride_cancel_ride).setVisibility(View.GONE);
                findViewById(R.id.tt_ride_my_bill).setVisibility(View.VISIBLE);
                mRightProgressRes = R.drawable.ic_tracker_destination_holo_dark;
                setTitle(getString(R.string.ttp_ride_end));

                break;
            default:
                break;
        }

        myBill.setOnClickListener(this);
        cancelRide.setOnClickListener(this);
        findViewById(R.id.tt_ride_trip_info).setOnClickListener(this);

        // Only these two states have a measurable leg, the taxi to pickup or the passenger to
        // destination; the bar starts at 0 and updateProgress raises it.
        if (mDriverActionCode == Order.DRIVER_ACTION_CODE_ON_MY_WAY ||
                mDriverActionCode == Order.DRIVER_ACTION_CODE_PASSENGER_ONBOARD) {

            mProgressView = (RideProgressView) findViewById(R.id.tt_ride_progress);

            mProgressView.setActiveProgress(mActiveProgress);
            mProgressView.setLeftProgressResource(mLeftProgressRes);
            mProgressView.setRightProgressResource(mRightProgressRes);
            mProgressView.setLeftProgress(0);
        }

        // Applied here as well because the code is only known now; the map may already be
        // initialized.
        enableMyLocationWhenNeeded();

    }

    @Override
    public void onClick(View v) {
        // Each listener was attached in setup, so none of these respond before the order loads.
        switch (v.getId()) {
            case R.id.tt_ride_my_location:
                mMapAware.zoomToMyLocation(false);
                break;
            case R.id.tt_ride_trip_info:
                showTripInfo();
                break;
            case R.id.tt_ride_my_bill:
                onBill();
                break;
            case R.id.tt_ride_cancel_ride:
                cancelOrder();
                break;
        }
    }

    /**
     * Opens the cancel dialog for the loaded order. Only after the server confirms the
     * cancellation is MainActivity started and this screen finished; on an error the ride screen
     * stays open.
     */
    void cancelOrder() {
        CancelRideDialog cancelRideDialog = new CancelRideDialog(this);
        cancelRideDialog.setMode(CancelRideDialog.MODE_V1);
        cancelRideDialog.setOrder(mOrder);
        cancelRideDialog.setCallback(new CancelRideDialog.Callback() {
            @Override
            public void onCancelProceeded(int orderId, int mode, String reason) {
                CommonAction commonAction = new CommonAction();
                commonAction.cancelOrder(orderId, RideActivity.this, new CommonAction.ActionManager() {
                    @Override
                    public void onActionCompleted(Object data) {

                        Intent intent = new Intent(RideActivity.this, MainActivity.class);
                        RideActivity.this.startActivity(intent);
                        RideActivity.this.finish();

                    }

                    @Override
                    public void onActionCompletedWithError(String message) {
                        Application.showMessage(message);
                    }
                });
            }
        });
        cancelRideDialog.show();
    }

    /**
     * Fetches the order again by ID and opens PaymentActivity only when its tariff comes from the
     * taximeter; otherwise a fixed message is shown.
     */
    void onBill() {
        RequestParams params = new RequestParams();
        // The ID is sent as a string form of mOrderId, not taken from mOrder.
        params.put("OrderID", StringUtils.number2String(Integer.valueOf(mOrderId)));
        TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.getOrder(), params,
                new ServiceResponseHandler<Order>(Order.class) {
                    @Override
                    public void onSuccess(Order order) {
                        if (order.isTariffSourceIsTaximeter()) {
                            Intent intent = new Intent(RideActivity.this, PaymentActivity.class);
                            intent.putExtra(RideActivity.PARAM_ORDER_ID, order.getOrderId());
                            RideActivity.this.startActivity(intent);
                        } else {
                            RideActivity.this.showMessage("There is no bill yet");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        RideActivity.this.showMessage(message);
                    }
                }, this);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Skipped before the order loads, since registerReceivers picks receivers by
        // mDriverActionCode.
        if (mHasBookedOrderInfo) {
            registerReceivers();
        }

        mMapAware.resume();
        registerTTReceivers(true);

        if (!isOnResumed) {
            defaultState();
            isOnResumed = true;
        } else {
            isOnResumed = false;
        }
    }

    /**
     * Mirrors onResume: polling, the location service and all receivers stop while the screen is
     * not in front.
     */
    @Override
    public void onPause() {

        super.onPause();

        unregisterReceivers();

        mMapAware.pause();
        registerTTReceivers(false);
    }

    /**
     * The driver's arrival, delivered by local broadcast, stops the position polling.
     */
    private BroadcastReceiver mDriverArrivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            unregisterDriverStateFetcher();
        }
    };

    /**
     * Shared by every driver and tariff action; handleIntent tells them apart by action string.
     */
    private BroadcastReceiver mTaxiArrivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
    };

    private BroadcastReceiver mDriverOnMyWayReceiver = mTaxiArrivedReceiver;
    private BroadcastReceiver mPassengerOnBoard = mTaxiArrivedReceiver;
    private BroadcastReceiver mDriverCancelled = mTaxiArrivedReceiver;
    private BroadcastReceiver mOrderTariffReceiver = mTaxiArrivedReceiver;

    /**
     * The tariff action opens the bill flow; every other registered action runs defaultState.
     */
    private void handleIntent(Intent intent) {
        if ("garsarex.authorite.order.tarif".equals(intent.getAction())) {
            onBill();
        } else {
            defaultState();
        }
    }

    /**
     * Each location update starts a new distance and duration request.
     */
    private BroadcastReceiver mLocationChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            calculateDistanceAndDuration();
        }
    };

    /**
     * Picks receivers by code: ON_MY_WAY or I_AM_HERE starts polling and listens for arrival,
     * PASSENGER_ONBOARD starts the location service. For example, code I_AM_HERE polls, but
     * calculateDistanceAndDuration then ignores it.
     */
    private void registerReceivers() {

        if (!mReceiversRegistered) {

            if (mDriverActionCode == Order.DRIVER_ACTION_CODE_ON_MY_WAY ||
                    mDriverActionCode == Order.DRIVER_ACTION_CODE_I_AM_HERE) {
                registerDriverStateFetcher();

                IntentFilter filter = new IntentFilter("garsarex.driver.arrived");
                Application.getLocalBroadcastManager().registerReceiver(mDriverArrivedReceiver, filter);
            } else if (mDriverActionCode == Order.DRIVER_ACTION_CODE_PASSENGER_ONBOARD) {
                LocationService.start(this);
            }
            // Registered for every code; calculateDistanceAndDuration returns early for codes
            // other than ON_MY_WAY and PASSENGER_ONBOARD.
            Application.getLocalBroadcastManager().registerReceiver(mLocationChangedReceiver,
                    new IntentFilter("net.garsarex.location.changed"));

            mReceiversRegistered = true;
        }
    }

    /**
     * Uses the same branches as registerReceivers, so mDriverActionCode must be unchanged between
     * the two calls for the matching set to be removed.
     */
    private void unregisterReceivers() {

        if (mReceiversRegistered) {

            if (mDriverActionCode == Order.DRIVER_ACTION_CODE_ON_MY_WAY ||
                    mDriverActionCode == Order.DRIVER_ACTION_CODE_I_AM_HERE) {
                unregisterDriverStateFetcher();
                Application.getLocalBroadcastManager().unregisterReceiver(mDriverArrivedReceiver);
            } else if (mDriverActionCode == Order.DRIVER_ACTION_CODE_PASSENGER_ONBOARD) {
                LocationService.stop(this);
            }
            Application.getLocalBroadcastManager().unregisterReceiver(mLocationChangedReceiver);

            mReceiversRegistered = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the in-flight request, if any, so its handler does not run after the activity is
        // destroyed.
        if (mRequestHandle != null) {
            mRequestHandle.cancel(true);
            mRequestHandle = null;
        }

    }

    public interface Callbacks {

        /**
         * The trip has ended
         */
        void onTripEnd();

        /**
         * The bill has been requested
         *
         * @param orderId The ID of the current ride
         */
        void onBillRequested(int orderId);

        /**
         * When the customer clicks on the cancel ride button
         *
         * @param bookedOrder The current ride's details
         */
        void onCancelRideClick(Order bookedOrder);

    }

    /*
     * Enable "My Location" only before the ride has started (0) or after it has ended (4)
     */
    private void enableMyLocationWhenNeeded() {
        // The map may not exist yet; onMapInitialized calls this again once it does.
        if (mMapAware.mMap == null) return;
        boolean enabled = mDriverActionCode == Order.DRIVER_ACTION_CODE_END_OF_TRIP ||
                mDriverActionCode == Order.DRIVER_ACTION_CODE_RIDE_NOT_STARTED;
        mMapAware.mMap.setMyLocationEnabled(enabled);
    }

    /*
     * While in trip, replace the markers with the destination and the current location and zoom the map
     * to show both.
     */
    private void updateMapWhenOnBoard() {
        // Only while on board; other states keep the taxi and pickup markers set by
        // driverStateChanged.
        if (mDriverActionCode == Order.DRIVER_ACTION_CODE_PASSENGER_ONBOARD) {

            if (mDestinationMarker != null) {
                mDestinationMarker.remove();
            }

            // The pin is re-created at the drop-off point on each call.
            mDestinationMarker = mMapAware.mMap.addMarker(newMarker(mTo, R.drawable.ic_map_loc_pin_destination));

            if (mSourceMarker != null) {
                mSourceMarker.remove();
            }

            LatLng myLatLng = mMapAware.getLastLocationAsLatLng();

            // Without a last location, the old source marker stays removed and the camera is not
            // moved.
            if (myLatLng == null) {
                Log.e(TAG, "Can not update map IN TRIP: My location is not available");
            } else {
                mSourceMarker = mMapAware.mMap.addMarker(newMarker(myLatLng, R.drawable.ic_map_loc_pin_taxi));
                zoomToExtent(myLatLng, mTo);
            }
        }
    }

    /**
     * Update the camera (map) to guarantee that all markers are visible
     *
     * @param a Position A
     * @param b Position B
     */
    public void zoomToExtent(final LatLng a, final LatLng b) {
        if (!mZoomedToExtent) {
            mMapAware.zoomToExtent(a, b);
            mZoomedToExtent = true;
        }
    }

    /**
     * Restarts polling. Any earlier timer is cancelled first, so at most one poller runs; the
     * daemon timer fires at once and then every DRIVER_STATE_UPDATE_PERIOD.
     */
    private void registerDriverStateFetcher() {
        unregisterDriverStateFetcher(); // Cancel the old timer, if any
        mDriverStateFetchTimer = new Timer(true);
        mDriverStateFetchTimer.scheduleAtFixedRate(new UITimerTask() {
            @Override
            protected void doRun() {
                fetchDriverState(); // continuously obtain the status of the driver
            }
        }, 0, DRIVER_STATE_UPDATE_PERIOD);
    }

    private void unregisterDriverStateFetcher() {
        if (mDriverStateFetchTimer != null) {
            mDriverStateFetchTimer.cancel(); // The TimerTask instance has a reference to the RideActivity
            mDriverStateFetchTimer = null;
        }
    }

    /**
     * True while a directions request is in flight; cleared in onFinish so the next request can
     * start.
     */
    private boolean mCalculatingDistanceAndDuration;

    /**
     * Builds a directions request for the current leg and sends it, allowing only one request at a
     * time. If the leg's start position is unknown, no request is made and the busy flag is left
     * unset.
     */
    private void calculateDistanceAndDuration() {

        if (mCalculatingDistanceAndDuration) {
            Log.i(TAG, "Already calculating distance and duration");
            return;
        }

        RequestParams params;

        if (mDriverActionCode == Order.DRIVER_ACTION_CODE_ON_MY_WAY) {
            params = calculateDistanceAndDurationIfEnroute();

            if (params == null)
                return;

        } else if (mDriverActionCode == Order.DRIVER_ACTION_CODE_PASSENGER_ONBOARD) {
            params = calculateDistanceAndDurationIfInTrip();

            if (params == null)
                return;

        } else {
            return;
        }

        mCalculatingDistanceAndDuration = true;
        GoogleAPIUtils.getDirections(params, new DirectionsResponseHandler() {

            @Override
            protected void onFailure(String message) {
                showMessage(message);
            }

            @Override
            protected void onDirections(int distanceInMeters, int durationInSeconds) {
                // Results that arrive after onPause unregistered the receivers are dropped.
                if (mReceiversRegistered) {
                    updateProgress(distanceInMeters, durationInSeconds);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared on both success and failure, since onFinish runs after either.
                mCalculatingDistanceAndDuration = false;
            }
        });

    }

    /**
     * The in-trip leg runs from the phone's last known location to the drop-off.
     */
    private RequestParams calculateDistanceAndDurationIfInTrip() {
        LatLng myLatLng = mMapAware.getLastLocationAsLatLng();

        if (myLatLng == null) {
            Log.w(TAG, "Can not calculate distance: Current location is unknown");
            return null;
        }

        return DirectionsResponseHandler.getParams(myLatLng, mTo);
    }

    /**
     * The en-route leg runs from the last polled taxi position to the pickup.
     */
    private RequestParams calculateDistanceAndDurationIfEnroute() {
        if (mTaxi == null) {
            Log.w(TAG, "Can not calculate distance: Taxi's location is unknown");
            return null;
        }

        return DirectionsResponseHandler.getParams(mTaxi, mFrom);
    }

    /**
     * Shows the ETA in whole minutes and the progress as the share of mInitialDistance already
     * covered. For example, 725 s gives 725 / 60 = 12 min; 2000 m left of 5000 m gives (1 - 0.4) *
     * 100 = 60.
     */
    private void updateProgress(final int distanceInMeters, final int durationInSeconds) {

        if (mProgressView != null) {
            String eta = String.format(Locale.US, "<font color='#ffffff'><b>%d</b></font> min", durationInSeconds / 60);
            mRideEta.setText(Html.fromHtml(eta));

            int progress = (int) ((1.0f - (float) distanceInMeters / mInitialDistance) * 100);
            mProgressView.setLeftProgress(progress);
        }
    }

    /**
     * Moves the taxi marker to the new position, adds the pickup pin once, fits the camera on the
     * first call, then requests a new distance and duration.
     */
    private void driverStateChanged(DriverState currentState) {

        if (mSourceMarker != null) {
            mSourceMarker.remove();
        }

        // The pickup pin is created once and kept across polls.
        if (mDestinationMarker == null) {
            mDestinationMarker = mMapAware.mMap
                    .addMarker(newMarker(mFrom, R.drawable.ic_map_loc_pin_pickup));
        }

        mTaxi = new LatLng(currentState.getLatitude(), currentState.getLongitude());
        mSourceMarker = mMapAware.mMap.addMarker(newMarker(mTaxi, R.drawable.ic_map_loc_pin_taxi));

        zoomToExtent(mTaxi, mFrom);

        calculateDistanceAndDuration();
    }

    /**
     * Create a new {@link MarkerOptions} instance for the given arguments.
     *
     * @param position The new marker's position
     * @param resource The drawable resource to use as the new marker's icon
     * @return A new {@link MarkerOptions} instance for the given arguments
     */
    private MarkerOptions newMarker(LatLng position, int resource) {
        return new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromResource(resource));
    }

    /**
     * Posts the order ID to the driver-state endpoint; failures are only logged, and the timer
     * retries on its next tick.
     */
    private void fetchDriverState() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("OrderID", "" + mOrderId);
        TTAsyncHttpClient.postAsync(TTURL.getDriverState(), requestParams,
                new ServiceResponseHandler<DriverState>(DriverState.class) {

                    @Override
                    public void onSuccess(DriverState state) {

                        state.translate();

                        // Unchanged states, compared with equals, are skipped, so markers and
                        // directions refresh only when the driver state differs.
                        if (mMostRecentState == null || !state.equals(mMostRecentState)) {
                            driverStateChanged(state);
                            mMostRecentState = state;
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e(TAG, "Failed to fetch driver state: " + message);
                    }
                });
    }

    /**
     * Shows the full order details, marked as the current booking.
     */
    private void showTripInfo() {

        OrderFullInfoDialog bookFullInfoDialog = new OrderFullInfoDialog(this);
        bookFullInfoDialog.setBookingStatus(BookingStatus.CURRENT);
        bookFullInfoDialog.setOrder(mOrder);
        bookFullInfoDialog.show();
    }

    public Callbacks getCallback() {
        return mCallback;
    }

    /**
     * Changes only the stored ID used by onBill and fetchDriverState; the loaded order is not
     * reloaded.
     */
    public void setOrderId(int orderId) {
        this.mOrderId = orderId;
    }

    public int getOrderId() {
        return mOrderId;
    }
}
