/*
 * Lets the passenger rate a finished ride and leave a comment. The order is read from the static
 * mOrder field, which the caller must set before starting the activity. onCreate uses it to fill
 * in the driver, company and charge. Pressing done checks that a rating was given and then posts
 * it. Both a successful post and the back button go to MainActivity and finish this screen.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import net.garsarex.android.core.models.Order;
import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.misc.NumberUtils;
import net.garsarex.passenger.mobile.android.misc.StringUtils;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class RateRideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and read directly in onCreate and done, so a null value makes onCreate throw.
     */
    public static Order mOrder;

    private EditText mComment;
    private RatingBar mRating;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_rate_ride);

        mButton = (Button) findViewById(R.id.tt_rate_ride_done);
        mButton.setOnClickListener(this);

        //setup header info
        TextView FIO = (TextView) findViewById(R.id.tt_rate_ride_driver_info);
        FIO.setText(StringUtils.driverFullNameShortRepresentation(mOrder.getDriverName()));

        TextView taxi_company = (TextView) findViewById(R.id.tt_rate_ride_taxi_company);
        taxi_company.setText(mOrder.getCabCompany());

        TextView charge_info = (TextView) findViewById(R.id.tt_rate_ride_charge_info);
        // The amount is tariff plus tip, e.g. 12.5 + 2.0 gives 14.5, then formatted with the
        // payment method's name.
        charge_info.setText(StringUtils.formatter(R.string.tt_rate_ride_charge_info, getApplicationContext(),
                StringUtils.number2String(NumberUtils.twoDigitAfterPoint(mOrder.getAgreedTariff() + mOrder.getTip())),
                getString(mOrder.getPaymentMethodType().getName())));

        // find views by ID.
        mRating = (RatingBar) findViewById(R.id.tt_rate_ride_rating);
        // Starting at zero means done refuses to send until the user has picked a star.
        mRating.setRating(0.0f);

        mComment = (EditText) findViewById(R.id.tt_rate_ride_comment);
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity instead of returning to the previous screen, so skipping
        // the rating still leaves the flow.
        startActivity(MainActivity.class);
        finish();
    }

    public void rateRide(int orderId, float rate, String comment) {
        RequestParams params = new RequestParams();
        params.put("OrderID", StringUtils.number2String(orderId));
        params.put("Comment", comment);
        // The cast truncates fractional ratings: 3.5 is sent as "3" and 0.5 as "0".
        params.put("Rating", String.valueOf((int) rate));

        getResources().getColor(R.color.common_action_bar_splitter);
        TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.rateRide(), params, new ServiceResponseHandler("Please wait ...") {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // Only a successful post leaves the screen. On failure the message is shown and
                // the user can retry.
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onFailure(String message) {
                showMessage(message);
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tt_rate_ride_done:
                done();
                break;
        }
    }

    private void done() {
        // Rejects 0, the initial value set in onCreate, with a prompt instead of a request.
        if (mRating.getRating() > 0) {
            rateRide(mOrder.getOrderId(), mRating.getRating(), mComment.getText().toString());
        } else {
            showMessage(getString(R.string.tt_rate_ride_please_rate));
        }
    }

}
