/*
 * Builds a dialog whose body is a layout supplied by the subclass and whose bottom row holds one
 * equal-width text button per string resource id from getNames(). onCreate inflates the content,
 * then shows or hides the title, then adds each button followed by a 2-pixel separator. A tap
 * passes that button's string id to the callback set through setCallback, so subclasses tell
 * buttons apart by id, not by position.
 */
package net.garsarex.android.utils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.garsarex.android.utils.R;

/**
 * Abstract confirmation dialog
 */
public abstract class ConfirmDialog extends CustomDialog {
    public interface Callback {
        void onSelect(int selectedItem);
    }

    protected Callback mCallback;
    protected LinearLayout mActionsContainer;

    public ConfirmDialog(final Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionsContainer = (LinearLayout) findViewById(R.id.u_actions_container);

        // The button count sets each button's weight, for example two names give each button 0.5.
        int size = getNames().size();

        // Content
        LinearLayout container = (LinearLayout) findViewById(R.id.u_confirm_container);

        container.addView(View.inflate(getContext(), getContentView(), null));

        // Zero, the default from getTitle(), means no title, so the whole title area is hidden
        // rather than left empty.
        if (getTitle() > 0) {
            TextView title = (TextView) (findViewById(R.id.tt_title));
            title.setText(getTitle());
        } else {
            findViewById(R.id.tt_title_container).setVisibility(View.GONE);
        }

        for (final Integer name : getNames()) {
            TextView textView = (TextView) View.inflate(mContext, R.layout.view_confirm_item, null);

            // A zero width with a weight makes the row share its width by weight alone, so three
            // names give each button a third.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f / size);

            textView.setLayoutParams(layoutParams);
            mActionsContainer.addView(textView);

            textView.setText(name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback is read at click time, so it may be set after the dialog is
                    // created; with none set a tap does nothing.
                    if (mCallback != null) {
                        mCallback.onSelect(name);
                    }
                }
            });


            View separator = new View(getContext());
            separator.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
            separator.setMinimumWidth(2);
            // Every button gets a separator so spacing stays even, but a separator is colored only
            // when its button's id differs from the last id.
            if (!name.equals(getNames().get(getNames().size() - 1))) {
                separator.setBackgroundColor(getContext().getResources().getColor(R.color.tt_gray_3));
            }
            mActionsContainer.addView(separator);
        }
    }

    @Override
    protected int getView() {
        return R.layout.view_confirm;
    }

    @Override
    protected int getBackgroundColor() {
        return android.R.color.transparent;
    }

    protected abstract int getContentView();

    protected abstract List<Integer> getNames();

    protected int getTitle() {
        return 0;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
