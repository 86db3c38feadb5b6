// Stand-in for the phone sign-in service's screen (com.facebook.accountkit): the service can't be
// had here, so this plain screen takes a phone number, remembers it as the signed-in account and
// returns a fresh token in an AccountKitLoginResult ("account_kit_log_in_result"). Back returns a cancelled
// result.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.UUID;

public class AccountKitActivity extends Activity {
    public static String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "account_kit_configuration";
    static final String RESULT = "account_kit_log_in_result";

    public enum ResponseType {
        TOKEN
    }

    public EditText phoneField;
    public Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        phoneField = new EditText(this);
        phoneField.setHint("Phone number");
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        submitButton = new Button(this);
        submitButton.setText("Next");
        submitButton.setOnClickListener(v -> signIn(phoneField.getText().toString().trim()));
        layout.addView(phoneField);
        layout.addView(submitButton);
        setContentView(layout);
    }

    /**
     * Unlike Account Kit, which confirms the number with a code sent by SMS, this stub stores any
     * non-empty trimmed text without a check and issues a random UUID as the token.
     */
    private void signIn(String phone) {
        if (phone.isEmpty()) {
            phoneField.setError("Enter your phone number");
            return;
        }
        getSharedPreferences(AccountKit.PREFS, MODE_PRIVATE).edit().putString("phone", phone).commit();
        finishWith(new AccountKitLoginResult(new AccessToken(UUID.randomUUID().toString()), null, false));
    }

    @Override
    public void onBackPressed() {
        finishWith(new AccountKitLoginResult(null, null, true));
    }

    private void finishWith(AccountKitLoginResult result) {
        setResult(RESULT_OK, new Intent().putExtra(RESULT, result));
        finish();
    }
}
