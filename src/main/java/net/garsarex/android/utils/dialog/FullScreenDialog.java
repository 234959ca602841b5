/*
 * Widens a CustomDialog's window to fill the screen in both directions, after the base onCreate
 * has set the title-less content and its background.
 */
package net.garsarex.android.utils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * A CustomDialog whose window fills the screen.
 */
public abstract class FullScreenDialog extends CustomDialog {

	public FullScreenDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Done after super.onCreate, so the size applies to the window that already holds the
		// content view.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
