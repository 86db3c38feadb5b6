/*
 * Signs the user in by phone. phoneLogin starts the Account Kit activity for a phone login that
 * returns an access token. onActivityResult keeps that token in a field, asks Account Kit for the
 * account's phone number and passes it to sendLoginRequest. That method POSTs the token and phone
 * to the login endpoint; on a status true reply it saves the login flag, the token and the
 * returned profile fields to the shared preferences, then moves on to UserName. onCreate skips all
 * of this and opens Navigation when the login flag is already set.
 */
package biz.velbero;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Login extends AppCompatActivity {

    Button loginButton;
    private ImageView background;
    StringRequest loginRequest;
    /**
     * Set in onActivityResult before sendLoginRequest runs; getParams reads it when the request is
     * sent.
     */
    String token = "";
    /**
     * Request code used to start Account Kit and to recognize its result in onActivityResult.
     */
    public static int accountKitRequestCode = 99;

    ProgressDialog progressDialog;

    /**
     * Shows the progress dialog, which both listeners dismiss when the request ends.
     */
    private void sendLoginRequest(final String phone_no) {
        progressDialog.show();
        Log.e("send_user_request", getResources().getString(R.string.base_url) + getResources().getString(R.string.login));
        // Request a string response from the provided URL.
        loginRequest = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.base_url) + getResources().getString(
                        R.string.login),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                // These writes go through the shared editor and are saved together
                                // by the commit below; when status is false nothing is stored and
                                // only the dialog is dismissed.
                                AppController.getInstance().prefsEditor.putBoolean("login", true);
                                AppController.getInstance().prefsEditor.putString("token", token);
                                JSONObject response1 = jsonObject.getJSONObject("response");
                                // Each profile field is copied only when present with non-empty
                                // text, so a missing or empty field leaves any earlier stored
                                // value in place.
                                if (response1.has("us_phone")) {
                                    if (response1.get("us_phone").toString().length() != 0 && response1.get("us_phone") != null) {
                                        AppController.getInstance().prefsEditor.putString("us_phone", response1.get("us_phone").toString());
                                    }
                                }
                                if (response1.has("us_id")) {
                                    if (response1.get("us_id").toString().length() != 0 && response1.get("us_id") != null) {
                                        // The server's us_id is stored as user_id, the key
                                        // updateDeviceId sends.
                                        AppController.getInstance().prefsEditor.putString("user_id", response1.get("us_id").toString());

                                    }
                                }
                                if (response1.has("name")) {
                                    if (response1.get("name").toString().length() != 0 && response1.get("name") != null) {
                                        AppController.getInstance().prefsEditor.putString("name", response1.get("name").toString());

                                    }
                                }

                                if (response1.has("us_photo")) {
                                    if (response1.get("us_photo").toString().length() != 0 && response1.get("us_photo") != null) {
                                        AppController.getInstance().prefsEditor.putString("us_photo", response1.get("us_photo").toString());

                                    }
                                }
                                if (response1.has("gender")) {
                                    if (response1.get("gender").toString().length() != 0 && response1.get("gender") != null) {
                                        AppController.getInstance().prefsEditor.putString("gender", response1.get("gender").toString());

                                    }
                                }
                                // commit writes synchronously before UserName starts and this
                                // screen finishes.
                                AppController.getInstance().prefsEditor.commit();
                                startActivity(new Intent(Login.this, UserName.class));
                                finish();
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON or lacks status or response lands here.
                            Log.e("e", e.toString());
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", Login.this);
                        }

                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // hide the progress dialog
                        progressDialog.dismiss();
                        Log.e("error", error.toString() + "");
                        // showVolleyError picks the message from the error's type and shows it in
                        // a dialog.
                        AppController.getInstance().showVolleyError(error, Login.this);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_token", token);
                params.put("phone_no", phone_no);
                params.put("btnlogin", "1");
                // the token is left out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("user_token");
                Log.e("params", loggedParams.toString() + "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        loginRequest.setRetryPolicy(new RetryPolicy() {
            // Counts retries already made for this request.
            private int retries;

            @Override
            public int getCurrentTimeout() {
                return AppController.getInstance().retryTimeout;
            }

            // Throwing gives up, so the error listener runs once retryCount retries have failed.
            @Override
            public void retry(VolleyError error) throws VolleyError {
                Log.e("error", error.toString());
                // With retryCount 1, the first failure sees 0 and retries; the second sees 1 and
                // throws, so two attempts in all.
                if (retries++ >= AppController.getInstance().retryCount) {
                    throw error;
                }
            }

            @Override
            public int getCurrentRetryCount() {
                // Reports the configured limit rather than the retries made so far.
                return AppController.getInstance().retryCount;
            }

        });
        Log.e("request", "send_user_request :sent");
        AppController.getInstance().requestQueue.add(loginRequest);
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results for other request codes only reach the superclass call above.
        if (requestCode == accountKitRequestCode) {
            // confirm that this response matches your request


            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            // An error is checked before cancellation; only a result with neither goes on to the
            // token.
            if (loginResult.getError() != null) {
                AppController.getInstance().showMessageDialog(loginResult.getError().toString(), this);

            } else if (loginResult.wasCancelled()) {
                AppController.getInstance().showMessageDialog("Login Cancelled", this);

            } else {
                if (loginResult.getAccessToken() != null) {
                    try {
                        Log.e("getAccessToken", ": received");
                        // The token is stored before the account lookup, whose success callback
                        // sends the login request.
                        token = loginResult.getAccessToken().getToken();
                        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                            @Override
                            public void onSuccess(Account account) {
                                // Get phone number
                                String phone_no = account.getPhoneNumber().getPhoneNumber();
                                // The phone number comes from the verified account, not from user
                                // input, and is sent as phone_no.
                                sendLoginRequest(phone_no);
                            }

                            @Override
                            public void onError(AccountKitError accountKitError) {
                                AppController.getInstance().showMessageDialog("Something went wrong. Please try again later!", Login.this);
                            }
                        });
                    } catch (Exception e) {
                        Log.e("getAccessToken", ":" + e.toString());
                        AppController.getInstance().showMessageDialog("Something went wrong. Please try again later!", this);


                    }
                } else {
                    // A result with no error, no cancellation and no access token also ends in
                    // this dialog.
                    String toastMessage = "Something went wrong. Please try again later!";
                    AppController.getInstance().showMessageDialog(toastMessage, this);


                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        background = findViewById(R.id.bg);
        loginButton = findViewById(R.id.login);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // With a login already stored, this screen opens Navigation and finishes so it is not left
        // on the back stack.
        if (AppController.getInstance().prefs.getBoolean("login", false)) {
            startActivity(new Intent(Login.this, Navigation.class));
            finish();
        }
    }


    public void phoneLogin(final View view) {
        AppController.getInstance().showToast("Please Wait !", this, Toast.LENGTH_SHORT);
        // Configures a phone login that returns an access token rather than an authorization code.
        final Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);


        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());

        // The outcome returns to onActivityResult under accountKitRequestCode.
        startActivityForResult(intent, accountKitRequestCode);
    }
}
