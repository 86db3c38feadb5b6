/*
 * Shows the shared cart in AppController.cartItems as a list with a running total and leads to
 * address entry for checkout. checkItemAvailability posts the current cartValues to the server
 * and, from the returned stock, removes a cart line, raises its quantity by one or refuses. In
 * each case it saves the cart, refreshes the adapter and recomputes the total. updateTotal
 * produces the sums that the place-order button passes on to AddressEditing. onCreate must have
 * built the progress dialog before a stock check runs.
 */
package biz.velbero;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.adapter.CartAdapter;
import biz.velbero.model.CartItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Cart extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView totalView;
    Toolbar toolbar;
    private LinearLayout checkoutContainer;
    TextView placeOrderButton;
    CartAdapter cartAdapter;
    ProgressDialog progressDialog = null;
    /**
     * Posted as the "values" parameter and read when the request is sent, so it must be set before
     * checkItemAvailability is called.
     */
    public String cartValues = "";
    /**
     * Sums from the last updateTotal call; only totalPrice is displayed, but both are handed to
     * AddressEditing.
     */
    int totalPrice = 0, totalCashBack=0;

    /**
     * i is an index into AppController.cartItems; the callback indexes the list again, so it must
     * still point at the same line when the reply arrives.
     */
    public void checkItemAvailability(final int i) {
        progressDialog.show();
        Log.e("checkAvailability", getResources().getString(R.string.base_url) + getResources().getString(R.string.checkAvailability));
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.base_url) + getResources().getString(
                        R.string.checkAvailability),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                // Stock is taken from sq_quantity of the first element of the
                                // response array, parsed as an int.
                                int stock = Integer.parseInt(jsonObject.getJSONArray("response").getJSONObject(0).get("sq_quantity").toString());
                                // Example: quantity 3 with stock 5 is raised to 4; quantity 5 with
                                // stock 5 shows the limit dialog; stock 0 drops the line.
                                if (stock == 0) {
                                    AppController.getInstance().showMessageDialog(AppController.getInstance().cartItems.get(i).name + " is out of stock. Product will be removed from your cart", Cart.this);
                                    // The removal is saved and the adapter refreshed so the list,
                                    // the stored cart and the index positions stay in step.
                                    AppController.getInstance().cartItems.remove(i);
                                    AppController.getInstance().saveCart();
                                    cartAdapter.notifyDataSetChanged();
                                } else if (AppController.getInstance().cartItems.get(i).quantity < stock) {
                                    AppController.getInstance().cartItems.get(i).quantity++;
                                    AppController.getInstance().saveCart();
                                    cartAdapter.notifyDataSetChanged();
                                } else {
                                    AppController.getInstance().showMessageDialog("You already have " + stock + " No.s of this product in your cart. Your order quantity cannot exceed the stock", Cart.this);
                                }
                                // Runs for every stock case so the shown total matches the
                                // possibly changed cart.
                                updateTotal();
                            } else {
                                AppController.getInstance().showMessageDialog(jsonObject.getString("message"), Cart.this);
                            }
                        } catch (Exception e) {
                            // A non-JSON reply, a missing field or a non-integer price in
                            // updateTotal ends here with a generic dialog.
                            Log.e("e", e.toString());
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", Cart.this);
                        }

                        // Dismissed on every reply path, including after the catch.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // hide the progress dialog
                        progressDialog.dismiss();
                        AppController.getInstance().showToast("Unable to connect !", Cart.this, Toast.LENGTH_SHORT);

                        Log.e("error", error.toString() + "");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("values", cartValues);


                Log.e("params", params.toString() + "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        AppController.getInstance().onRequestAdded(stringRequest);
        Log.e("request", "checkAvailability :sent");
        AppController.getInstance().requestQueue.add(stringRequest);
    }

    /**
     * Recomputes both sums from zero: each line adds its price, parsed from a numeric string,
     * times its quantity, so price "250" with quantity 2 adds 500. Cash back is added once per
     * line whatever the quantity. A price or cash back that is not an integer string throws
     * NumberFormatException.
     */
    public void updateTotal() {
        totalPrice = 0;
        totalCashBack =0;
        for (int i = 0; i < AppController.getInstance().cartItems.size(); i++) {
            CartItem cartItem = AppController.getInstance().cartItems.get(i);
            totalPrice += Integer.parseInt(cartItem.price) * cartItem.quantity;
            totalCashBack += Integer.parseInt(cartItem.cashBack);
        }
        totalView.setText("Total : ₹ " + totalPrice + "/-");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // The returned dialog is stored because createProgressDialog always builds a new one.
        progressDialog = AppController.getInstance().createProgressDialog(progressDialog, this);
        checkoutContainer = findViewById(R.id.checkoutContainer);
        totalView = findViewById(R.id.total);
        recyclerView = findViewById(R.id.checkoutRecyclerView);
        cartAdapter = new CartAdapter(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(cartAdapter);
        placeOrderButton = findViewById(R.id.placeOrder);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Checkout Cart");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Shows the total for the stored cart before any stock check changes it.
        updateTotal();
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout only goes ahead with a non-empty cart; the totals passed are those from
                // the last updateTotal, and finish takes the cart screen off the back stack.
                if (AppController.getInstance().cartItems.size() != 0) {
                    Intent intent = new Intent(Cart.this, AddressEditing.class);
                    intent.putExtra("price", totalPrice);
                    intent.putExtra("cashBack", totalCashBack);
                    startActivity(intent);
                    finish();
                } else {
                    AppController.getInstance().showMessageDialog("No Items in your cart !", Cart.this);
                }

            }
        });
        cartAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
