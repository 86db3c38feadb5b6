/*
 * Shows the orders of the user whose id is stored in preferences, in a searchable list that can be
 * refreshed by swiping, with a details dialog that can submit a cancellation. loadOrders posts
 * that user_id, rebuilds the shared orders list from the JSON reply and tells OrderAdapter to
 * redraw, while the search field and the tab strip both narrow the list through adapter.filter.
 * showOrderDetails fills the single dialog built in onCreateView and stores the row position in
 * the cancel button's tag. The cancel handler reads that tag back, checks the delivery window and
 * then calls initiateCancellation, which reloads the list on success. onCreateView must run before
 * any of these, because it creates the progress dialog, the details dialog and the adapter they
 * all use.
 */
package biz.velbero.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import biz.velbero.AppController;
import biz.velbero.R;
import biz.velbero.adapter.OrderAdapter;
import biz.velbero.model.Order;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baoyachi.stepview.VerticalStepView;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Host activities must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class OrdersFragment extends Fragment {
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener listener;
    /**
     * The adapter receives the same orders list object, so clearing and refilling orders in
     * loadOrders changes what it shows once it is notified.
     */
    OrderAdapter adapter;
    /**
     * Created in onCreateView. loadOrders and initiateCancellation call show on it, so neither may
     * run before onCreateView has assigned it.
     */
    ProgressDialog progressDialog = null;
    /**
     * Holds every parsed order in server order. Positions passed to showOrderDetails, and stored
     * in the cancel button tag, index into this list.
     */
    ArrayList<Order> orders = new ArrayList<>();
    private RecyclerView recyclerView;
    private EditText searchField;
    private ImageView clearButton;
    private SwipeRefreshLayout swipeRefresh;
    private TabLayout tabLayout;
    /**
     * Built once in onCreateView and reused for every order. showOrderDetails overwrites all of
     * its text views on each call.
     */
    Dialog detailsDialog;
    private TextView orderNumberView, titleView, subtextView, priceView, dateView;
    private LinearLayout orderContainer;
    private TextView nameView, addressView;
    int redColor, blackColor;
    /**
     * Server time from the curdate field of the last successful reply. The cancel handler compares
     * it with the delivery date, so it stays null until at least one order has been parsed.
     */
    Date curDate;
    /**
     * Set by showOrderDetails. The cancel handler reads the position from the button tag, not from
     * this field.
     */
    int selectedPosition = 0;
    private LinearLayout dividerView;
    private VerticalStepView stepView;
    private TextView cancelButton;

    /**
     * Posts the stored user_id to base_url plus the getOrders path. The list is rebuilt only when
     * the reply's status is true; on a false status the message is shown and the old orders are
     * kept.
     */
    private void loadOrders() {
        progressDialog.show();
        Log.e("getOrders", getResources().getString(R.string.base_url) + getResources().getString(R.string.getOrders));
        StringRequest apiRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.base_url) + getResources().getString(R.string.getOrders),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("status")) {
                                JSONArray array = object.getJSONArray("response");
                                // Cleared before parsing, so an exception part way through the
                                // loop leaves only the orders parsed before it. The adapter is
                                // still notified below.
                                orders.clear();
                                // Image paths from the server are joined onto this base, after the
                                // ../prod_img/ prefix is removed in the Order constructor call.
                                String baseImgUrl = getResources().getString(R.string.prodImgBaseUrl);
                                SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject orderObj = array.getJSONObject(i);
                                    int status = 0;
                                    String orderStatus = "Order Placed";
                                    // curdate belongs to the top-level reply, not to the order, so
                                    // each pass parses the same value. A parse failure jumps to
                                    // the catch and shows the generic error.
                                    curDate = dateParser.parse(object.get("curdate").toString());

                                    // Derive the displayed stage from the stage fields
                                    if (orderObj.get("processing").toString().length() != 0) {
                                        // A stage counts as reached when its field is a non-empty
                                        // string. For example, processing="x", packed="" and
                                        // shipped="y" give status 3, because later checks
                                        // overwrite earlier ones.
                                        status = 1;
                                        orderStatus = "Order Processing";
                                    }
                                    if (orderObj.get("packed").toString().length() != 0) {
                                        status = 2;
                                        orderStatus = "Order Packed";
                                    }

                                    // Packed, shipped and delivered are checked separately, not chained
                                    // with else, so each overrides any earlier stage. statusStep
                                    // ends as 0 (placed) to 4 (delivered), which indexes the five
                                    // labels in the steps list.
                                    if (orderObj.get("shipped").toString().length() != 0) {
                                        status = 3;
                                        orderStatus = "Order Shipped";
                                    }

                                    if (orderObj.get("delivered").toString().length() != 0) {
                                        status = 4;
                                        orderStatus = "Order Delivered";
                                    }

                                    Log.e("delivered", orderObj.get("delivered").toString() + " " + orderObj.get("delivered").toString().length() + " " + (orderObj.get("delivered").toString().length() != 0));

                                    // Parts are joined with ", " even when empty. For example,
                                    // line2 and line3 empty give "12 Main Rd, , , Dist, State,
                                    // 560001".
                                    String address = orderObj.get("or_line1").toString() + ", ";
                                    address += orderObj.get("or_line2").toString() + ", ";
                                    address += orderObj.get("or_line3").toString() + ", ";
                                    address += orderObj.get("or_dist").toString() + ", ";
                                    address += orderObj.get("or_state").toString() + ", ";
                                    address += orderObj.get("or_pincode").toString();

                                    // Float.parseFloat throws on an empty or non-numeric value,
                                    // which abandons the whole loop through the catch below.
                                    float wallet = Float.parseFloat(orderObj.get("wallet").toString());

                                    float itemTotal = Float.parseFloat(orderObj.get("or_amt").toString());
                                    float discount = Float.parseFloat(orderObj.get("or_discount").toString());
                                    // Discount is taken off the per-item amount before multiplying
                                    // by quantity.
                                    float oneItemPrice = (itemTotal - discount);
                                    float quantity = Integer.parseInt(orderObj.get("or_qty").toString());
                                    float total = oneItemPrice * quantity;
                                    // The rate is zero, so this term adds nothing to finalPrice.
                                    float cashbackAmt = (total * 0.0f) / 100;

                                    // Example: or_amt 500, or_discount 50 and or_qty 2 give a
                                    // total of 900. With wallet 100 the result is 800, shown as "₹
                                    // 800". The int cast drops any fraction, so 799.6 shows as
                                    // 799.
                                    float finalPrice = total + cashbackAmt - wallet;

                                    // The title joins item name, size and colour with " | ", with
                                    // the text "undefined" removed from size and colour. A missing
                                    // size yields "Shirt |  | Red".
                                    orders.add(new Order(orderObj.get("or_refid").toString(), "#" + orderObj.get("or_order_id").toString(),
                                            orderObj.get("or_itemname").toString() + " | " + orderObj.get("stock_size").toString().replace("undefined", "")
                                                    + " | " + orderObj.get("colour").toString().replace("undefined", ""), orderStatus, "₹ " + (int) finalPrice,
                                            orderObj.get("or_update").toString(), baseImgUrl + orderObj.get("st_img1").toString().replace("../prod_img/", ""), address,
                                            orderObj.get("or_phone").toString(), orderObj.get("or_username").toString(),
                                            orderObj.get("or_cashback").toString(), orderObj.get("wallet").toString(), status,
                                            orderObj.get("or_userid").toString(), orderObj.get("or_qty").toString(), orderObj.get("or_stat").toString(),
                                            orderObj.get("delv_date").toString()));
                                }
                            } else {
                                // A false status leaves orders unchanged. The adapter is still
                                // notified and refiltered below.
                                AppController.getInstance().showMessageDialog(object.getString("message"), getActivity());
                            }

                        } catch (Exception e) {
                            // Any JSON, number or date parsing failure lands here.
                            Log.e("e", e.toString());
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", getActivity());
                        }
                        // Runs after success, a false status and failure alike, so the spinner and
                        // refresh indicator are always stopped once a response arrives.
                        adapter.notifyDataSetChanged();
                        // Refilters with an empty query, whatever text is in the search field and
                        // whichever tab is selected.
                        adapter.filter("");
                        progressDialog.dismiss();
                        swipeRefresh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures only clear the indicators. The previously
                        // loaded orders stay on screen.
                        progressDialog.dismiss();
                        swipeRefresh.setRefreshing(false);
                        AppController.getInstance().showToast("Unable to connect !", getActivity(), Toast.LENGTH_SHORT);
                        Log.e("error", "" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // An empty id is sent if no user_id is stored.
                String user_id = AppController.getInstance().prefs.getString("user_id", "");
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("us_type", "3");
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

        // AppController is told about the request before it is queued.
        AppController.getInstance().onRequestAdded(apiRequest);
        Log.e("request", "getOrders :sent");
        AppController.getInstance().requestQueue.add(apiRequest);
    }

    /**
     * pos must index orders when Volley calls getParams, since the refid is read there rather than
     * when the request is created. The URL is the resource on its own, without base_url.
     */
    private void initiateCancellation(int pos, String reason) {
        progressDialog.show();
        Log.e("initiateOrderCancellation", getResources().getString(R.string.initiateOrderCancellation));
        StringRequest apiRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.initiateOrderCancellation),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            // Success is decided only by whether the raw reply contains the letter
                            // U anywhere. No JSON is parsed.
                            if (response.contains("U")) {
                                AppController.getInstance().showMessageDialog("Order has been cancelled and it has been moved to PREVIOUS tab. Our representative will contact you shortly.", getActivity());
                                // Reloading refreshes statuses after the cancel. The dialog is
                                // closed because its pos may no longer match the rebuilt list.
                                loadOrders();
                                detailsDialog.dismiss();
                            } else {
                                AppController.getInstance().showMessageDialog("Unable to cancel order, Please try later !", getActivity());
                            }
                        } catch (Exception e) {
                            AppController.getInstance().logException(e);
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", getActivity());
                        }
                        swipeRefresh.setRefreshing(false);
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                        progressDialog.dismiss();
                        AppController.getInstance().showToast("Unable to connect !", getActivity(), Toast.LENGTH_SHORT);
                        Log.e("error", "" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                String token = AppController.getInstance().prefs.getString("token", "");
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("refid", orders.get(pos).refId);
                params.put("mode", "delete");
                params.put("reason", reason);
                // Mask the token before logging
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.put("token", "***");
                Log.e("params", "" + loggedParams.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        AppController.getInstance().onRequestAdded(apiRequest);
        Log.e("request", "initiateOrderCancellation :sent");
        AppController.getInstance().requestQueue.add(apiRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);

        redColor = Color.parseColor("#ff0000");
        blackColor = Color.parseColor("#000000");

        clearButton = view.findViewById(R.id.clear);
        searchField = view.findViewById(R.id.search);
        tabLayout = view.findViewById(R.id.tabs);

        // ORDER DETAILS DIALOG
        detailsDialog = new Dialog(getActivity());
        // The dialog's views are looked up once here and kept in fields for showOrderDetails to
        // fill.
        detailsDialog.setContentView(R.layout.dialog_order_details);
        stepView = detailsDialog.findViewById(R.id.step_view);
        cancelButton = detailsDialog.findViewById(R.id.cancelOrder);

        addressView = detailsDialog.findViewById(R.id.address);
        nameView = detailsDialog.findViewById(R.id.name);

        orderNumberView = detailsDialog.findViewById(R.id.orderNumber);
        dividerView = detailsDialog.findViewById(R.id.divider);
        subtextView = detailsDialog.findViewById(R.id.subtext);
        titleView = detailsDialog.findViewById(R.id.title);
        orderContainer = detailsDialog.findViewById(R.id.orderContainer);
        dateView = detailsDialog.findViewById(R.id.date);
        priceView = detailsDialog.findViewById(R.id.price);
        subtextView = detailsDialog.findViewById(R.id.subtext);
        // Must follow setContentView, so the window uses full width and wraps its height.
        detailsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.ordersRecyclerView);

        // Passing this lets the adapter call back into the fragment, for example showOrderDetails.
        adapter = new OrderAdapter(getActivity(), orders, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The current (null) field is passed in, and the returned dialog is assigned.
        progressDialog = AppController.getInstance().createProgressDialog(progressDialog, getActivity());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 1 switches the adapter to returns only. Any other tab clears that
                // flag. The current search text is reapplied under the new mode.
                adapter.returnsOnly = (tab.getPosition() == 1);
                adapter.filter(searchField.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, including the empty string set by the clear button.
                adapter.filter(searchField.getText().toString());
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the indicator on until loadOrders' response or error listener turns it
                // off.
                swipeRefresh.setRefreshing(true);
                loadOrders();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which refilters with an empty query.
                searchField.setText("");
            }
        });

        // Both icons are tinted here and handed to the step view for completed and pending steps.
        Drawable completedIcon = getResources().getDrawable(R.drawable.ic_check_circle_black_24dp);
        completedIcon.setTint(getResources().getColor(R.color.greenA));

        Drawable defaultIcon = getResources().getDrawable(R.drawable.ic_history_black_24dp);
        defaultIcon.setTint(getResources().getColor(R.color.black));

        // These five labels line up with statusStep 0 to 4 set in loadOrders.
        List<String> steps = new ArrayList<>();
        steps.add("Order Placed");
        steps.add("Order Processing");
        steps.add("Order Packed");
        steps.add("Order Shipped");
        steps.add("Order Delivered");

        // Position 3 is only a starting value. showOrderDetails sets it from the order before the
        // dialog is shown.
        stepView.setStepsViewIndicatorComplectingPosition(3).reverseDraw(false)
                .setStepViewTexts(steps).setLinePaddingProportion(0.85f)
                .setStepViewComplectedTextColor(getResources().getColor(R.color.greenA))
                .setStepsViewIndicatorCompletedLineColor(getResources().getColor(R.color.greenA))
                .setStepViewUnComplectedTextColor(getResources().getColor(R.color.black))
                .setStepsViewIndicatorCompleteIcon(completedIcon).setStepsViewIndicatorDefaultIcon(defaultIcon);

        // Lets any order that is not delivered proceed straight to the reason prompt. A delivered
        // order is checked against the three-day window first.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showCancelButton = true;

                Log.e("cancelOrder", cancelButton.getTag().toString());

                // The tag is set by showOrderDetails as the order's position in orders, stored as
                // a string.
                int pos = Integer.parseInt(cancelButton.getTag().toString());

                // Delivered orders can only be cancelled within 3 days of delivery
                if(orders.get(pos).statusStep == 4) {
                    // The delivery date has no time part, so it parses to midnight, while curDate
                    // carries the server time.
                    SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date deliveryDate = dateParser.parse(orders.get(pos).deliveryDate);
                        // Integer division drops partial days. For example, 3 days and 20 hours
                        // after delivery gives 3, which is still allowed, and 4 days gives 4,
                        // which is refused.
                        long diffInDays = (curDate.getTime() - deliveryDate.getTime()) / (1000 * 60 * 60 * 24);
                        if(diffInDays > 3) {
                            showCancelButton = false;
                        }
                    } catch (Exception ex) {
                        // A parse failure, or a null curDate, is logged, and showCancelButton
                        // stays true, so the reason prompt still opens.
                        AppController.getInstance().logException(ex);
                    }
                }

                if(showCancelButton) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final EditText input = new EditText(getActivity());
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    builder.setView(input);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(50, 10, 50, 0);

                    input.setLayoutParams(layoutParams);

                    // The reason is typed into the EditText set as the dialog's view. Only a
                    // non-empty reason sends the request.
                    builder.setTitle("Alert")
                            .setMessage("Please enter the reason for cancelling the order")
                            .setPositiveButton("CANCEL ORDER", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (input.getText().toString().length() == 0)
                                        AppController.getInstance().showToast("Invalid Reason", getActivity(), Toast.LENGTH_LONG);
                                    else {
                                        dialog.dismiss();
                                        initiateCancellation(pos, input.getText().toString());
                                    }
                                }
                            })
                            .setNegativeButton("BACK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // Reached only for delivered orders older than three whole days.
                    AppController.getInstance().showMessageDialog("We regret to inform you that order cannot be cancelled after 3 days from the date of delivery", getActivity());
                }
            }
        });

        // Loads the list as soon as the view exists. This needs progressDialog and the adapter,
        // both assigned above.
        loadOrders();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement the interface, rather than leaving listener
        // null.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the two string arguments only when a bundle was supplied. Otherwise both stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so it is not held after detach.
        listener = null;
    }

    /**
     * pos must be a valid index into orders. Every view set here is overwritten on each call, so
     * no values carry over from a previously shown order.
     */
    public void showOrderDetails(int pos) {
        selectedPosition = pos;
        orderNumberView.setText(orders.get(pos).orderNumber);
        titleView.setText(orders.get(pos).title);
        subtextView.setText(orders.get(pos).subtext);
        priceView.setText(orders.get(pos).price);
        dateView.setText(orders.get(pos).date);
        nameView.setText(orders.get(pos).name);
        addressView.setText(orders.get(pos).address);
        // Passes one more than the stage index. For example, shipped (3) becomes 4 and placed (0)
        // becomes 1.
        stepView.setStepsViewIndicatorComplectingPosition(orders.get(pos).statusStep + 1);
        // The cancel handler parses this string back into the position.
        cancelButton.setTag("" + pos);

        // Status code R shows the subtext in red and hides the divider, step view and cancel
        // button. Any other code restores them, since the dialog is reused.
        if (orders.get(pos).statusCode.equals("R")) {
            subtextView.setTextColor(redColor);
            dividerView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            stepView.setVisibility(View.GONE);
        } else {
            subtextView.setTextColor(blackColor);
            dividerView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            stepView.setVisibility(View.VISIBLE);
        }

        detailsDialog.show();
    }

    /**
     * Has no methods. onAttach only uses it to check the type of the host.
     */
    public interface OnFragmentInteractionListener {
    }
}
