/*
 * Confirmation dialog with cancel and make-new-offer buttons. It reports the choice as a boolean
 * to a SimpleCallback: true for make new, and false for any other button.
 */
package net.garsarex.passenger.mobile.android.dialogs;

import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import net.garsarex.android.utils.common.SimpleCallback;
import net.garsarex.android.utils.dialog.ConfirmDialog;
import net.garsarex.passenger.mobile.android.R;

public class OfferTimeExpiredDialog extends ConfirmDialog{
	private SimpleCallback mSimpleCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCallback(new ConfirmDialog.Callback() {
				@Override
				public void onSelect(int name) {
					// mSimpleCallback is used without a null check, so setSimpleCallback must be
					// called before a button can be pressed.
					if (name == R.string.ttp_offer_make_new) {
						mSimpleCallback.onDone(true);
					} else {
						mSimpleCallback.onDone(false);
					}
				}
			});
		}

	public OfferTimeExpiredDialog(Context context) {
		super(context);
	}

	@Override
	protected List<Integer> getNames() {
		return Arrays.asList(R.string.tt_cancel, R.string.ttp_offer_make_new);
	}

	@Override
	protected int getContentView() {
		return R.layout.view_time_expired;
	}

	public void setSimpleCallback(SimpleCallback simpleCallback) {
		mSimpleCallback = simpleCallback;
	}

}
