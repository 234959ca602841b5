/*
 * Lists the passenger's saved cards from the card service and lets them add a card, make one
 * primary or delete one. The list starts with a placeholder row that has no token, which the
 * adapter draws as an empty item until a non-empty card list replaces it; an empty list brings
 * it back. getCards runs in onCreate and again in every onResume, so returning from
 * AddCardActivity reloads the list. The make-primary and delete actions also call getCards after
 * they succeed. checkPaymentAvailability is a separate check that reports its result through a
 * callback.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.core.services.TTResponse;
import net.garsarex.android.utils.adapters.BaseArrayAdapter;
import net.garsarex.android.utils.app.Application;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.model.Card;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class PaymentInfoActivity extends BaseActivity implements View.OnClickListener {

    private CardAdapter mCardAdapter;
    private ListView mCards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        findViewById(R.id.tt_payment_method_add_card_button).setOnClickListener(PaymentInfoActivity.this);
        mCards = (ListView) findViewById(R.id.tt_payment_info_cards);
        mCardAdapter = new CardAdapter(this, 0, new ArrayList<Card>());
        mCards.setAdapter(mCardAdapter);
        // The placeholder keeps the list from showing nothing while the request is pending or when
        // it returns no cards.
        makeEmptyCard();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // onResume calls getCards too, so the first launch sends this request twice.
        getCards();
    }

    void makeEmptyCard() {
        Card card = new Card();
        card.setCardNumber("Empty");
        mCardAdapter.add(card);
    }

    void getCards() {

        // Posts with no parameters. The result replaces every row, including the placeholder; a
        // null or empty result shows the placeholder again.
        TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.getCustomerBrainTreeCC(), null, new ServiceResponseHandler<Card[]>(Card[].class) {
            @Override
            public void onSuccess(Card[] cards) {
                mCardAdapter.clear();
                if (cards != null && cards.length > 0) {
                    mCardAdapter.addAll(cards);
                } else {
                    makeEmptyCard();
                }
            }

            @Override
            public void onFailure(String message) {
                Application.showMessage(message);
            }
        }, this);
    }

    @Override
    public void onClick(View view) {
        // Only the add-card button gets this listener in onCreate; any other id would fall through
        // to MainActivity.
        switch (view.getId()) {
            case R.id.tt_payment_method_add_card_button:
                startActivity(AddCardActivity.class);
                break;
            default:
                startActivity(MainActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCards();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home, closes the screen.
        goBack();
        return true;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Uses the plain post without a progress bar. Only a reply of 1 counts as available, and any
     * other value or a failure reports false.
     */
    public void checkPaymentAvailability(final PaymentAvailabilityCallback callback) {
        TTAsyncHttpClient.postAsync(TTURL.checkCustomerBrainTree(), null, new ServiceResponseHandler<Integer>(Integer.class) {
            @Override
            public void onSuccess(final Integer paymentAvailability) {
                callback.onCheckPayment(paymentAvailability == 1);
            }

            @Override
            public void onFailure(String message) {
                callback.onCheckPayment(false);
            }
        });

    }

    private void goBack() {
        finish();
    }

    class CardAdapter extends BaseArrayAdapter<Card> {

        public CardAdapter(Context context, int textViewResourceId, ArrayList<Card> values) {
            super(context, textViewResourceId, values);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Rows are inflated fresh on every call rather than reusing convertView, and the
            // layout depends on whether the card has a token.
            final Card card = getItem(pos);
            LayoutInflater layoutInflater = PaymentInfoActivity.this.getLayoutInflater();
            // Cards with a non-empty token get the full row with an options menu; the placeholder
            // and any tokenless card get the empty layout.
            if (card.getToken() != null && !card.getToken().isEmpty()) {
                convertView = layoutInflater.inflate(R.layout.view_payment_info_card_item, null);
                TextView textView = (TextView) convertView.findViewById(R.id.aa_payment_method_card_number);
                textView.setText(card.getCardNumber());
                TextView status = (TextView) convertView.findViewById(R.id.aa_payment_method_card_status);
                status.setText(card.getCardStatus());
                ImageView settings = (ImageView) convertView.findViewById(R.id.tt_payment_method_card_options);
                settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(PaymentInfoActivity.this, v);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.menu_payment_card, popup.getMenu());
                        popup.getMenu().findItem(R.id.tt_payment_card_make_primary).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                RequestParams requestParams = new RequestParams();
                                // The card is captured per row, so each popup sends the token of
                                // its own card.
                                requestParams.put("Token", card.getToken());
                                TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.makeDefaultBrainTreeCC(), requestParams, new ServiceResponseHandler() {
                                    @Override
                                    public void onSuccess(Object ttResponse) {
                                        // Reloads the list from the server after the change.
                                        getCards();
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        Application.showMessage(message);
                                    }

                                }, PaymentInfoActivity.this);
                                // Returning false leaves the click unconsumed, so the menu's
                                // normal handling still runs.
                                return false;
                            }
                        });

                        popup.getMenu().findItem(R.id.tt_payment_card_delete).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                RequestParams requestParams = new RequestParams();
                                requestParams.put("Token", card.getToken());
                                // Reloads after a successful delete, through onSuccessWithResponse
                                // rather than the onSuccess used by the make-primary handler.
                                TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.deleteBrainTreeCC(), requestParams, new ServiceResponseHandler() {
                                    @Override
                                    public void onSuccessWithResponse(TTResponse response) {
                                        getCards();
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        Application.showMessage(message);
                                    }
                                }, PaymentInfoActivity.this);
                                return false;
                            }
                        });
                        popup.show();
                    }
                });
            } else {
                convertView = layoutInflater.inflate(R.layout.view_payment_info_card_empty_item, null);
            }
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives the outcome of checkPaymentAvailability: true only when the service replied 1.
     */
    public interface PaymentAvailabilityCallback {
        void onCheckPayment(boolean isAvailable);
    }
}
