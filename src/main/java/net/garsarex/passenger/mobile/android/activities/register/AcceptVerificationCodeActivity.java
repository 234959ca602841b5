/*
 * Second registration step: the user types the code sent to the phone carried in from the previous
 * screen, and the code is posted together with that phone to the server. On success the same user
 * object is forwarded unchanged to the account info screen; on failure the server message is
 * shown. The phone comes from mUser, which the parent rebuilds from the intent extras in onCreate
 * before this screen's views are set up.
 */
package net.garsarex.passenger.mobile.android.activities.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;

import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.SignInActivity;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

/**
 * User provide phone number and verify via confirmation code
 */
public class AcceptVerificationCodeActivity extends RegisterActivity implements View.OnClickListener {

    // Verification code
    private EditText mVerificationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_verification_code);

        // Setup verification code instance
        findViewById(R.id.t_verify_code).setOnClickListener(this);
        mVerificationCode = (EditText) findViewById(R.id.t_register_verification_code);

        // Setup sing-in button
        findViewById(R.id.t_sing_in).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_verify_code: {
                verify();
                break;
            }

            case R.id.t_sing_in: {
                Intent i = new Intent(this, SignInActivity.class);
                // If a sign-in screen is already in the task, the activities above it, including
                // this one, are closed instead of a new copy being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            }
        }
    }

    private void verify() {

        String code = getText(mVerificationCode).trim();
        // Only the length after trimming is checked, so any 4 characters pass: " 12ab " trims to
        // "12ab" and is sent, while " 123 " trims to 3 characters and is rejected.
        if (code.length() != 4) {
            showMessage("Please enter verification code with 4 characters long");
        } else {
            RequestParams params = new RequestParams();
            params.add("Phone", mUser.getPhone());
            params.add("Code", code);

            TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.checkVerificationCode(), params, new ServiceResponseHandler("Verifying code ...") {
                @Override
                public void onSuccess(Object ttResponse) {
                    super.onSuccess(ttResponse);

                    Intent intent = new Intent(AcceptVerificationCodeActivity.this, AccountInfoActivity.class);
                    // The next screen rebuilds its user from these extras, so the phone travels on
                    // through them.
                    intent.putExtras(RegisterActivity.getParams(mUser));
                    AcceptVerificationCodeActivity.this.startActivity(intent);
                }

                @Override
                public void onFailure(String message) {
                    AcceptVerificationCodeActivity.this.showMessage(message);
                }
            }, this);
        }
    }
}
