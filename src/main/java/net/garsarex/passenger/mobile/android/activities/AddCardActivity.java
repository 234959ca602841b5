/*
 * Collects card details, typed in or scanned with card.io, and posts them to the card endpoint;
 * the screen closes on success and shows the error text on failure. A scan only fills the same
 * text fields that addCard reads later, so both entry routes share one submit path.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.utils.app.Application;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class AddCardActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request code that onActivityResult matches to recognise the scanner's result.
	 */
	private int MY_SCAN_REQUEST_CODE = 12;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		
		findViewById(R.id.tt_add_card_action).setOnClickListener(this);
		findViewById(R.id.tt_add_card_scan_action).setOnClickListener(this);
	}
	
	
	void addCard()
	{
		RequestParams params = new RequestParams();
		
		params.add("CreditCardNumber", getTextById(R.id.tt_add_card_number));
		params.add("CreditCardCVV", getTextById(R.id.tt_add_card_cvv));
		// Expiry is built from two fields joined by a slash with no padding, so month field 7 and
		// year field 25 give 7/25.
		params.add("CreditCardExpirationDate", getTextById(R.id.tt_add_card_month)+"/"+getTextById(R.id.tt_add_card_year));
		params.add("CreditCardHolderName", getTextById(R.id.tt_add_card_cardholder));
		
		// The request runs asynchronously, so all form values are read before the call, and the
		// callbacks run later.
		TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.addCustomerBrainTreeCC(), params, new ServiceResponseHandler() {
			
			@Override
			public void onSuccess(Object ttResponse) {
				
				AddCardActivity.this.finish();
			}
			
			@Override
			public void onFailure(String error) {
				Application.showMessage(error);
			}
		}, this);
		
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.tt_add_card_scan_action:
			scan();
			break;
			
		case R.id.tt_add_card_action:
			addCard();
			break;
		}
		
	}
	
	private void scan()
	{
		Intent scanIntent = new Intent(this, CardIOActivity.class);

		  // Expiry and CVV are required from the scan so every field the form submits gets filled;
		  // postal code is not sent, so it is not asked for.
		  scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
		  scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
		  scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

		  // MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
		  startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When data is null or has no scan result, as after a cancelled scan, the fields keep
		// their current text.
		if (requestCode == MY_SCAN_REQUEST_CODE) {
			if(data!=null)
			{
				if (data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
					CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
					
					setTextById(R.id.tt_add_card_number, scanResult.cardNumber);
					// Numbers become text by concatenation with an empty string, so an expiryMonth
					// of 3 becomes "3".
					setTextById(R.id.tt_add_card_year, ""+scanResult.expiryYear);
					setTextById(R.id.tt_add_card_month, ""+scanResult.expiryMonth);
					setTextById(R.id.tt_add_card_cvv, ""+scanResult.cvv);

				} 
			}
		}		
	}
	
	

}
