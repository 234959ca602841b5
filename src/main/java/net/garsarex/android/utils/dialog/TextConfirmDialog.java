/*
 * Concrete confirm dialog with the view_text_confirm layout and a no button before a yes button.
 * Its callback receives whichever of those two string ids was tapped.
 */
package net.garsarex.android.utils.dialog;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import net.garsarex.android.utils.R;

public class TextConfirmDialog extends ConfirmDialog {
    public TextConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.view_text_confirm;
    }

    @Override
    protected List<Integer> getNames() {
        return Arrays.asList(R.string.tpp_no, R.string.tpp_yes);
    }
}
