package net.garsarex.android.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * A title-less dialog whose content is the layout of getView(), on the window background of
 * getBackgroundColor().
 */
public abstract class CustomDialog extends Dialog {

	protected Context mContext;

	public CustomDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getView());
		getWindow().setBackgroundDrawableResource(getBackgroundColor());
	}

	/**
	 * The layout resource shown as the dialog's content.
	 */
	protected abstract int getView();

	/**
	 * The colour resource of the window background; white unless a subclass says otherwise.
	 */
	protected int getBackgroundColor() {
		return android.R.color.white;
	}
}
