/*
 * Runs the passenger's booking screen for one order: it loads the order by id, then drives a
 * countdown split into a bid-collecting window followed by an offer-accepting window. Each tick
 * redraws the timer bar, switches between the four State panels and reloads bids from the server
 * with the sort picked on the toggles. Picking a bid opens its details, and booking accepts it.
 * When time runs out, or no bids exist once the accepting window starts, the order is cancelled
 * and the passenger can re-create it or go back to the main screen. All of this starts only after
 * the order fetch in onCreate succeeds, since most members read mOrder, the timer or the views
 * bound there.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import net.garsarex.android.core.models.Bid;
import net.garsarex.android.core.models.Order;
import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.core.services.TTHttpResponseHandler;
import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.common.SimpleCallback;
import net.garsarex.android.utils.misc.CountDownTimer;
import net.garsarex.android.utils.misc.UnitUtils;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.dialogs.DriverCommentsDialog;
import net.garsarex.passenger.mobile.android.dialogs.OfferTimeExpiredDialog;
import net.garsarex.passenger.mobile.android.fragments.order.BidsAdapter;
import net.garsarex.passenger.mobile.android.misc.DateTimeUtils;
import net.garsarex.passenger.mobile.android.misc.NumberUtils;
import net.garsarex.passenger.mobile.android.misc.StringUtils;
import net.garsarex.passenger.mobile.android.model.CustomerParameters;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;
import net.garsarex.passenger.mobile.android.services.google.gcm.handlers.NewBidHandler;

public class BookingActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAM_ORDER_ID = "__order__id__";

    /**
     * Each state owns one panel in the layout; activeState shows that panel and hides the other
     * three.
     */
    public static enum State {
        EXPIRED(R.id.view_booking_time_expired),
        WAITING(R.id.view_booking_waiting_for_bids),
        OFFERS(R.id.view_booking_offers),
        BOOK(R.id.view_booking_book_trip);
        int viewId;

        State(int viewId) {
            this.viewId = viewId;
        }

        public int getViewId() {
            return viewId;
        }
    }

    /**
     * Shared by onCreate, cancelOrder and the other order calls; reCreateOrder makes its own
     * instance instead.
     */
    private CommonAction commonAction = new CommonAction();

    public ArrayAdapter<Bid> mBidsAdapter;
    private View mBody;

    private CountDownTimer mCountDownTimer;

    private TextView mDownCount;
    private TextView mVisualTimer;

    private Order mOrder;

    private State mCurrentState;
    /**
     * Set when the timer finishes, so onResume can show the expiry dialog if it could not be shown
     * before.
     */
    private boolean mTimeExpired;
    /**
     * Turns true only after cancellation succeeded and the dialog appeared, which stops onResume
     * from showing it twice.
     */
    private boolean mTimeExpiredDialogShown;

    private ListView mBidsListView;
    private Bid mSelectedBid;

    private ToggleButton mEstFare;
    private ToggleButton mEta;
    private ToggleButton mSortRating;
    private CustomerParameters mCustomerParameters = new CustomerParameters().restoreFromStorage();
    /**
     * Both windows are read from stored customer parameters in seconds and kept in milliseconds,
     * e.g. 60 s gives 60000.
     */
    private int timeForBids = mCustomerParameters.getCollectingBidTimeInSecond() * 1000;
    private int timeForAccept = mCustomerParameters.getBidAcceptableTimeInSecond() * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        // The order id must be put in the extras, as createIntent does; everything else is set up
        // only once the asynchronous fetch returns.
        int orderId = getIntent().getExtras().getInt(PARAM_ORDER_ID);

        commonAction.getOrder(orderId, BookingActivity.this, new CommonAction.ActionManager<Order>() {
            @Override
            public void onActionCompleted(Order data) {
                mOrder = data;
                mVisualTimer = (TextView) findViewById(R.id.booking_timer);
                initBidsView();
                state(State.WAITING);
                mDownCount = (TextView) findViewById(R.id.offers_expire);

                // By default the countdown covers both windows, e.g. 60000 + 30000 = 90000 ms; a
                // positive server-side seconds-left value overrides it, e.g. 40 gives 40000 ms.
                int time = timeForBids + timeForAccept;
                if (mOrder.getSecondsLeft() > 0) {
                    time = mOrder.getSecondsLeft() * 1000;
                }
                mCountDownTimer = new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        controlTime(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        mTimeExpired = true;
                        displayTimeExpiredDialog();
                    }
                };
                // The timer is started only after the order details are written, so the first tick
                // finds the views and mOrder in place.
                setOrderInfo();
                start();
            }

            @Override
            public void onActionCompletedWithError(String errorMassage) {
                showMessage(errorMassage);
            }
        });
    }

    void start() {
        mCountDownTimer.start();
    }

    public void displayTimeExpiredDialog() {
        // The order is cancelled first; the dialog appears only after cancellation succeeds, and
        // on an error only the message is shown and the shown-flag stays false.
        cancelOrder(new SimpleCallback() {
            @Override
            public void onDone(Object data) {
                OfferTimeExpiredDialog offerTimeExpiredDialog = new OfferTimeExpiredDialog(BookingActivity.this);
                offerTimeExpiredDialog.setSimpleCallback(new SimpleCallback() {
                    @Override
                    public void onDone(Object data) {
                        // The dialog reports true to re-create the same order and false to leave
                        // for the main screen.
                        if ((Boolean) data) {
                            reCreateOrder();
                        } else {
                            startActivity(MainActivity.class);
                            finish();
                        }
                    }
                });
                offerTimeExpiredDialog.show();
                offerTimeExpiredDialog.setCancelable(false);
                mTimeExpiredDialogShown = true;
            }
        });
    }

    /** A new-bid push while this screen is visible reloads the bids once the order has loaded. */
    private BroadcastReceiver mNewBidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mOrder != null) {
                getBids();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistering in onPause, so bid pushes only reach this
        // screen while it is in front.
        Application.registerBroadcastReceiver(mNewBidReceiver, new IntentFilter(NewBidHandler.ACTION_NEW_BID));
        if (mTimeExpired && !mTimeExpiredDialogShown) {
            displayTimeExpiredDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Application.unregisterBroadcastReceiver(mNewBidReceiver);
    }

    /**
     * The toggles act as a single-choice group: all are cleared, then the clicked one is checked
     * again.
     */
    private void chooseSort(int id) {
        mEstFare.setChecked(false);
        mEta.setChecked(false);
        mSortRating.setChecked(false);
        ((ToggleButton) findViewById(id)).setChecked(true);
    }

    /**
     * Returns a field and a direction joined by a colon; estimated fare wins over ETA, which wins
     * over rating. If the toggles are not bound yet, the exception is swallowed and the default
     * "bid:asc" is returned.
     */
    public String sortBy() {
        String tmp = "bid:asc";
        try {
            if (mEstFare.isChecked()) {
                tmp = "bid:asc";
            } else if (mEta.isChecked()) {
                tmp = "time:asc";
            } else if (mSortRating.isChecked()) {
                tmp = "rating:desc";
            }
        } catch (Exception e) {
        }

        return tmp;
    }

    private void setOrderInfo() {

        ((TextView) findViewById(R.id.order_passengers)).setText(StringUtils.number2String(mOrder.getPassengers()));
        ((TextView) findViewById(R.id.order_bags)).setText(StringUtils.number2String(mOrder.getBags()));

        ((TextView) findViewById(R.id.order_wheel_chair)).setText(mOrder.isWheelChair() ? getString(R.string.ttp_yes) : getString(R.string.ttp_no));
        ((TextView) findViewById(R.id.order_infant_chair)).setText(mOrder.isInfantChair() ? getString(R.string.ttp_yes) : getString(R.string.ttp_no));

        String pickupTime = getString(R.string.ttp_now);
        String pickupDay = "";

        // A trip marked now shows the localised "now" text and an empty day; otherwise both come
        // from the pickup time.
        if (!mOrder.isNow()) {
            pickupDay = DateTimeUtils.dateShortFormatWithMonthAndNumber(mOrder.getPickupTime());
            pickupTime = DateTimeUtils.dateToClockWithAMPM(mOrder.getPickupTime());
        }

        ((TextView) findViewById(R.id.order_pickup_time)).setText(pickupTime);
        ((TextView) findViewById(R.id.order_pickup_day)).setText(pickupDay);

        ((TextView) findViewById(R.id.order_distance)).setText(NumberUtils.twoDigitAfterPoint(UnitUtils.meterToMiles(mOrder.getTravelDistance())) + " mil");
    }

    /**
     * Recolours the timer bar and swaps the caption for the current window.
     */
    public void markupVisualTimer(int colorResource, int stringResource) {
        TextView t = (TextView) findViewById(R.id.booking_timer);
        t.setBackgroundResource(colorResource);
        TextView t1 = (TextView) findViewById(R.id.bookind_time_message);
        t1.setText(stringResource);
    }

    /**
     * The sortBy and sortDirection arguments are not read; both values come from sortBy() split on
     * the colon, e.g. "rating:desc" sends SortBy=rating and SortDirection=desc.
     */
    public RequestParams getParametersForCollectingBids(int orderId, String sortBy, String sortDirection) {

        RequestParams params = new RequestParams();
        params.put("OrderID", StringUtils.number2String(orderId));
        params.put("SortBy", sortBy().split(":")[0]);
        params.put("SortDirection", sortBy().split(":")[1]);
        return params;
    }

    /**
     * An empty result leaves the list and the stored bid count as they were. A non-empty one
     * replaces the list, moves WAITING to OFFERS and records the count that controlTime later
     * checks.
     */
    public void getBids() {
        getBids(mOrder.getOrderId(), new ServiceResponseHandler<Bid[]>(Bid[].class, getString(R.string.ttp_please_wait)) {
            @Override
            public void onSuccess(Bid[] bid) {
                if (bid.length > 0) {
                    if (mCurrentState.ordinal() == State.WAITING.ordinal()) {
                        state(State.OFFERS);
                    }
                    mBidsAdapter.clear();
                    mBidsAdapter.addAll(Arrays.asList(bid));
                    mOrder.setBidsCount(mBidsAdapter.getCount());
                }
            }

            @Override
            public void onFailure(String message) {
            }
        }, null);
    }

    /**
     * The sortBy argument is not used; the request parameters carry the toggles' sort instead.
     */
    private void getBids(int orderId, TTHttpResponseHandler httpResponseHandler, String sortBy) {
        TTAsyncHttpClient.postAsync(TTURL.getBids(), getParametersForCollectingBids(orderId, null, null), httpResponseHandler);
    }

    /**
     * Needs mSelectedBid, which is set by a click in the offers list before the BOOK panel can
     * offer the booking button.
     */
    public void bookProcessing() {
        RequestParams params = new RequestParams();
        params.put("BidID", StringUtils.number2String(mSelectedBid.getBidId()));
        final String msg = getString(R.string.ttp_waiting_for_confirm);
        TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.acceptBid(), params, new ServiceResponseHandler(msg) {
            @Override
            public void onSuccess(Object data) {
                // The timer is stopped before leaving so it cannot expire and cancel an order that
                // has just been booked.
                mCountDownTimer.cancel();
                startActivity(OrderHistoryActivity.class);
                finish();
            }

            @Override
            public void onFailure(String message) {
                BookingActivity.this.showMessage(message);
            }
        }, this);
    }

    /**
     * While the remaining time is at least the accepting window, the bar shows the collecting
     * window, e.g. with 60 s + 30 s and 75000 ms left: 45000 ms left, proportion 0.75, "45" shown.
     * Below that, the accepting window is shown, e.g. 20000 ms gives about 0.67 and "20". If no
     * bids have arrived by then, the timer stops and the order expires.
     */
    private void controlTime(long ms) {
        long timeLeft = 0;
        float proportion = 0f;
        if (ms >= timeForAccept) {
            timeLeft = ms - timeForAccept;
            proportion = (float) timeLeft / timeForBids;
            markupVisualTimer(R.color.tt_light_blue, R.string.tt_book_time_remaining);
        } else {
            if (mOrder.getBidsCount() == 0) {
                mCountDownTimer.cancel();
                // Entering EXPIRED also cancels the order on the server through offerTimeExpired.
                state(State.EXPIRED);
            } else {
                if (mCurrentState == State.WAITING) {
                    state(State.OFFERS);
                }

                timeLeft = ms;
                proportion = (float) timeLeft / timeForAccept;
                markupVisualTimer(R.color.tt_yellow, R.string.tt_book_offers_expire);
            }
        }

        mDownCount.setText("" + timeLeft / 1000);
        // The proportion is used as the layout weight, so the bar's width shrinks with the time
        // left.
        mVisualTimer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, proportion));

        // Bids are reloaded on every one-second tick, in addition to the push-triggered reloads.
        getBids();
    }

    /**
     * The panel must be switched before the BOOK details are filled, because bidFullInfo writes
     * into mBody, which activeState sets.
     */
    private void state(State state) {
        mCurrentState = state;
        activeState(state);
        switch (state) {
            case EXPIRED:

                // The expired panel's buttons get their listener only when that panel is entered.
                findViewById(R.id.collecting_bids_try_again).setOnClickListener(this);
                findViewById(R.id.booking_cancel_order).setOnClickListener(this);
                offerTimeExpired();
                break;
            case BOOK:
                bidFullInfo(mSelectedBid);
                break;
        }
    }

    private void offerTimeExpired() {
        cancelOrder(new SimpleCallback() {
            @Override
            public void onDone(Object data) {
            }
        });
    }

    private void leaveCollectingBids() {
        startActivity(MainActivity.class);
        finish();
    }

    /**
     * Posts the same order details as a new order, then opens a fresh booking screen for the
     * returned id and closes this one.
     */
    private void reCreateOrder() {

        CommonAction commonAction = new CommonAction();
        commonAction.addOrder(mOrder, BookingActivity.this, new CommonAction.ActionManager<Integer>() {
            @Override
            public void onActionCompleted(Integer data) {
                startActivity(createIntent(BookingActivity.this, data));
                finish();
            }

            @Override
            public void onActionCompletedWithError(String errorMassage) {
                Application.showMessage(errorMassage);
            }
        });
    }

    /**
     * On success the callback gets null; on an error only a message is shown and the callback is
     * never called.
     */
    private void cancelOrder(final SimpleCallback simpleCallback) {

        commonAction.cancelOrder(mOrder.getOrderId(), BookingActivity.this, new CommonAction.ActionManager() {
            @Override
            public void onActionCompleted(Object data) {
                simpleCallback.onDone(null);
            }

            @Override
            public void onActionCompletedWithError(String errorMassage) {
                Application.showMessage(errorMassage);
            }
        });
    }

    private void cancel() {
        defaultState();
    }

    /**
     * Panels missing from the layout are skipped while hiding, but the chosen state's panel must
     * exist, or mBody stays null.
     */
    public void activeState(State state) {
        for (State s : State.values()) {
            View curView = findViewById(s.getViewId());
            if (curView != null)
                curView.setVisibility(View.INVISIBLE);
        }
        mBody = findViewById(state.getViewId());
        mBody.setVisibility(View.VISIBLE);
    }

    /**
     * Street and district names are passed through makeStringShortEfect with a limit of 15.
     */
    private void bidFullInfo(Bid bid) {
        ((TextView) mBody.findViewById(R.id.bid_from_streetname)).setText(StringUtils.makeStringShortEfect(mOrder.getStartStreet(), 15));
        ((TextView) mBody.findViewById(R.id.bid_from_districtname)).setText(StringUtils.makeStringShortEfect(mOrder.getStartDistrict(), 15));
        ((TextView) mBody.findViewById(R.id.bid_to_streetname)).setText(StringUtils.makeStringShortEfect(mOrder.getDestinationStreet(), 15));
        ((TextView) mBody.findViewById(R.id.bid_to_districtname)).setText(StringUtils.makeStringShortEfect(mOrder.getDestinationDistrict(), 15));
        TextView bidTimetoPassenger = (TextView) findViewById(R.id.bid_time_to_passenger);
        bidTimetoPassenger.getText();

        ((TextView) mBody.findViewById(R.id.bid_time_to_passenger)).setText(StringUtils.formatter(R.string.tt_book_trip_time_to_passenger, BookingActivity.this, bid.getTimeToPassenger()));
        ((TextView) mBody.findViewById(R.id.bid_amount)).setText(StringUtils.formatter(R.string.tt_book_trip_est_fare, BookingActivity.this, NumberUtils.twoDigitAfterPoint(bid.getBidAmount())));
        ((TextView) mBody.findViewById(R.id.bid_driver_name)).setText(StringUtils.driverFullNameShortRepresentation(bid.getDriverName()));
        ((TextView) mBody.findViewById(R.id.bid_company_name)).setText(bid.getCompanyName());
        ((TextView) mBody.findViewById(R.id.bid_company_name)).setText(bid.getCompanyName());
        ((TextView) mBody.findViewById(R.id.bid_tax_registration_number)).setText(StringUtils.formatter(R.string.tt_book_tax_registration_number, BookingActivity.this, bid.getTaxiRegistrationNumber()));

        ((TextView) mBody.findViewById(R.id.driver_rating)).setText(NumberUtils.twoDigitAfterPoint(bid.getDriverRating()));

        // Tapping the comment count opens the selected driver's comments through onClick.
        TextView commentCount = (TextView) mBody.findViewById(R.id.tt_booking_comments_text);
        commentCount.setOnClickListener(this);

        mBody.findViewById(R.id.book_trip).setOnClickListener(this);

    }

    private void initBidsView() {
        mBidsListView = (ListView) findViewById(R.id.offers_list);
        // The adapter starts empty and is filled only by getBids.
        mBidsAdapter = new BidsAdapter(this, R.layout.view_booking_offers_item, new ArrayList<Bid>());
        mBidsListView.setAdapter(mBidsAdapter);
        mBidsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the tapped bid for the details panel, the comments dialog and
                // bookProcessing.
                mSelectedBid = mBidsAdapter.getItem(position);
                state(State.BOOK);
            }
        });

        mEstFare = (ToggleButton) findViewById(R.id.bids_sort_est_fare);
        mEta = (ToggleButton) findViewById(R.id.bids_sort_eta);
        mSortRating = (ToggleButton) findViewById(R.id.bids_sort_rating);

        mEstFare.setOnClickListener(this);
        mEta.setOnClickListener(this);
        mSortRating.setOnClickListener(this);

        // Fare sorting is checked from the start, matching the "bid:asc" default of sortBy.
        mEstFare.setChecked(true);
    }

    public void back() {
        // Only the BOOK state steps back, to the offers list; other states are left as they are.
        switch (mCurrentState) {
            case BOOK:
                state(State.OFFERS);
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a bid's details returns to the list; from any other state it leaves for the
        // main screen without cancelling the order here.
        if (mCurrentState == State.BOOK)
            state(State.OFFERS);
        else {
            startActivity(MainActivity.class);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collecting_bids_try_again:
                reCreateOrder();
                break;
            case R.id.bids_sort_est_fare:
            case R.id.bids_sort_eta:
            case R.id.bids_sort_rating:
                chooseSort(v.getId());
                break;
            case R.id.tt_booking_comments_text:
                DriverCommentsDialog commentsDialog = new DriverCommentsDialog(BookingActivity.this);
                commentsDialog.setDriverGuid(mSelectedBid.getDriverGuid());
                commentsDialog.show();
                break;
            case R.id.book_trip:
                bookProcessing();
                break;
            case R.id.booking_cancel_order:
                leaveCollectingBids();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the timer only exists once the order has been loaded
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Builds the only kind of intent onCreate can read, with the order id under PARAM_ORDER_ID.
     */
    public static Intent createIntent(Context context, int orderId) {
        Intent intent = new Intent(context, BookingActivity.class);
        intent.putExtra(PARAM_ORDER_ID, orderId);
        return intent;
    }
}
