/*
 * Confirm dialog with one OK button. It adapts the base callback's id-based selection to a
 * callback without arguments, which the subclass provides through getCallback().
 */
package net.garsarex.android.utils.dialog.confirm;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import net.garsarex.android.utils.R;
import net.garsarex.android.utils.dialog.ConfirmDialog;

/**
 * Confirm with ok button dialog
 */
public abstract class OKDialog extends ConfirmDialog {

    public interface Callback {
        void onOkPerformed();
    }

    public OKDialog(final Context context) {
        super(context);

        setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onSelect(int selectedItem) {
                // The selected id is ignored, since with one button every tap means OK;
                // getCallback() is called on each tap rather than stored.
                getCallback().onOkPerformed();
            }
        });
    }

    protected abstract Callback getCallback();

    @Override
    protected List<Integer> getNames() {
        return Arrays.asList(R.string.tpp_ok);
    }
}
