/*
 * Final registration step: checks that both password fields are filled and equal, then posts the
 * collected user details with the password to the sign-up service. On success the returned result
 * is stored as a ticket key, customer information is fetched, and only after that does the app
 * open the main screen through startActivityAndClearHistory and finish this one. A failure at
 * sign-up or at the customer-info fetch leaves the user on this screen with the message shown. The
 * terms link opens through a view intent.
 */
package net.garsarex.passenger.mobile.android.activities.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;

import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.core.services.TTResponse;
import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.common.Ticket;
import net.garsarex.android.utils.misc.StringUtils;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.CommonAction;
import net.garsarex.passenger.mobile.android.activities.MainActivity;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class SetupPasswordActivity extends RegisterActivity implements View.OnClickListener {

    // Password
    private EditText mPassword;
    private EditText mRepeatPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_password);

        // click able
        findViewById(R.id.t_register_terms_and_conditions).setOnClickListener(this);

        // Password
        mPassword = (EditText) findViewById(R.id.t_register_password);
        mRepeatPassword = (EditText) findViewById(R.id.t_register_repeat_password);

        // Register clicking
        findViewById(R.id.t_register).setOnClickListener(this);
    }

    void register() {
        if (StringUtils.isset(mPassword.getText().toString()) && StringUtils.isset(mRepeatPassword.getText().toString())) {
            // The comparison is exact and case-sensitive, so "Secret1" and "secret1" are rejected
            // as different.
            if (!mPassword.getText().toString().equals(mRepeatPassword.getText().toString())) {
                Application.showMessage("Passwords does not match");
            } else {
                RequestParams params = new RequestParams();
                // Email, names and phone come from the user object built up by the earlier
                // screens; only the password is read from this screen.
                params.put("eMail", mUser.getEmail());
                params.put("FirstName", mUser.getFirstName());
                params.put("LastName", mUser.getLastName());
                params.put("MobilePhone", mUser.getPhone());
                params.put("Password", mPassword.getText().toString());
                // The country is always sent as this fixed value, whatever the phone number.
                params.put("Country", "GE");

                TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.signUp(), params, new ServiceResponseHandler("Signing up...") {
                    @Override
                    public void onSuccessWithResponse(TTResponse response) {
                        // The parent handler's success handling runs first, before the ticket is
                        // stored.
                        super.onSuccessWithResponse(response);

                        Ticket t = new Ticket();
                        // The sign-up result is saved as the ticket key before the customer-info
                        // call starts.
                        t.setKey(response.getResult().toString());
                        t.saveInStorage();

                        // Get customer information, then open the main screen
                        CommonAction action = new CommonAction();
                        action.getCustomerInfo(SetupPasswordActivity.this, new CommonAction.ActionManager<Void>() {
                            @Override
                            public void onActionCompleted(Void data) {
                                // This screen is also finished explicitly once the main screen has
                                // been started.
                                SetupPasswordActivity.this.startActivityAndClearHistory(MainActivity.class);
                                SetupPasswordActivity.this.finish();
                            }

                            // On an error getting customer info, the message is shown: the ticket
                            // is already saved but the user stays on this screen.
                            @Override
                            public void onActionCompletedWithError(String message) {
                                SetupPasswordActivity.this.showMessage(message);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        SetupPasswordActivity.this.showMessage(message);
                    }
                }, this);
            }
        } else {
            Application.showMessage("Please provide password");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.t_register_terms_and_conditions: {
                // Opens the terms page through an ACTION_VIEW intent, so the system picks the app
                // that shows it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/terms-of-service/"));
                startActivity(i);
                break;
            }

            case R.id.t_register: {
                register();
                break;
            }
        }
    }
}
