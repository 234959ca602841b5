/*
 * Confirm dialog with a yes button before a no button that reports the choice to the subclass's
 * Callback as a boolean instead of a string id.
 */
package net.garsarex.android.utils.dialog;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import net.garsarex.android.utils.R;

public abstract class YesNoDialog extends ConfirmDialog {

    public interface Callback {
        void onSelect(boolean isYes);
    }

    public YesNoDialog(Context context) {
        super(context);

        setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onSelect(int selectedItem) {
                // True only for the yes string's id, so tapping no, or any other id, yields false.
                getCallBack().onSelect(selectedItem == R.string.tpp_yes);
            }
        });
    }

    public abstract Callback getCallBack();

    @Override
    protected List<Integer> getNames() {
        return Arrays.asList(R.string.tpp_yes, R.string.tpp_no);
    }
}
