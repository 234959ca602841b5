/*
 * Confirmation dialog for cancelling a ride. The caller sets the order, mode and callback before
 * showing it. onCreate shows the order's cancellation fee, fills a single-choice list with the
 * reason strings for the mode, and tracks the chosen reason. Proceed reports the order id, mode
 * and reason to the callback. In MODE_V1, picking the second reason instead offers a way to dial
 * the driver.
 */
package net.garsarex.passenger.mobile.android.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.garsarex.android.core.models.Order;
import net.garsarex.android.utils.dialog.ConfirmDialog;
import net.garsarex.android.utils.misc.StringUtils;
import net.garsarex.passenger.mobile.android.R;

public class CancelRideDialog extends ConfirmDialog {

	/**
	 * Selects the reason list and wording. MODE_V2 adds the approvement line and its own heading
	 * text; any other value takes the V1 list.
	 */
	public static final int MODE_V1 = 0;
	public static final int MODE_V2 = 1;

	private static final String MODE = "mode";
	private static final String CANCELLATION_REASON = "cancellationReason";

	/**
	 * The checked row's reason: the first row's until the user taps another.
	 */
	private String mCancellationReason;
	private int mMode;

	private Order mOrder;
	private Callback mCallback;

	public CancelRideDialog(Context context) {
		super(context);
	}

	@Override
	protected List<Integer> getNames() {
		return Arrays.asList(R.string.tt_dismiss, R.string.tt_proceed);
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_cancel_ride;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mOrder is read here without a check, so setOrder must be called before the dialog is
		// shown.
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.tt_cancellation_fee))
				.setText(StringUtils.formatter(
						R.string.tt_cancel_ride_cancellation_fee_applies,
						getContext(), StringUtils.number2String(mOrder
								.getCancellationFee())));
		TextView approvement = (TextView) findViewById(R.id.tt_cancel_ride_approvement);
		final View callDriver = findViewById(R.id.tt_cancel_ride_call_driver);
		final ImageButton callDriverBtn = (ImageButton) findViewById(R.id.tt_cancel_ride_call_driver_btn);

		 
		final ArrayAdapter<String> descriptionsAdater;
		if (mMode == MODE_V2) {
			((TextView) findViewById(R.id.tt_cancel_ride_why_canceling))
					.setText("why are you ending this ride now?");
			approvement.setVisibility(View.VISIBLE);
			descriptionsAdater = getCancellationDescriptions(R.array.tt_cancel_ride_descriptions_v2);
		} else {
			descriptionsAdater = getCancellationDescriptions(R.array.tt_cancel_ride_descriptions_v1);
		}

		ListView lv = (ListView) findViewById(R.id.tt_cancel_ride_descriptions);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(descriptionsAdater);
		// The first row is checked and is the reason until another row is tapped.
		lv.setItemChecked(0, true);
		mCancellationReason = descriptionsAdater.getItem(0);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCancellationReason = descriptionsAdater.getItem(position);
				// Example: in MODE_V1, tapping row 1 (the second reason) shows the call-driver
				// option, and tapping any other row hides it again.
				if (mMode == MODE_V1 && position == 1){
					setShowTalkToDriverOptionVisibility(callDriver,
							callDriverBtn, View.VISIBLE);
				}else{
					setShowTalkToDriverOptionVisibility(callDriver,
							callDriverBtn, View.INVISIBLE);
				}
			}
		});

		// This is ConfirmDialog's setCallback, picked by the argument type. The dialog's own
		// setCallback overload sets the listener kept in mCallback.
		setCallback(new ConfirmDialog.Callback() {

			@Override
			public void onSelect(int name) {
				if (name == R.string.tt_dismiss) {
					dismiss();
				} else {
					// Without a registered callback, proceed just closes the dialog.
					if (mCallback != null)
						mCallback.onCancelProceeded(mOrder.getOrderId(), mMode,
								mCancellationReason);
					dismiss();
				}
			}
		});
	}

	private void setShowTalkToDriverOptionVisibility(View callDriver,
			ImageButton callDriverBtn, int visibility) {
		callDriver.setVisibility(visibility);
		// One listener serves both the row and its button: either one starts the dial screen and
		// closes the dialog.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fireDriverCallRequested();
				dismiss();
			}
		};
		callDriver.setOnClickListener(clickListener);
		callDriverBtn.setOnClickListener(clickListener);
	}

	private void fireDriverCallRequested() {
		// Dialing happens only when a callback is registered. A missing driver phone leaves a bare
		// tel: URI.
		if (mCallback != null) {
			String phone = mOrder.getDriverPhone() != null ? mOrder
					.getDriverPhone() : "";
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone));
			getContext().startActivity(intent);
		}
	}

	private ArrayAdapter<String> getCancellationDescriptions(int arrId) {
		// Builds a fresh adapter over the string array, shown with the single-choice row layout.
		String[] descriptions = getContext().getResources().getStringArray(
				arrId);
		return new ArrayAdapter<String>(getContext(),
				R.layout.view_single_choice_item, descriptions);
	}

	public void setMode(int mMode) {
		this.mMode = mMode;
	}

	public void setOrder(Order mOrder) {
		this.mOrder = mOrder;
	}

	public void setCallback(Callback mCallback) {
		this.mCallback = mCallback;
	}

	public interface Callback {
		void onCancelProceeded(int orderId, int mode, String rejectanceReason);
	}

}
