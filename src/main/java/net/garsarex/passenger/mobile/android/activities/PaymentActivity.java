/*
 * Lets the passenger settle a fetched order by picking a tip percentage and a payment method, then
 * posts the payment and moves on to rating. The order is loaded by the id in the intent. Only when
 * it arrives are the click listeners wired and the amount, fee, tip and total views filled, so
 * nothing responds before then. chooseTip and changePaymentMethod keep mTip and mPaymentMethodType
 * current, and submitPayment copies both onto the order before sending it.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;

import net.garsarex.android.core.models.Order;
import net.garsarex.android.core.models.PaymentMethod;
import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.core.services.TTResponse;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.dialogs.ChoosePaymentMethodDialog;
import net.garsarex.passenger.mobile.android.misc.NumberUtils;
import net.garsarex.passenger.mobile.android.misc.StringUtils;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which callers pass the order id as an int.
     */
    public static final String PARAM_ORDER_ID = "__order__id__";
    private TextView mAmountTextView;
    private TextView mTipTextView;
    private TextView mServiceFee;
    private TextView mTotalTextView;
    /**
     * Unrounded tip amount from the last chosen percentage; only the displayed text is rounded.
     */
    private float mTip;
    private Order mOrder;
    private PaymentMethod mPaymentMethodType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_submit_activity);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // getInt yields 0 when the key is missing from the extras.
        int orderId = getIntent().getExtras().getInt(PaymentActivity.PARAM_ORDER_ID);
        CommonAction commonAction = new CommonAction();
        commonAction.getOrder(orderId, this, new CommonAction.ActionManager<Order>() {
            @Override
            public void onActionCompleted(Order data) {
                mOrder = data;
                findViewById(R.id.tip_percent_0).setOnClickListener(PaymentActivity.this);
                findViewById(R.id.tip_percent_10).setOnClickListener(PaymentActivity.this);
                findViewById(R.id.tip_percent_15).setOnClickListener(PaymentActivity.this);
                findViewById(R.id.tip_percent_20).setOnClickListener(PaymentActivity.this);
                findViewById(R.id.tip_percent_30).setOnClickListener(PaymentActivity.this);
                findViewById(R.id.tt_sybmit_payment_button).setOnClickListener(PaymentActivity.this);
                findViewById(R.id.submit_payment_change_payment_method).setOnClickListener(PaymentActivity.this);
                // Defaults to BRAIN_TREE before the passenger makes any choice.
                changePaymentMethod(PaymentMethod.BRAIN_TREE);
                mAmountTextView = (TextView) findViewById(R.id.tt_submit_payment_amount);
                mAmountTextView.setText(StringUtils.makeDollar(mOrder.getAgreedTariff()));
                mTipTextView = (TextView) findViewById(R.id.tt_submit_payment_tip);
                mTotalTextView = (TextView) findViewById(R.id.tt_submit_payment_total);
                mServiceFee = (TextView) findViewById(R.id.tt_submit_payment_service_fee);
                mServiceFee.setText("" + mOrder.getGarsaRexFee());
                findViewById(R.id.tt_sybmit_payment_method_panel).setOnClickListener(PaymentActivity.this);
                // Must run after the tip and total views are looked up, because chooseTip writes
                // to them; it preselects the tip_percent_20 button.
                chooseTip(R.id.tip_percent_20);
            }

            @Override
            public void onActionCompletedWithError(String errorMessage) {
                showMessage(errorMessage);
            }
        });
    }


    enum PaymentTip {
        _O,
        _10,
        _15,
        _20,
        _30
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns false even after finish, so the event is not reported as consumed.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_percent_0:
            case R.id.tip_percent_10:
            case R.id.tip_percent_15:
            case R.id.tip_percent_20:
            case R.id.tip_percent_30:
                chooseTip(view.getId());
                break;

            // The panel and the change button both open the same chooser dialog.
            case R.id.tt_sybmit_payment_method_panel:
                changePaymentMethod();
                break;
            case R.id.submit_payment_change_payment_method:
                changePaymentMethod();
                break;
            case R.id.tt_sybmit_payment_button:
                submitPayment();
                break;
        }
    }

    private void submitPayment() {
        // Copies the current tip and method onto the order, so the public overload only has to
        // read the order.
        mOrder.setTip(mTip);
        mOrder.setPaymentMethodType(mPaymentMethodType);
        submitPayment(mOrder);
    }

    /**
     * Posts the order id, the fare, the tip and the payment-method code; TaximeterFare is filled
     * from the agreed tariff.
     */
    public void submitPayment(final Order bookedOrder) {
        RequestParams params = new RequestParams();
        params.put("OrderID", StringUtils.number2String(bookedOrder.getOrderId()));
        params.put("TaximeterFare", StringUtils.number2String(bookedOrder.getAgreedTariff()));
        params.put("DriverTip", StringUtils.number2String(bookedOrder.getTip()));
        params.put("ApplicationCorrelationID", "ApplicationCorrelationID");
        params.put("PaymentMethod", StringUtils.number2String(bookedOrder.getPaymentMethodType().getType()));
        TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.createPayment(), params, new ServiceResponseHandler("Please wait ... ") {
            @Override
            public void onSuccessWithResponse(TTResponse response) {

                getSupportFragmentManager().popBackStack();
                // The order reaches RateRideActivity through its static field rather than an
                // intent extra, so the field must be set before that activity starts.
                RateRideActivity.mOrder = bookedOrder;
                startActivity(RateRideActivity.class);
            }

            @Override
            public void onFailure(String message) {
                PaymentActivity.this.showMessage(message);
            }
        }, this);
    }

    /**
     * Unchecks all five buttons and then checks the chosen one, so exactly one tip stays selected.
     */
    private void chooseTip(int tipView) {
        ToggleButton selectedTip = (ToggleButton) findViewById(tipView);
        ((ToggleButton) findViewById(R.id.tip_percent_0)).setChecked(false);
        ((ToggleButton) findViewById(R.id.tip_percent_10)).setChecked(false);
        ((ToggleButton) findViewById(R.id.tip_percent_15)).setChecked(false);
        ((ToggleButton) findViewById(R.id.tip_percent_20)).setChecked(false);
        ((ToggleButton) findViewById(R.id.tip_percent_30)).setChecked(false);
        selectedTip.setChecked(true);
        String selected = (String) selectedTip.getTextOn();
        // Drops the last character of the on-label and parses the rest as a percent; e.g. a label
        // of "15%" gives 15.
        selected = selected.substring(0, selected.length() - 1);
        // Example: a tariff of 40 with 15 gives 0.4 * 15 = 6.0, so the total shown is 46 plus the
        // fee.
        float tipAmount = (mOrder.getAgreedTariff() / 100.0F) * Float.parseFloat(selected);
        mTipTextView.setText(StringUtils.makeDollar(NumberUtils.twoDigitAfterPoint(tipAmount)));
        mTip = tipAmount;
        mTotalTextView.setText(StringUtils.makeDollar(NumberUtils.twoDigitAfterPoint(mOrder.getAgreedTariff() + tipAmount + mOrder.getGarsaRexFee())));
    }

    private void changePaymentMethod() {
        ChoosePaymentMethodDialog choosePayment = new ChoosePaymentMethodDialog(this);
        // Opens with the current method preselected; because it is not cancelable, back presses
        // and outside taps do not dismiss it.
        choosePayment.setMethodType(mPaymentMethodType);
        choosePayment.setCancelable(false);
        choosePayment.setCallback(new ChoosePaymentMethodDialog.Callback() {
            @Override
            public void onPaymentMethodChosen(PaymentMethod type) {
                changePaymentMethod(type);
            }
        });
        choosePayment.show();
    }

    private void changePaymentMethod(PaymentMethod methodType) {
        mPaymentMethodType = methodType;
        TextView paymentMethod = (TextView) findViewById(R.id.submit_payment_payment_method);
        ImageView imageView = (ImageView) findViewById(R.id.submit_payment_payment_method_icon);
        // Only CASH and BRAIN_TREE update the label and icon; any other method is stored without
        // changing the view.
        switch (methodType) {
            case CASH:
                paymentMethod.setText(PaymentMethod.CASH.getPayText());
                imageView.setImageResource(R.drawable.ic_wallet_holo_dark);
                break;
            case BRAIN_TREE:
                paymentMethod.setText(PaymentMethod.BRAIN_TREE.getPayText());
                imageView.setImageResource(R.drawable.ic_card_holo_dark);
                break;
        }
    }
}
