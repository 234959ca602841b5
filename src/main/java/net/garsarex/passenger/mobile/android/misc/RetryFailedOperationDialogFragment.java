/*
 * Abstract full-screen dialog whose subclasses supply the operation to retry through getOperation;
 * it also holds a default failure message.
 */
package net.garsarex.passenger.mobile.android.misc;

import android.content.Context;

import net.garsarex.android.utils.dialog.FullScreenDialog;

public abstract class RetryFailedOperationDialogFragment extends FullScreenDialog {

	private String mMessage = "Failed to perform operation";

	public RetryFailedOperationDialogFragment(Context context) {
		super(context);
	}

	protected abstract Runnable getOperation();

}
