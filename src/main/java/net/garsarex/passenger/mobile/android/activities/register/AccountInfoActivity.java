/*
 * Third registration step: collects first name, last name and email, copies them into the user
 * received from the previous screen, and passes that user to the password screen through intent
 * extras. If any field fails the isset check, nothing is copied and a message is shown instead.
 */
package net.garsarex.passenger.mobile.android.activities.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.misc.StringUtils;
import net.garsarex.passenger.mobile.android.R;

public class AccountInfoActivity extends RegisterActivity implements View.OnClickListener {

    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        // Click-able
        findViewById(R.id.t_register_continue).setOnClickListener(this);

        // First name, last name and email
        mFirstName = (EditText) findViewById(R.id.t_register_first_name);
        mLastName = (EditText) findViewById(R.id.t_register_last_name);
        mEmail = (EditText) findViewById(R.id.t_register_email_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_register_continue: {
                setupPassword();
                break;
            }
        }
    }

    void setupPassword() {
        // All three fields must pass; the values stored below are the raw text of each field, not
        // trimmed here.
        if (StringUtils.isset(mFirstName.getText().toString()) && StringUtils.isset(mLastName.getText().toString()) && StringUtils.isset(mEmail.getText().toString())) {

            mUser.setFirstName(mFirstName.getText().toString());
            mUser.setLastName(mLastName.getText().toString());
            mUser.setEmail(mEmail.getText().toString());

            Intent intent = new Intent(this, SetupPasswordActivity.class);
            // Packing the whole user keeps the phone from the earlier steps next to the new
            // fields, and the password screen needs all of them for sign-up.
            intent.putExtras(getParams(mUser));
            startActivity(intent);
        } else {
            Application.showMessage("Please provide account information");
        }
    }
}
