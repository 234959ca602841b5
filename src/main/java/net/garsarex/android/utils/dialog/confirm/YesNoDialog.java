/*
 * Confirm dialog listing yes then no, which turns the base dialog's string-id selection into a
 * boolean for the Callback the subclass returns from getCallBack().
 */
package net.garsarex.android.utils.dialog.confirm;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import net.garsarex.android.utils.R;
import net.garsarex.android.utils.dialog.ConfirmDialog;

/**
 * Confirm dialog with two buttons: yes and no
 */
public abstract class YesNoDialog extends ConfirmDialog {

    public interface Callback {
        void onSelect(boolean isYes);
    }

    public YesNoDialog(Context context) {
        super(context);
        
        setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onSelect(int selectedItem) {
                // Compares the tapped string id with the yes string, so the result depends on ids
                // and not on button order; tapping no gives false.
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
