/*
 * Single-button confirm dialog labelled with the OK string. The constructor routes every tap to
 * the subclass's Callback, fetched through getCallback() at each click, so that listener may be
 * supplied after construction.
 */
package net.garsarex.android.utils.dialog;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import net.garsarex.android.utils.R;

public abstract class OKDialog extends ConfirmDialog {

    public interface Callback {
        void onOkPerformed();
    }

    public OKDialog(final Context context) {
        super(context);

        setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onSelect(int selectedItem) {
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
