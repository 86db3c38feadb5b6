/*
 * Lets the user pick a delivery address and then checks out the shared cart against it. onCreate
 * reads the order price and cashback from the intent, builds two reusable dialogs and loads the
 * address list. selectAddress stores the chosen address and calls fetchWallet, which opens the
 * order dialog; a valid order form calls fetchTax, which fills and opens the summary dialog;
 * confirming that calls placeOrder. The fields selectedAddress, walletAmount and taxPercent carry
 * values between these steps, and each request is a form-encoded Volley POST added to
 * AppController's queue while the single progressDialog is shown.
 */
package biz.velbero;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import biz.velbero.adapter.AddressAdapter;
import biz.velbero.model.Address2;
import biz.velbero.model.CartItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Address extends AppCompatActivity {
	ProgressDialog progressDialog = null;
	ArrayAdapter<String> addressTypeAdapter;
	ArrayList<String> addressTypes;
	private EditText nameField, mobileField, emailField, deliveryNotesField;
	private TextView placeOrderButton, confirmOrderButton;
	private TextView subTotalView, taxLabelView, serviceChargesView, walletView, grandTotalView, totalView, cashbackView;
	Address2 selectedAddress;
	Toolbar toolbar;
	/**
	 * Whole-number amounts. price and cashBack come from intent extras, walletAmount from
	 * fetchWallet and is later capped in fetchTax, and taxPercent from fetchTax is sent as "tax"
	 * by placeOrder.
	 */
	int price = 0, cashBack = 0, walletAmount = 0, serviceCharge = 0, taxPercent = 0;
	private EditText searchField;
	AddressAdapter addressAdapter;
	Dialog orderDialog, summaryDialog;
	private RelativeLayout searchContainer;
	private ImageView clearButton;
	ArrayList<Address2> addressList;
	private AppBarLayout appBarLayout;
	Spinner addressTypeSpinner;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefresh;

	/**
	 * The lists are created once and never replaced. The AddressAdapter is built over addressList,
	 * and fetchAddresses clears and refills these same instances in place before notifying the
	 * adapter.
	 */
	public Address() {
		addressList = new ArrayList<>();
		addressTypes = new ArrayList<>();
	}

	/**
	 * Sends the stored token and, on status true, reads an integer tax percent and fills the
	 * summary dialog. It is reached only from the order dialog's place-order button, after
	 * fetchWallet has set walletAmount.
	 */
	private void fetchTax() {
		progressDialog.show();
		Log.e("getTax", getResources().getString(R.string.base_url) + getResources().getString(R.string.getTax));
		StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.base_url) + getResources().getString(R.string.getTax), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("status")) {
						// parseInt throws on a non-integer response; the catch below then shows
						// the generic message instead of the summary.
						taxPercent = Integer.parseInt(object.get("response").toString());
						serviceCharge = 0;
						// Caps the wallet deduction at the payable total so the grand total cannot
						// go below zero. For example, price 500 with wallet 700 gives walletAmount
						// 500, total 500 and grand total 0. Because serviceCharge is set to 0 just
						// above, the total is always equal to price.
						walletAmount = Math.min(walletAmount, price + serviceCharge);
						subTotalView.setText("\u20b9 " + price);
						taxLabelView.setText("Service Charges (Including Service Tax " + taxPercent + "%)");
						serviceChargesView.setText("\u20b9 " + serviceCharge);
						walletView.setText("- \u20b9 " + walletAmount);
						totalView.setText("\u20b9 " + (price + serviceCharge));
						grandTotalView.setText("\u20b9 " + (price + serviceCharge - walletAmount));
						cashbackView.setText("\u20b9 " + cashBack);
						summaryDialog.show();
					} else {
						AppController.getInstance().showMessageDialog(object.getString("message"), Address.this);
					}
				} catch (Exception e) {
					AppController.getInstance().logException(e);
					AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", Address.this);
				}
				// Runs after the try/catch, so the spinner closes on success, on a server
				// rejection and on a parse failure alike.
				progressDialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				AppController.getInstance().showToast("Unable to connect !", Address.this, Toast.LENGTH_SHORT);
				Log.e("error", "" + error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("token", AppController.getInstance().prefs.getString("token", ""));
				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				return headers;
			}
		};
		AppController.getInstance().onRequestAdded(request);
		Log.e("request", "getTax :sent");
		AppController.getInstance().requestQueue.add(request);
	}

	/**
	 * Loads the user's saved addresses into addressList and rebuilds the type list that the
	 * spinner filters by. It is called on start and on each swipe refresh.
	 */
	private void fetchAddresses() {
		progressDialog.show();
		Log.e("getAddress", getResources().getString(R.string.base_url) + getResources().getString(R.string.getAddress));
		StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.base_url) + getResources().getString(R.string.getAddress), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("status")) {
						addressList.clear();
						addressTypes.clear();
						JSONArray response1 = object.getJSONArray("response");
						// Index 0 is a catch-all entry. The spinner listener and the search
						// watcher map position 0 to filterByType(""), never to this label.
						addressTypes.add("All Address");
						String previousType = "";
						for (int i = 0; i < response1.length(); i++) {
							JSONObject json = response1.getJSONObject(i);
							// Builds the display text by joining the parts with commas, with the
							// pincode after the state separated by a space.
							String data = json.get("cl_sht_name").toString() + ", " + json.get("cl_line1").toString() + ", " + json.get("cl_line2").toString() + ", " + json.get("cl_line3").toString() + ", " + json.get("cl_dist").toString() + ", " + json.get("cl_state").toString() + " " + json.get("cl_pincode").toString();
							addressList.add(new Address2(json.get("cl_refid").toString(), json.get("cl_name").toString(), data, json.get("add_type").toString()));
							String addressType = json.get("add_type").toString();
							// Keeps each type once, in order of first appearance. The previousType
							// test skips a run of equal neighbours, and contains() catches repeats
							// that are not adjacent. For example, Home, Home, Office, Home gives
							// [All Address, Home, Office].
							if (!previousType.equals(addressType) && !addressTypes.contains(addressType)) {
								addressTypes.add(addressType);
								previousType = addressType;
							}
						}
						// A new adapter is set over the refilled list, and the selection and
						// filter are reset to show every address. Without this, a spinner position
						// could point at a type from an earlier load.
						addressTypeAdapter = new ArrayAdapter<String>(Address.this, android.R.layout.simple_spinner_item, addressTypes);
						addressTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						addressTypeSpinner.setAdapter(addressTypeAdapter);
						addressTypeAdapter.notifyDataSetChanged();
						addressTypeSpinner.setSelection(0);
						addressAdapter.filterByType("");
						Log.e("addressTypeArrayList", addressTypes.toString());
					} else {
						AppController.getInstance().showMessageDialog(object.getString("message"), Address.this);
					}
				} catch (Exception e) {
					AppController.getInstance().logException(e);
					AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", Address.this);
				}
				// Placed outside the try, so the list view is refreshed on every response,
				// including one whose parsing stopped after the list had been cleared.
				addressAdapter.notifyDataSetChanged();
				swipeRefresh.setRefreshing(false);
				progressDialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				swipeRefresh.setRefreshing(false);
				progressDialog.dismiss();
				AppController.getInstance().showToast("Unable to connect !", Address.this, Toast.LENGTH_SHORT);
				Log.e("error", "" + error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("token", AppController.getInstance().prefs.getString("token", ""));
				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				return headers;
			}
		};
		AppController.getInstance().onRequestAdded(request);
		Log.e("request", "getAddress :sent");
		AppController.getInstance().requestQueue.add(request);
	}

	/**
	 * Posts the user id with the btnorders flag and reads the wallet balance from the first
	 * element of the response array. Only when this succeeds does the order dialog open.
	 */
	private void fetchWallet() {
		progressDialog.show();
		Log.e("getWallet", getResources().getString(R.string.base_url) + getResources().getString(R.string.getWallet));
		StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.base_url) + getResources().getString(R.string.getWallet), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("status")) {
						// an empty wallet counts as zero
						if (object.getJSONArray("response").getJSONObject(0).get("wallet").toString().equals("null")) {
							walletAmount = 0;
						} else {
							walletAmount = Integer.parseInt(object.getJSONArray("response").getJSONObject(0).get("wallet").toString());
						}
						// Opening the dialog only after walletAmount is set ensures that fetchTax,
						// reached from this dialog, caps a fresh balance.
						orderDialog.show();
					} else {
						AppController.getInstance().showMessageDialog(object.getString("message"), Address.this);
					}
				} catch (Exception e) {
					Log.e("e", e.toString());
					AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", Address.this);
				}
				progressDialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				AppController.getInstance().showToast("Unable to connect !", Address.this, Toast.LENGTH_SHORT);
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
				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				return headers;
			}
		};
		AppController.getInstance().onRequestAdded(request);
		Log.e("request", "getWallet :sent");
		AppController.getInstance().requestQueue.add(request);

	}

	/**
	 * Called with the tapped address. The stored address is later read by placeOrder for
	 * billing_add and cl_refid. Name and mobile are reloaded from prefs on every call, which
	 * overwrites any earlier edits in the order dialog.
	 */
	public void selectAddress(Address2 address) {
		selectedAddress = address;
		nameField.setText(AppController.getInstance().prefs.getString("name", ""));
		mobileField.setText(AppController.getInstance().prefs.getString("us_phone", ""));
		fetchWallet();
	}

	/**
	 * Posts the cart, billing details and amounts. On success it empties and saves the cart, then
	 * closes the activity once the user acknowledges the message.
	 */
	public void placeOrder() {
		progressDialog.show();
		Log.e("placeOrder", getResources().getString(R.string.base_url) + getResources().getString(R.string.placeOrder));
		StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.base_url) + getResources().getString(R.string.placeOrder), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("status")) {
						// The cart is cleared and persisted only when the server reports success;
						// on a rejection or error it is kept, so the order can be tried again.
						AppController.getInstance().cartItems.clear();
						AppController.getInstance().saveCart();
						new AlertDialog.Builder(Address.this).setTitle(R.string.message).setMessage("Your order has been successfully placed. Thank You").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Closing the activity returns the user to whatever screen started
								// it.
								finish();
								dialogInterface.dismiss();
							}
						}).show();
					} else {
						AppController.getInstance().showMessageDialog(object.getString("message"), Address.this);
					}
				} catch (Exception e) {
					AppController.getInstance().logException(e);
					AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", Address.this);
				}
				swipeRefresh.setRefreshing(false);
				progressDialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				swipeRefresh.setRefreshing(false);
				progressDialog.dismiss();
				AppController.getInstance().showToast("Unable to connect !", Address.this, Toast.LENGTH_SHORT);
				Log.e("error", "" + error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("user_id", AppController.getInstance().prefs.getString("user_id", ""));
				params.put("user_token", AppController.getInstance().prefs.getString("token", ""));

				// Each cart field is sent as one comma-joined list, and position k in every list
				// belongs to the k-th cart item. For example, two items with quantities 2 and 1
				// give quantity "2,1". An empty cart sends empty strings.
				String stock_size = "", colour = "", item_name = "", stkid = "", quantity = "", discount_amount = "", cashback = "", amount = "";

				for (int i = 0; i < AppController.getInstance().cartItems.size(); i++) {
					CartItem item = AppController.getInstance().cartItems.get(i);
					if (i == 0) {
						stock_size = item.stockSize;
						colour = item.colour;
						item_name = item.itemName;
						stkid = item.stockId;
						quantity = "" + item.quantity;
						discount_amount = item.discountAmount;
						cashback = item.cashback;
						amount = item.amount;
					} else {
						stock_size = stock_size + "," + item.stockSize;
						colour = colour + "," + item.colour;
						item_name = item_name + "," + item.itemName;
						stkid = stkid + "," + item.stockId;
						quantity = quantity + "," + item.quantity;
						discount_amount = discount_amount + "," + item.discountAmount;
						cashback = cashback + "," + item.cashback;
						amount = amount + "," + item.amount;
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
				params.put("wallet", "" + walletAmount);
				// getParams runs when Volley sends the request, so it reads selectedAddress and
				// the dialog's text fields at that moment. selectedAddress is set only by
				// selectAddress, which starts this dialog chain.
				params.put("billing_add", selectedAddress.name + "," + selectedAddress.address);
				params.put("tax", "" + taxPercent);

				params.put("ordBtn", "1");
				params.put("billing_first_name", nameField.getText().toString());
				params.put("billing_phone", mobileField.getText().toString());
				params.put("billing_email", emailField.getText().toString());
				params.put("cl_refid", selectedAddress.refId);
				params.put("order_notes", deliveryNotesField.getText().toString());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				return headers;
			}
		};
		// 6000 ms timeout with zero retries, so a timed-out order is not sent again automatically.
		request.setRetryPolicy(new DefaultRetryPolicy(6000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		Log.e("request", "placeOrder :sent");
		AppController.getInstance().requestQueue.add(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);

		searchContainer = findViewById(R.id.searchContainer);
		clearButton = findViewById(R.id.clear);
		searchField = findViewById(R.id.search);
		appBarLayout = findViewById(R.id.app_bar_layout);

		// Both extras default to 0 if the caller omitted them, which would show a zero subtotal.
		price = getIntent().getIntExtra("price", 0);
		cashBack = getIntent().getIntExtra("cashBack", 0);

		// Both dialogs are built once and reused on each checkout. Their child views are looked up
		// here, so the fetch callbacks can fill them without searching again.
		orderDialog = new Dialog(this);
		orderDialog.setContentView(R.layout.dialog_order);
		orderDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		summaryDialog = new Dialog(this);
		summaryDialog.setContentView(R.layout.dialog_summary);
		summaryDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		confirmOrderButton = summaryDialog.findViewById(R.id.confirmOrder);

		cashbackView = summaryDialog.findViewById(R.id.cashback);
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

		addressTypeSpinner = findViewById(R.id.addressTypeSpinner);

		swipeRefresh = findViewById(R.id.swipeRefreshLayout);
		recyclerView = findViewById(R.id.recyclerView);

		// Position i indexes addressTypes directly, because the spinner's adapter is built over
		// that same list.
		addressTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if (i == 0) {
					addressAdapter.filterByType("");
				} else {
					addressAdapter.filterByType(addressTypes.get(i));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("Select Delivery Address");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		addressAdapter = new AddressAdapter(this, addressList);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(addressAdapter);

		confirmOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				summaryDialog.dismiss();
				placeOrder();
			}
		});

		placeOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order and only the first failure is reported. A name and an email
				// only need to be non-empty, and a mobile number needs at least 10 characters.
				Boolean isValid = true;
				String error = "";
				if (nameField.getText().toString().length() == 0) {
					isValid = false;
					error = "Invalid Name";
				} else if (mobileField.getText().toString().length() < 10) {
					isValid = false;
					error = "Invalid Mobile";
				} else if (emailField.getText().toString().length() == 0) {
					isValid = false;
					error = "Invalid Email";
				}
				if (isValid) {
					// Dismissing first leaves the summary dialog, opened by fetchTax on success,
					// as the only visible dialog.
					orderDialog.dismiss();
					fetchTax();
				} else {
					Toast.makeText(Address.this, error, Toast.LENGTH_SHORT).show();
				}
			}
		});

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Keeps the refresh indicator on until fetchAddresses turns it off in both its
				// success and error paths.
				swipeRefresh.setRefreshing(true);
				fetchAddresses();
			}
		});

		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// An empty query restores the filter for the type currently selected in the
				// spinner. Any other text is upper-cased and passed to the text filter.
				String text = searchField.getText().toString();
				if (text.length() == 0) {
					if (addressTypeSpinner.getSelectedItemPosition() == 0) {
						addressAdapter.filterByType("");
					} else {
						addressAdapter.filterByType(addressTypes.get(addressTypeSpinner.getSelectedItemPosition()));
					}
				} else {
					text = text.toUpperCase();
					addressAdapter.filter(text);
				}
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the text fires afterTextChanged with an empty string, which reapplies
				// the current type filter.
				searchField.setText("");
			}
		});
		// Must come before fetchAddresses, which calls show() on this dialog.
		progressDialog = AppController.getInstance().createProgressDialog(progressDialog, this);
		fetchAddresses();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen; any other item goes to the default handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
