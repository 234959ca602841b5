/*
 * Confirmation dialog listing every PaymentMethod constant with a radio button, one of which is
 * checked. The preselected row comes from setMethodType, or is the first row when none is set.
 * Taps on a row or its radio move the choice; done reports the chosen method to the callback,
 * while cancel only closes. A row's list position is used as the enum ordinal, so rows must stay
 * in values() order.
 */
package net.garsarex.passenger.mobile.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.garsarex.android.core.models.PaymentMethod;
import net.garsarex.android.utils.adapters.BaseArrayAdapter;
import net.garsarex.android.utils.dialog.ConfirmDialog;
import net.garsarex.passenger.mobile.android.R;

public class ChoosePaymentMethodDialog extends ConfirmDialog {

    private ListView mListView;
    /**
     * Initial choice. It is read only in onCreate, so it must be set before the dialog is shown.
     */
    private PaymentMethod mMethodType;
    private Callback mCallback;    


    public void setCallback(Callback mCallback) {
		this.mCallback = mCallback;
	}

	public void setMethodType(PaymentMethod mMethodType) {
		this.mMethodType = mMethodType;
	}

	public ChoosePaymentMethodDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = (ListView) findViewById(R.id.tt_payment_method_list);
        final PaymentMethodAdapter adapter = new PaymentMethodAdapter(getContext(), 0, new ArrayList<PaymentMethod>());
        // Rows are added in values() order, so position equals ordinal: if mMethodType is the
        // third constant, ordinal 2 checks row 2.
        adapter.addAll(PaymentMethod.values());

        if (mMethodType != null) {
            adapter.mSelected = mMethodType.ordinal();
        }else{
        	adapter.mSelected=0;
        }
        mListView.setAdapter(adapter);
        // This is ConfirmDialog's setCallback, chosen by argument type, not the overload that sets
        // mCallback.
        setCallback(new ConfirmDialog.Callback() {

            @Override
            public void onSelect(int name) {
                if (name == R.string.tt_done) {
                    // The adapter's selection follows every tap, whether or not its row is on
                    // screen or scrolled.
                    if (mCallback != null) {
                        // Example: with mSelected at 1, values()[1] is reported.
                        mCallback.onPaymentMethodChosen((PaymentMethod.values()[adapter.mSelected]));
                    }
                    dismiss();
                } else {
                    dismiss();
                }

            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap anywhere on the row is routed to that row's radio, so it behaves like
                // tapping the radio itself.
                adapter.onClick(view.findViewById(R.id.tt_payment_method_radio));
            }
        });
    }


    @Override
    protected int getContentView() {
        return R.layout.view_choose_payment_method_list;
    }

    @Override
    protected List<Integer> getNames() {
        return Arrays.asList(R.string.tt_cancel, R.string.tt_done);
    }

    class PaymentMethodAdapter extends BaseArrayAdapter<PaymentMethod> implements View.OnClickListener {

        /**
         * Every radio built by getView is appended here, and onClick unchecks all of them except
         * the tapped one.
         */
        private LinkedList<RadioButton> mRadioButtons = new LinkedList<>();
        /**
         * Position of the checked row, which is also the ordinal of the chosen PaymentMethod.
         */
        public int mSelected;

        public PaymentMethodAdapter(Context context, int textViewResourceId, ArrayList<PaymentMethod> values) {
            super(context, textViewResourceId, values);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PaymentMethod method = getItem(position);
            final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is ignored; each call inflates a new row.
            final View rowView = inflater.inflate(R.layout.view_choose_payment_method_item,
                parent, false);

            final ImageView img = (ImageView) rowView.findViewById(R.id.tt_payment_method_img);
            final TextView name = (TextView) rowView.findViewById(R.id.tt_payment_method_name);
            img.setImageResource(method.getIcon());
            name.setText(method.getPayText());
            RadioButton radio = (RadioButton) rowView.findViewById(R.id.tt_payment_method_radio);
            radio.setOnClickListener(this);
            // mSelected follows the taps, so a rebuilt row shows the current choice.
            radio.setChecked(mSelected == position);
            // The tag carries the position that onClick reads back into mSelected.
            radio.setTag(position);
            mRadioButtons.add(radio);
            return rowView;
        }

        @Override
        public void onClick(View v) {
            // Only the radio id is handled; clicks from any other view change nothing.
            switch (v.getId()) {
                case R.id.tt_payment_method_radio:
                    mSelected = (Integer) v.getTag();
                    for (RadioButton b : mRadioButtons) {
                        b.setChecked(v == b);
                    }
                    break;
            }
        }
    }


    public interface Callback {
        void onPaymentMethodChosen(PaymentMethod method);
    }
}
