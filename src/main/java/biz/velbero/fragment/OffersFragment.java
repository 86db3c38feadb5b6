/*
 * Shows the server's current offers as a list of sections in a pull-to-refresh RecyclerView. It
 * can also load second-level categories and then open the Products screen. loadOffers posts a form
 * request through AppController's shared Volley queue, groups the returned product rows into Offer
 * sections by consecutive pr_sc_id, and refreshes the adapter, which holds the same sections list.
 * loadLevel2Categories later copies that sections list into AppController's subCategories, so what
 * it passes on depends on how far an offers load has got. onCreateView must run before either
 * request method, because it creates the progress dialog, adapter and refresh layout they use.
 */
package biz.velbero.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import biz.velbero.AppController;
import biz.velbero.Products;
import biz.velbero.R;
import biz.velbero.adapter.OfferAdapter;
import biz.velbero.model.Address3;
import biz.velbero.model.Category;
import biz.velbero.model.Offer;
import biz.velbero.model.Product;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersFragment extends Fragment {

    /**
     * Read from the fragment arguments in onCreate and stays null when no arguments were given.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener listener;

    private RecyclerView recyclerView;
    private OfferAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Working buffer for the run of rows of the current section while loadOffers walks the
     * response; it is cleared at each section change and at the start of each load.
     */
    ArrayList<Product> products = new ArrayList<Product>();
    /**
     * This same list instance is handed to OfferAdapter in onCreateView, so the adapter sees its
     * changes only when notifyDataSetChanged is called.
     */
    ArrayList<Offer> sections = new ArrayList<Offer>();

    /**
     * Created in onCreateView; both request methods call show() on it, so calling them before the
     * view exists fails on a null dialog.
     */
    ProgressDialog progressDialog;


    private void loadOffers() {

        // The dialog is not cancelable, so it stays up until one of the two response callbacks
        // dismisses it.
        progressDialog.show();

        Log.e("getOffers", getResources().getString(R.string.base_url) + getResources().getString(R.string.getOffers));
        // The endpoint is the base_url resource followed by the getOffers resource, sent as POST
        // with the form fields from getParams.
        StringRequest strRequest =
                new StringRequest(Request.Method.POST,
                        getResources().getString(R.string.base_url) + getResources().getString(R.string.getOffers),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Log.e("response", response);

                                try {

                                    JSONObject jObj = new JSONObject(response);
                                    // A missing or non-boolean status throws, which lands in the
                                    // catch below.
                                    boolean status = jObj.getBoolean("status");

                                    if (status) {

                                        JSONArray jsonArray = jObj.getJSONArray("response");
                                        // Both lists are emptied before rebuilding so that a
                                        // pull-to-refresh does not append duplicates to the
                                        // previous result.
                                        sections.clear();
                                        products.clear();
                                        String PROD_IMG_BASE_URL = getResources().getString(R.string.prodImgBaseUrl);

                                        // These track the section of the previous row; a section
                                        // is closed only when the id changes between consecutive
                                        // rows.
                                        String prevSectioName = "", prevSectionId = "";

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Log.e("sc_name_", jsonArray.getJSONObject(i).get("sc_name").toString());

                                            // Seeding the id from the first row keeps the first
                                            // iteration from seeing a change and closing an empty
                                            // section with a blank name.
                                            if (i == 0) {
                                                prevSectionId = jsonArray.getJSONObject(i).get("pr_sc_id").toString();
                                            }

                                            JSONObject object = jsonArray.getJSONObject(i);
                                            String sectionId = jsonArray.getJSONObject(i).get("pr_sc_id").toString();
                                            // The stored path has its "../prod_img/" prefix
                                            // removed and is appended to the product image base
                                            // URL, so "../prod_img/a.jpg" becomes the base URL
                                            // plus "a.jpg".
                                            String image = PROD_IMG_BASE_URL + jsonArray.getJSONObject(i).get("st_img1").toString().replace("../prod_img/", "");
                                            String productId = object.get("st_id").toString();
                                            // Names are normalised with toTitleCase below.
                                            String productName = toTitleCase(object.get("pr_name").toString());
                                            // Prices are parsed as float and cast to int, which
                                            // drops the fraction toward zero: "499.90" becomes
                                            // "499" and the mrp is treated the same way; a
                                            // non-numeric value throws into the catch.
                                            String price = "" + (int) Float.parseFloat(object.get("st_selling_price").toString());
                                            String mrp = "" + (int) Float.parseFloat(object.get("st_mrp").toString());
                                            String discount = object.get("disc_per").toString();

                                            // Grouping relies on the server returning rows ordered
                                            // by section: ids 5, 5, 7, 5 yield three sections (5,
                                            // 7, then 5 again) because only a change from the
                                            // previous row starts a new one.
                                            if (!prevSectionId.equals(sectionId)) {

                                                sections.add(new Offer(prevSectioName, prevSectionId, products));
                                                products.clear();
                                                prevSectionId = sectionId;
                                            }
                                            // The name is updated after the change check, so at a
                                            // change prevSectioName still holds the closing
                                            // section's name rather than the new one.
                                            prevSectioName = jsonArray.getJSONObject(i).get("sc_name").toString();

                                            products.add(new Product(productId, image, productName, price, "", mrp, discount,
                                                    sectionId,
                                                    jsonArray.getJSONObject(i).get("pr_ss_sc_id").toString(),
                                                    jsonArray.getJSONObject(i).get("pr_mc_id").toString(),
                                                    jsonArray.getJSONObject(i).get("sc_name").toString()));
                                        }

                                        // An empty array never enters the loop, so there is no
                                        // pending section to add and a toast is shown instead.
                                        if (jsonArray.length() == 0) {
                                            AppController.getInstance().showToast("No Offers", getActivity(), Toast.LENGTH_SHORT);
                                        } else {
                                            //to add latest section to sections arraylist
                                            sections.add(new Offer(prevSectioName, prevSectionId, products));
                                        }


                                    } else {
                                        // On status false the server's own message is shown and
                                        // the lists are left as they were before this response.
                                        AppController.getInstance().showMessageDialog(jObj.getString("message"), getActivity());
                                    }

                                } catch (Exception e) {
                                    // Any parse failure, including one partway through the rows,
                                    // lands here; rows handled before the failure stay in the
                                    // lists and are shown by the refresh below.
                                    AppController.getInstance().logException(e);
                                    AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", getActivity());
                                }

                                // These run after success, a status false and a caught exception
                                // alike, so the list redraws and both loading indicators stop in
                                // every non-network outcome.
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setRefreshing(false);
                                progressDialog.dismiss();

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error the lists are not touched, so the offers from
                                // the last successful load stay on screen.
                                swipeRefreshLayout.setRefreshing(false);
                                progressDialog.dismiss();
                                AppController.getInstance().showToast("Unable to connect !", getActivity(), Toast.LENGTH_SHORT);
                                Log.e("error", "" + error.toString());
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("user_token", AppController.getInstance().prefs.getString("token", ""));
                        params.put("btnprds", "1");
                        // The gender preference defaults to "M"; "M" maps to main category 1 and
                        // any other stored value maps to 2.
                        params.put("maincat", AppController.getInstance().prefs.getString("gender", "M").equals("M") ? "1" : "2");
                        params.put("subcat", "");
                        params.put("sscat", "");
                        params.put("search", "");
                        // A table size of 999 with page 0 asks for everything in one page, so
                        // there is no paging logic here.
                        params.put("tb_size", "999");
                        params.put("page_numbe", "0");
                        params.put("sort", "4");
                        // the user token is kept out of the log
                        Map<String, String> loggedParams = new HashMap<>(params);
                        loggedParams.remove("user_token");
                        Log.e("params", "" + loggedParams.toString());
                        return params;
                    }

                    // request headers
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        // Volley encodes the map from getParams as the request body, matching this
                        // form-urlencoded content type.
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        return params;
                    }
                };

        // Adding request to request queue
        AppController.getInstance().onRequestAdded(strRequest);
        // AppController is notified of the request before it is queued; the queue runs the
        // callbacks above on the main thread.
        Log.e("request", "getOffers :" + "sent");
        AppController.getInstance().requestQueue.add(strRequest);
    }


    /**
     * Capitalises the first letter after each space character and lowercases the rest, so "mens
     * SHIRT" becomes "Mens Shirt"; null and empty input are returned unchanged.
     */
    public static String toTitleCase(String givenString) {
        if (givenString == null || givenString.isEmpty()) {
            return givenString;
        }
        StringBuilder stringBuilder = new StringBuilder();
        boolean nextTitleCase = true;
        for (char ch : givenString.toCharArray()) {
            // Character.isSpaceChar is true for Unicode space separators but false for tabs and
            // newlines, so a letter after a tab is lowercased rather than capitalised.
            if (Character.isSpaceChar(ch)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                ch = Character.toTitleCase(ch);
                nextTitleCase = false;
            } else {
                ch = Character.toLowerCase(ch);
            }
            stringBuilder.append(ch);
        }
        return stringBuilder.toString();
    }


    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_offers, container, false);

        // The adapter receives the fragment itself as well as the sections list it will display.
        adapter = new OfferAdapter(getActivity(), sections, this);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The dialog must exist before loadOffers runs at the end of this method, since that call
        // shows it immediately.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down reruns the whole offers request; the spinner is stopped in both
                // response callbacks.
                loadOffers();
            }
        });

        // Offers are requested each time the view is created, not only the first time the fragment
        // is created.
        loadOffers();


        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails immediately with a
        // RuntimeException.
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
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference on detach keeps the fragment from holding on to the activity
        // afterwards.
        listener = null;
    }

    /**
     * This fills the shared subSubCategories and subCategories lists and then opens
     * Products. Products is opened only when the server reports status true.
     */
    public void loadLevel2Categories(final String subCategoryId, final String subSubCategoryId, final String categoryId, final String subCategoryName) {

        // Unlike loadOffers, this request does not touch the refresh spinner, only the progress
        // dialog.
        progressDialog.show();

        Log.e("getLevel2Categories", getResources().getString(R.string.base_url) + getResources().getString(R.string.getLevel2Categories));
        StringRequest strRequest =
                new StringRequest(Request.Method.POST,
                        getResources().getString(R.string.base_url) + getResources().getString(R.string.getLevel2Categories),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Log.e("response", response);

                                try {

                                    JSONObject jObj = new JSONObject(response);
                                    boolean status = jObj.getBoolean("status");

                                    if (status) {

                                        JSONArray jsonArray = jObj.getJSONArray("response");
                                        // The dropdown list is cleared only on status true, so a
                                        // failed request leaves the previous entries in place.
                                        AppController.getInstance().subSubCategories.clear();
                                        getResources().getString(R.string.prodImgBaseUrl);

                                        //to load drop down categories for level 2
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            String ssId = jsonArray.getJSONObject(i).get("ss_id").toString();
                                            String ssName = jsonArray.getJSONObject(i).get("ss_name").toString();
                                            Log.e("dropDownCategories", ssId + "  " + ssName);
                                            // Each entry keeps the ss_name as its name and the
                                            // ss_id as its id, with an empty first field.
                                            AppController.getInstance().subSubCategories.add(new Address3("",
                                                    ssName,
                                                    ssId));
                                        }


                                        //to load offer sections in level 1
                                        AppController.getInstance().subCategories.clear();
                                        // Copies the offer sections as they stand at the moment
                                        // this response arrives; before any offers response has
                                        // been handled the list is empty.
                                        for (int i = 0; i < sections.size(); i++) {
                                            AppController.getInstance().subCategories.add(new Category("",
                                                    sections.get(i).name,
                                                    sections.get(i).id));
                                        }

                                        // The category name extra is always the fixed text
                                        // "Products"; the ids and sub-category name come from this
                                        // method's arguments.
                                        Intent currentIntent = new Intent(getActivity(), Products.class);
                                        currentIntent.putExtra("categoryName", "Products");
                                        currentIntent.putExtra("categoryId", categoryId);
                                        currentIntent.putExtra("subCategoryId", subCategoryId);
                                        currentIntent.putExtra("subsubCategoryId", subSubCategoryId);
                                        currentIntent.putExtra("subCategoryName", subCategoryName);
                                        // Sort 4 is the same value loadOffers sends as its sort
                                        // parameter.
                                        currentIntent.putExtra("currentSort", 4);
                                        OffersFragment.this.startActivity(currentIntent);

                                    } else {
                                        AppController.getInstance().showMessageDialog(jObj.getString("message"), getActivity());
                                    }

                                } catch (Exception e) {
                                    AppController.getInstance().logException(e);
                                    AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", getActivity());
                                }
                                // The dialog is dismissed after success, status false and a caught
                                // exception alike; on success the Products activity has already
                                // been started.
                                progressDialog.dismiss();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.dismiss();
                                AppController.getInstance().showToast("Unable to connect !", getActivity(), Toast.LENGTH_SHORT);
                                Log.e("error", "" + error.toString());
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("user_token", AppController.getInstance().prefs.getString("token", ""));
                        // Only the sub-category id is sent here; the other three arguments are
                        // used only as intent extras.
                        params.put("subcategory_id", subCategoryId);
                        params.put("btnsscat", "1");
                        // the user token is kept out of the log
                        Map<String, String> loggedParams = new HashMap<>(params);
                        loggedParams.remove("user_token");
                        Log.e("params", "" + loggedParams.toString());
                        return params;
                    }

                    // request headers
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        return params;
                    }
                };

        // Adding request to request queue
        AppController.getInstance().onRequestAdded(strRequest);
        Log.e("request", "getLevel2Categories :" + "sent");
        AppController.getInstance().requestQueue.add(strRequest);

    }


    /**
     * Declares no methods; hosts must still implement it because onAttach checks for it.
     */
    public interface OnFragmentInteractionListener {
    }

}
