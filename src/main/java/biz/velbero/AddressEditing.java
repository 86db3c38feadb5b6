/*
 * Collects a delivery address and contact details, shows a price summary, and posts the whole
 * shared cart as one order to the server. The screen first prefills the address from a profile
 * request. Next checks the address and fetches the wallet balance before opening the contact
 * dialog. That dialog's button checks name, mobile and email and fetches the tax rate, which fills
 * and opens the summary dialog, and the summary's confirm button sends the order. The fields
 * price, cashBack, walletAmount, serviceCharges and taxPercent carry values between these
 * callbacks, so the wallet must be fetched before the tax step caps it, and both must finish
 * before placeOrder reads them.
 */
package biz.velbero;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.appbar.AppBarLayout;

import biz.velbero.model.CartItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressEditing extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Both dialogs are built once in onCreate and reused on every pass through the flow, so their
     * text fields keep whatever the user typed if a later step fails and the dialog is opened
     * again.
     */
    Dialog orderDialog, summaryDialog;
    EditText addressLine1, addressLine2, addressLine3, pinCode, district;
    Spinner stateSpinner;
    Button nextButton;
    private TextView confirmOrderButton, cashBackView, grandTotalView, walletView, totalView, taxLabelView, serviceChargesView, subTotalView;
    private TextView placeOrderButton;
    private EditText nameField, mobileField, emailField, deliveryNotesField;
    /**
     * Starts as null and is replaced in onCreate by AppController.createProgressDialog. Each
     * request method shows it first and closes it in every success, failure and error path.
     */
    ProgressDialog progressDialog = null;
    private AppBarLayout appBarLayout;
    /**
     * price and cashBack come from the launching intent; walletAmount and taxPercent are filled by
     * the wallet and tax responses. All are whole rupee or percent values, because the code parses
     * them with Integer.parseInt.
     */
    int price = 0, cashBack = 0, walletAmount = 0, serviceCharges = 0, taxPercent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_editing);

        nextButton = findViewById(R.id.next);
        addressLine1 = findViewById(R.id.line1);
        addressLine2 = findViewById(R.id.line2);
        addressLine3 = findViewById(R.id.line3);
        district = findViewById(R.id.district);
        pinCode = findViewById(R.id.pin);
        stateSpinner = findViewById(R.id.states);

        appBarLayout = findViewById(R.id.app_bar_layout);

        // getIntExtra returns 0 when the extra is missing, so a launch without a price shows a
        // subtotal of ₹ 0.
        price = getIntent().getIntExtra("price", 0);
        cashBack = getIntent().getIntExtra("cashBack", 0);

        //Confirm Order Dialog
        orderDialog = new Dialog(this);
        orderDialog.setContentView(R.layout.dialog_order);
        // setLayout is called after setContentView so the dialog window spans the screen width and
        // only grows as tall as its content.
        orderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //Order Summary Dialog
        summaryDialog = new Dialog(this);
        summaryDialog.setContentView(R.layout.dialog_summary);
        summaryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // These views live in the dialog layouts, not the activity layout, so they must be looked
        // up through each dialog; the activity's own findViewById would not find them.
        confirmOrderButton = summaryDialog.findViewById(R.id.confirmOrder);
        cashBackView = summaryDialog.findViewById(R.id.cashback);
        grandTotalView = summaryDialog.findViewById(R.id.grandTotal);
        walletView = summaryDialog.findViewById(R.id.wallet);
        totalView = summaryDialog.findViewById(R.id.total);
        taxLabelView = summaryDialog.findViewById(R.id.taxLabel);
        serviceChargesView = summaryDialog.findViewById(R.id.serviceCharges);
        subTotalView = summaryDialog.findViewById(R.id.subTotal);

        placeOrderButton = orderDialog.findViewById(R.id.placeOrder);
        deliveryNotesField = orderDialog.findViewById(R.id.deliveryNotes);
        emailField = orderDialog.findViewById(R.id.email);
        mobileField = orderDialog.findViewById(R.id.mobile);
        nameField = orderDialog.findViewById(R.id.name);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Enter Delivery Address");
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled in onOptionsItemSelected, which simply finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Final step of the flow: the summary is closed before the order request starts, so a
        // failed order leaves the user on the address screen and they must go through Next again
        // to retry.
        confirmOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryDialog.dismiss();
                placeOrder();
            }
        });

        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean validated = true;
                String message = "";
                // Checks run in order and stop at the first failure, so only one message is shown.
                // The mobile number needs at least 10 characters of any kind, and the email only
                // needs to be non-empty.
                if (nameField.getText().toString().length() == 0) {
                    validated = false;
                    message = "Invalid Name";
                } else if (mobileField.getText().toString().length() < 10) {
                    validated = false;
                    message = "Invalid Mobile";
                } else if (emailField.getText().toString().length() == 0) {
                    validated = false;
                    message = "Invalid Email";
                }
                if (validated) {
                    orderDialog.dismiss();
                    // The tax rate is fetched only after the contact details pass, and its success
                    // callback is what opens the summary dialog.
                    fetchTax();
                } else {
                    Toast.makeText(AddressEditing.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressLine1.getText().toString().isEmpty() || addressLine2.getText().toString().isEmpty() || addressLine3.getText().toString().isEmpty()) {
                    Toast.makeText(AddressEditing.this, "Enter Address", Toast.LENGTH_SHORT).show();
                } else if (district.getText().toString().isEmpty()) {
                    Toast.makeText(AddressEditing.this, "Enter District", Toast.LENGTH_SHORT).show();
                } else if (pinCode.getText().toString().isEmpty() || pinCode.getText().toString().equals("0")) {
                    Toast.makeText(AddressEditing.this, "Enter Pin Code", Toast.LENGTH_SHORT).show();
                } else {

                    // Name and mobile are refilled from saved preferences on every tap of Next,
                    // which replaces any edits made in an earlier pass. The email field is not
                    // prefilled.
                    nameField.setText(AppController.getInstance().prefs.getString("name", ""));
                    mobileField.setText(AppController.getInstance().prefs.getString("us_phone", ""));
                    // The contact dialog opens only from the wallet callback, so walletAmount
                    // holds the current balance before the tax step uses it.
                    fetchWallet();

                }
            }
        });

        // The progress dialog must exist before fetchProfile runs, because fetchProfile calls show
        // on it straight away.
        progressDialog = AppController.getInstance().createProgressDialog(progressDialog, this);
        fetchProfile();
    }

    /**
     * Only the home (up) item is handled here. Every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Prefills the address form from the user's profile. Each request URL is the base_url string
     * resource joined with an endpoint resource, sent as a POST whose getParams map Volley
     * form-encodes into the body.
     */
    private void fetchProfile() {
        progressDialog.show();
        Log.e("getProfile", getResources().getString(R.string.base_url) + getResources().getString(R.string.getProfile));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.base_url) + getResources().getString(R.string.getProfile),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            boolean status = jsonObj.getBoolean("status");
                            if (status) {
                                JSONArray progressArray = jsonObj.getJSONArray("response");
                                // Only the first record of the "response" array is read. An empty
                                // array or a missing key throws, and the catch below turns that
                                // into the generic message.
                                JSONObject jsonObject = progressArray.getJSONObject(0);

                                addressLine1.setText(jsonObject.get("line_1").toString());
                                addressLine2.setText(jsonObject.get("line_2").toString());
                                addressLine3.setText(jsonObject.get("line_3").toString());
                                district.setText(jsonObject.get("district").toString());
                                pinCode.setText(jsonObject.get("pincode").toString());
                                // The state is matched by its text against the R.array.states
                                // entries to find the position to select in the spinner.
                                String state = jsonObject.get("state").toString();

                                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(AddressEditing.this, R.array.states, android.R.layout.simple_spinner_item);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                if (state != null) {
                                    int spinnerPosition = adapter.getPosition(state);
                                    stateSpinner.setSelection(spinnerPosition);
                                }

                            } else {
                                AppController.getInstance().showMessageDialog(jsonObj.getString("message"), AddressEditing.this);
                            }
                        } catch (Exception e) {
                            Log.e("e", e.toString());
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", AddressEditing.this);
                        }
                        // Placed after the try/catch so the progress dialog closes on success, on
                        // a false status and on a parse failure alike.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and HTTP error codes from Volley come here, and no form
                        // field is changed.
                        progressDialog.dismiss();
                        AppController.getInstance().showToast("Unable to connect !", AddressEditing.this, Toast.LENGTH_SHORT);
                        Log.e("error", "" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // If no user_id is saved, an empty string is sent and the server decides the
                // outcome.
                params.put("user_id", AppController.getInstance().prefs.getString("user_id", ""));
                params.put("btnorders", "1");
                Log.e("params", "" + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Form encoding matches the getParams map, which Volley writes as key=value pairs
                // in the POST body.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().onRequestAdded(stringRequest);
        Log.e("request", "getProfile :sent");
        AppController.getInstance().requestQueue.add(stringRequest);
    }

    /**
     * Reads the tax percentage, caps the wallet, fills the summary dialog and opens it. It runs
     * after the contact dialog passes and before the order is placed.
     */
    private void fetchTax() {
        progressDialog.show();
        Log.e("getTax", getResources().getString(R.string.base_url) + getResources().getString(R.string.getTax));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.base_url) + getResources().getString(R.string.getTax),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            boolean status = jsonObj.getBoolean("status");
                            if (status) {
                                // The value must be a whole number. A value such as "18.5" throws
                                // NumberFormatException, the catch shows the generic message, and
                                // the summary is never opened.
                                taxPercent = Integer.parseInt(jsonObj.get("response").toString());
                                serviceCharges = 0;
                                // The wallet pays at most the total, so the grand total is never
                                // negative and no more than that is sent as wallet usage.
                                walletAmount = Math.min(walletAmount, price + serviceCharges);

                                // Example with price 500 and a wallet of 120: subtotal ₹ 500,
                                // wallet - ₹ 120, total ₹ 500, grand total ₹ 380. With a wallet of
                                // 700 the cap above makes it ₹ 500, and the grand total becomes ₹
                                // 0.
                                subTotalView.setText("₹ " + price);
                                // The label shows the fetched percentage, while the service charge
                                // amount stays 0, so the totals below do not change with the tax
                                // rate.
                                taxLabelView.setText("Service Charges (Including Service Tax " + taxPercent + "%)");
                                serviceChargesView.setText("₹ " + serviceCharges);
                                walletView.setText("- ₹ " + walletAmount);
                                totalView.setText("₹ " + (price + serviceCharges));
                                grandTotalView.setText("₹ " + (price + serviceCharges - walletAmount));
                                // Cashback is shown exactly as it was passed in the intent and
                                // takes no part in the grand total.
                                cashBackView.setText("₹ " + cashBack);

                                summaryDialog.show();
                            } else {
                                AppController.getInstance().showMessageDialog(jsonObj.getString("message"), AddressEditing.this);
                            }
                        } catch (Exception e) {
                            AppController.getInstance().logException(e);
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", AddressEditing.this);
                        }
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AppController.getInstance().showToast("Unable to connect !", AddressEditing.this, Toast.LENGTH_SHORT);
                        Log.e("error", "" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Unlike the profile and wallet requests, this request identifies the user by the
                // saved token instead of user_id.
                params.put("token", AppController.getInstance().prefs.getString("token", ""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().onRequestAdded(stringRequest);
        Log.e("request", "getTax :sent");
        AppController.getInstance().requestQueue.add(stringRequest);
    }

    /**
     * Loads the user's wallet balance into walletAmount and then opens the contact dialog. It is
     * called from Next after the address checks pass.
     */
    private void fetchWallet() {
        progressDialog.show();
        Log.e("getWallet", getResources().getString(R.string.base_url) + getResources().getString(R.string.getWallet));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.base_url) + getResources().getString(R.string.getWallet),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            boolean status = jsonObj.getBoolean("status");
                            if (status) {
                                // JSON null becomes the text "null" through toString; a user
                                // with no wallet record orders with a wallet of 0.
                                if (jsonObj.getJSONArray("response").getJSONObject(0).get("wallet").toString().equals("null")) {
                                    walletAmount = 0;
                                } else {
                                    // The balance must parse as a whole number. A decimal such as
                                    // "50.00" throws, the generic message is shown, and the
                                    // contact dialog does not open.
                                    walletAmount = Integer.parseInt(jsonObj.getJSONArray("response").getJSONObject(0).get("wallet").toString());
                                }

                                orderDialog.show();

                            } else {
                                AppController.getInstance().showMessageDialog(jsonObj.getString("message"), AddressEditing.this);
                            }
                        } catch (Exception e) {
                            Log.e("e", e.toString());
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", AddressEditing.this);
                        }
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AppController.getInstance().showToast("Unable to connect !", AddressEditing.this, Toast.LENGTH_SHORT);
                        Log.e("error", "" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", AppController.getInstance().prefs.getString("user_id", ""));
                params.put("btnorders", "1");
                Log.e("params", "" + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().onRequestAdded(stringRequest);
        Log.e("request", "getWallet :sent");
        AppController.getInstance().requestQueue.add(stringRequest);
    }

    /**
     * Sends the order with the cart, the wallet amount capped by the tax step, the tax percentage,
     * the contact details and the address. It is reached only from the summary's confirm button.
     */
    public void placeOrder() {
        progressDialog.show();
        Log.e("placeOrder", getResources().getString(R.string.base_url) + getResources().getString(R.string.placeOrder));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.base_url) + getResources().getString(R.string.placeOrder),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            boolean status = jsonObj.getBoolean("status");
                            if (status) {

                                // The shared cart is emptied and saved only when the server
                                // reports success, before the confirmation is shown.
                                AppController.getInstance().cartItems.clear();
                                AppController.getInstance().saveCart();
                                // The confirmation is modal, and choosing OK finishes the
                                // activity, which returns the user to the previous screen with an
                                // empty cart.
                                new AlertDialog.Builder(AddressEditing.this)
                                        .setTitle(R.string.message).setMessage("Your order has been successfully placed. Thank You")
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } else {
                                // On a false status the cart stays intact, so the user can confirm
                                // again after going back through Next.
                                AppController.getInstance().showMessageDialog(jsonObj.getString("message"), AddressEditing.this);
                            }
                        } catch (Exception e) {
                            AppController.getInstance().logException(e);
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", AddressEditing.this);
                        }
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AppController.getInstance().showToast("Unable to connect !", AddressEditing.this, Toast.LENGTH_SHORT);
                        Log.e("error", "" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", AppController.getInstance().prefs.getString("user_id", ""));
                // The order carries both the saved user_id and the saved token, each defaulting to
                // an empty string.
                params.put("user_token", AppController.getInstance().prefs.getString("token", ""));

                // Each cart field becomes its own comma-joined list, with items kept in the same
                // order so position i refers to one item in every list. Two items with quantities
                // 2 and 1 give quantity "2,1". An empty cart sends every list as an empty string.
                String stock_size = "";
                String colour = "";
                String item_name = "";
                String stkid = "";
                String quantity = "";
                String discount_amount = "";
                String cashback = "";
                String amount = "";
                for (int i = 0; i < AppController.getInstance().cartItems.size(); i++) {
                    CartItem cartItem = AppController.getInstance().cartItems.get(i);
                    // The first item starts each list without a leading comma, and later items are
                    // added after a comma.
                    if (i == 0) {
                        stock_size = cartItem.stockSize;
                        colour = cartItem.colour;
                        item_name = cartItem.itemName;
                        stkid = cartItem.stockId;
                        quantity = cartItem.quantity + "";
                        discount_amount = cartItem.discountAmount;
                        cashback = cartItem.cashback;
                        amount = cartItem.amount;
                    } else {
                        stock_size = stock_size + "," + cartItem.stockSize;
                        colour = colour + "," + cartItem.colour;
                        item_name = item_name + "," + cartItem.itemName;
                        stkid = stkid + "," + cartItem.stockId;
                        quantity = quantity + "," + cartItem.quantity;
                        discount_amount = discount_amount + "," + cartItem.discountAmount;
                        cashback = cashback + "," + cartItem.cashback;
                        amount = amount + "," + cartItem.amount;
                    }
                }
                params.put("stock_size", stock_size);
                params.put("colour", colour);
                params.put("item_name", item_name);
                params.put("stkid", stkid);
                params.put("quantity", quantity);
                params.put("cashback", cashback);
                params.put("discount_amount", discount_amount);
                params.put("amount", amount);
                // This is the capped value from fetchTax, so it never exceeds price plus service
                // charges.
                params.put("wallet", walletAmount + "");
                params.put("billing_add", "");
                // The percentage is sent as an integer string, for example "18".
                params.put("tax", taxPercent + "");
                params.put("ordBtn", "1");
                params.put("billing_first_name", nameField.getText().toString());
                params.put("billing_phone", mobileField.getText().toString());
                params.put("billing_email", emailField.getText().toString());
                params.put("cl_refid", "");
                // Delivery notes are optional and are sent as typed, even when empty.
                params.put("order_notes", deliveryNotesField.getText().toString());
                params.put("or_line1", addressLine1.getText().toString());
                params.put("or_line2", addressLine2.getText().toString());
                params.put("or_line3", addressLine3.getText().toString());
                params.put("or_dist", district.getText().toString());
                params.put("or_pincode", pinCode.getText().toString());
                // The state is the text of the spinner's current selection, which is the profile's
                // state if it was matched, or whatever the user picked.
                params.put("or_state", stateSpinner.getSelectedItem().toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // 6000 ms timeout and no retry, so a slow answer never sends the same order body twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1.0f));
        // This request is queued directly on the shared request queue and is not passed to
        // onRequestAdded first, unlike the three fetch requests.
        Log.e("request", "placeOrder :sent");
        AppController.getInstance().requestQueue.add(stringRequest);
    }

}
