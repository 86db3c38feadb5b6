/*
 * Shows a swipe-refreshable list of products for a category chosen on an earlier screen, and lets
 * the user narrow it by sub-category, second-level sub-category, store location and sort order
 * through four popup list dialogs. The starting ids, names and sort come from Intent extras. Each
 * dialog pick updates a field (subCategoryId, subSubCategoryId, locationIndex or sortIndex), and
 * that new value reaches loadProducts, which posts every current filter to the server and rebuilds
 * the list that ProductAdapter shows. A new sub-category first goes through loadSubCategories,
 * which replaces the shared AppController.subSubCategories list and then chains into loadProducts.
 * Locations are fetched again on each tap of the location view, and all three requests share one
 * progress dialog and the AppController request queue.
 */
package biz.velbero;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import biz.velbero.adapter.ProductAdapter;
import biz.velbero.model.Address3;
import biz.velbero.model.Location;
import biz.velbero.model.Product;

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

/**
 * Volley delivers responses on the main thread, so the dialog listeners and the network callbacks
 * read and write these fields without any locking.
 */
public class Products extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private TextView sortView, level1View, level2View;
    TextView categoryTitle,  sortTitle, subCategoryTitle, locationTitle, locationView;
    Dialog categoryDialog, sortDialog, subCategoryDialog, locationDialog;
    ListView categoryList,  sortList, subCategoryList, locationList;
    ArrayList<String> sortLabels = new ArrayList<>();
    ArrayList<String> sortValues = new ArrayList<>();
    /**
     * These name lists back ArrayAdapters, so they are cleared and refilled in place and the
     * adapter is then notified; assigning a new list to the field would leave the dialog showing
     * the old one.
     */
    ArrayList<String > categoryNames = new ArrayList<>();
    ArrayList<String> subCategoryNames = new ArrayList<>();
    ArrayList<String> locationNames = new ArrayList<>();
    ArrayAdapter categoryAdapter, sortAdapter, subCategoryAdapter, locationAdapter;
    ProgressDialog progressDialog=null;
    ProductAdapter productAdapter;
    /**
     * The same list object is handed to ProductAdapter in onCreate, so loadProducts must mutate it
     * rather than replace it.
     */
    ArrayList<Product> products = new ArrayList<>();
    private Toolbar toolbar;
    String categoryName, subCategoryName;
    /**
     * sortIndex indexes sortValues and locationIndex indexes locations. Both start at 0, so a
     * first load uses the first sort code.
     */
    int sortIndex=0,locationIndex=0;
    /**
     * Kept index-aligned with locationNames by loadLocations, so a dialog position maps straight
     * to a Location and its id.
     */
    ArrayList<Location> locations = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        appBarLayout = findViewById(R.id.app_bar_layout);
        locationView = findViewById(R.id.location);
        // The adapter is built before the views are found, over the still-empty products list,
        // which loadProducts fills later.
        productAdapter= new ProductAdapter(this,products);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(productAdapter);
        progressDialog = AppController.getInstance().createProgressDialog(progressDialog,this);



        // Any extra the launching Intent did not supply leaves its field null until a dialog pick
        // or loadSubCategories sets it.
        categoryName = getIntent().getStringExtra("categoryName");
        categoryId = getIntent().getStringExtra("categoryId");
        subCategoryId = getIntent().getStringExtra("subCategoryId");
        subSubCategoryId = getIntent().getStringExtra("subsubCategoryId");
        subCategoryName = getIntent().getStringExtra("subCategoryName");

        sortView = findViewById(R.id.sort);
        level2View = findViewById(R.id.level2);
        level1View = findViewById(R.id.level1);
        toolbar = findViewById(R.id.toolbar);
        level1View.setText(subCategoryName);
        toolbar.setTitle(categoryName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        categoryDialog = new Dialog(this);
        categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        categoryDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        categoryDialog.setContentView(R.layout.list_popup_light);
        categoryTitle = categoryDialog.findViewById(R.id.popupTitle);
        categoryList = categoryDialog.findViewById(R.id.popup_listView);
        // Names are added in the order of AppController.subCategories, so dialog position n refers
        // to subCategories entry n in the click handler below.
        for (int i = 0; i < AppController.getInstance().subCategories.size(); i++) {
            categoryNames.add( AppController.getInstance().subCategories.get(i).name);
        }
        categoryAdapter = new ArrayAdapter(this, R.layout.custome_simple_list_item_light, categoryNames);
        categoryList.setAdapter(categoryAdapter);
        categoryTitle.setText("Select Category");

        level1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryDialog.show();
            }
        });
        // Picking a sub-category stores its id and refetches the second-level list.
        // loadSubCategories then reloads products itself, so no loadProducts call is made here.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryDialog.dismiss();
                level1View.setText(categoryNames.get(position));
                subCategoryId =  AppController.getInstance().subCategories.get(position).id;
                loadSubCategories(position);
            }
        });


        // The location dialog starts with an empty list; loadLocations fills locationNames and
        // shows the dialog only after a successful response.
        locationDialog = new Dialog(this);
        locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locationDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        locationDialog.setContentView(R.layout.list_popup_light);
        locationTitle = locationDialog.findViewById(R.id.popupTitle);
        locationList = locationDialog.findViewById(R.id.popup_listView);
        locationAdapter = new ArrayAdapter(this, R.layout.custome_simple_list_item_light, locationNames);
        locationList.setAdapter(locationAdapter);
        locationTitle.setText("Select Location");

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLocations();
            }
        });
        // locationIndex is read inside loadProducts' getParams to pick the Location id sent as
        // st_lo_id.
        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                locationIndex = position;
                locationDialog.dismiss();
                locationView.setText(locationNames.get(position));
                loadProducts();
            }
        });


        sortLabels.add("Newest");
        sortLabels.add("Popular");
        sortLabels.add("Price (High - Low)");
        sortLabels.add("Price (Low - High)");
        sortLabels.add("Offers");

        // server-side sort codes, index-aligned with sortLabels
        sortValues.add("2");
        sortValues.add("3");
        sortValues.add("1");
        sortValues.add("-1");
        sortValues.add("4");


        sortDialog = new Dialog(this);
        sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sortDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        sortDialog.setContentView(R.layout.list_popup_light);
        sortTitle = sortDialog.findViewById(R.id.popupTitle);
        sortList = sortDialog.findViewById(R.id.popup_listView);
        sortAdapter = new ArrayAdapter(this, R.layout.custome_simple_list_item_light, sortLabels);
        sortList.setAdapter(sortAdapter);
        sortTitle.setText("SORT BY");

        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog.show();
            }
        });
        // Example: tapping "Price (Low - High)" gives position 3, so sortIndex becomes 3 and the
        // next request sends sortValues.get(3).
        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortDialog.dismiss();
                sortView.setText(sortLabels.get(position));
                sortIndex = position;
                loadProducts();
            }
        });

        subCategoryDialog = new Dialog(this);
        subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subCategoryDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        subCategoryDialog.setContentView(R.layout.list_popup_light);
        subCategoryTitle = subCategoryDialog.findViewById(R.id.popupTitle);
        subCategoryList = subCategoryDialog.findViewById(R.id.popup_listView);
        // Fills the second-level dialog from whatever AppController.subSubCategories already
        // holds. If one entry's id equals the subsubCategoryId extra, its name becomes the initial
        // level2 label; a null extra matches nothing.
        for (int i = 0; i < AppController.getInstance().subSubCategories.size(); i++) {
            subCategoryNames.add( AppController.getInstance().subSubCategories.get(i).name);
                if ( AppController.getInstance().subSubCategories.get(i).id.equals(subSubCategoryId)){
                    level2View.setText(AppController.getInstance().subSubCategories.get(i).name);
                }
        }
        subCategoryAdapter = new ArrayAdapter(this, R.layout.custome_simple_list_item_light, subCategoryNames);
        subCategoryList.setAdapter(subCategoryAdapter);
        subCategoryTitle.setText("Select Sub-Category");

        level2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCategoryDialog.show();
            }
        });
        // Position indexes AppController.subSubCategories directly, which stays aligned with
        // subCategoryNames because loadSubCategories refills both in the same loop.
        subCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subCategoryDialog.dismiss();
                level2View.setText(subCategoryNames.get(position));
                Log.e("subsubCategoryId", AppController.getInstance().subSubCategories.get(position).id);
                subSubCategoryId = AppController.getInstance().subSubCategories.get(position).id;
                loadProducts();
            }
        });


        // The refresh spinner is switched off in both the success and error callbacks of
        // loadProducts.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                loadProducts();
            }
        });

        // currentSort chooses the starting sort label and code, defaulting to 0, which is
        // "Newest".
        try {
            sortIndex = getIntent().getIntExtra("currentSort", 0);
            sortView.setText(sortLabels.get(sortIndex));
        }catch (Exception e){}
        try {
            sortIndex = getIntent().getIntExtra("currentSort", 0);
            sortView.setText(sortLabels.get(sortIndex));
        }catch (Exception e){}

        // The first load uses only the Intent filters and sort; no location has been chosen yet.
        loadProducts();
    }

    /**
     * These three ids are sent as maincat, subcat and sscat, and are read when the request body is
     * built rather than when a request is queued.
     */
    String categoryId, subCategoryId, subSubCategoryId ;

    /**
     * Posts the current filters to the products endpoint and, on a true status, replaces the
     * contents of products with one Product per JSON row. In every success-path outcome the
     * adapter is notified and the spinner and progress dialog are cleared.
     */
    private void loadProducts() {
        progressDialog.show();
        Log.e("getProducts", this.getResources().getString(R.string.base_url) + getResources().getString(R.string.getProducts));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, this.getResources().getString(R.string.base_url) + getResources().getString(R.string.getProducts),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                // Clearing only after a true status keeps the previous results
                                // visible when the server reports a failure.
                                products.clear();
                                String imageBase = getResources().getString(R.string.prodImgBaseUrl);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String id = jsonArray.getJSONObject(i).get("st_id").toString();
                                    // The stored image path has its "../prod_img/" prefix removed
                                    // before it is joined to the base URL, so "../prod_img/a.jpg"
                                    // becomes prodImgBaseUrl + "a.jpg".
                                    String imgUrl = imageBase+jsonArray.getJSONObject(i).get("st_img1").toString().replace("../prod_img/","");
                                    Log.e("image",imgUrl);
                                    String name = jsonArray.getJSONObject(i).get("pr_name").toString();
                                    // Prices are parsed as float and cast to int, which truncates:
                                    // "499.90" becomes "499". Non-numeric text throws and is
                                    // handled by the catch below.
                                    String price = "" + (int) Float.parseFloat(jsonArray.getJSONObject(i).get("st_selling_price").toString());
                                    String description = jsonArray.getJSONObject(i).get("st_descp").toString();
                                    String mrp = "" + (int) Float.parseFloat(jsonArray.getJSONObject(i).get("st_mrp").toString());
                                    String offer = jsonArray.getJSONObject(i).get("disc_per").toString();
                                    products.add(new Product(id, imgUrl, name, price, description, mrp, offer));
                                }

                                // An empty response array still counts as success; the list is
                                // emptied and a short toast is shown.
                                if(products.size()==0){
                                    AppController.getInstance().showToast("No Products",Products.this, Toast.LENGTH_SHORT);
                                }
                            } else {
                                AppController.getInstance().showMessageDialog(jsonObject.getString("message"), Products.this);
                            }
                        } catch (Exception e) {
                            AppController.getInstance().logException(e);
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", Products.this);
                        }
                        productAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            // Network failures leave products untouched; only the spinner and dialog are cleared
            // and a toast is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                progressDialog.dismiss();
                AppController.getInstance().showToast("Unable to connect !",Products.this, Toast.LENGTH_SHORT);
                Log.e("error", ""+error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_token", AppController.getInstance().prefs.getString("token", ""));
                params.put("btnprds", "1");
                params.put("maincat", categoryId);
                params.put("subcat", subCategoryId);
                params.put("sscat", subSubCategoryId);
                params.put("search","");
                params.put("tb_size","999");
                params.put("page_numbe","0");

                // Until loadLocations has filled locations, get(locationIndex) throws on the empty
                // list; the catch then sends the request without st_lo_id.
                try {
                    params.put("st_lo_id", locations.get(locationIndex).id);
                }catch (Exception e){}

                // sortIndex must stay within sortValues' five entries, or this get throws while
                // the body is being built.
                params.put("sort", sortValues.get(sortIndex));
                // only the keys are logged so the user token stays out of the log
                Log.e("params", "" + params.keySet());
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
        Log.e("request", "getProducts :sent");
        AppController.getInstance().requestQueue.add(stringRequest);
    }

    /**
     * Fetches the full location list for the user and shows the picker on success. Each tap
     * refetches, so the dialog always reflects the latest server list.
     */
    private void loadLocations() {
        progressDialog.show();
        Log.e("getLocations", this.getResources().getString(R.string.base_url) + getResources().getString(R.string.getLocations));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, this.getResources().getString(R.string.base_url) + getResources().getString(R.string.getLocations),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                // Both lists are cleared together so their indexes stay aligned
                                // for the pick handler and the st_lo_id lookup.
                                locations.clear();
                                locationNames.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    locations.add(new Location(jsonArray.getJSONObject(i).get("lo_id").toString(),jsonArray.getJSONObject(i).get("lo_name").toString()));
                                    locationNames.add(jsonArray.getJSONObject(i).get("lo_name").toString());
                                }
                                // The dialog opens only here, after the adapter has seen the new
                                // names; a failed status or parse error shows a message instead.
                                locationAdapter.notifyDataSetChanged();
                                locationDialog.show();
                            } else {
                                AppController.getInstance().showMessageDialog(jsonObject.getString("message"), Products.this);
                            }
                        } catch (Exception e) {
                            AppController.getInstance().logException(e);
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", Products.this);
                        }
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppController.getInstance().showToast("Unable to connect !",Products.this, Toast.LENGTH_SHORT);
                Log.e("error", ""+error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // This endpoint receives the preference token under the key "token", while the
                // other two requests send it as "user_token".
                params.put("token", AppController.getInstance().prefs.getString("token", ""));
                // only the keys are logged so the user token stays out of the log
                Log.e("params", "" + params.keySet());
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
        Log.e("request", "getLocations :sent");
        AppController.getInstance().requestQueue.add(stringRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Opens ProductDetails for the product at index in the current list, passing its id as the
     * product_id extra. The index must be valid for the list as it is now.
     */
    public void openProductDetails(int index){
        Log.e("openProductDetails",""+index);
        startActivity(new Intent(Products.this, ProductDetails.class).putExtra("product_id",products.get(index).id));

    }


    /**
     * Loads the second-level categories for the current subCategoryId, replaces the shared
     * subSubCategories list and the dialog names, selects the first entry, and then reloads
     * products. On a false status or a parse error, no product reload happens.
     */
    public void loadSubCategories(final int position) {
        progressDialog.show();
        Log.e("getLevel2Categories", this.getResources().getString(R.string.base_url) + getResources().getString(R.string.getLevel2Categories));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, this.getResources().getString(R.string.base_url) + getResources().getString(R.string.getLevel2Categories),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                // The shared AppController list is replaced here, so any other
                                // screen that reads subSubCategories afterwards sees this
                                // sub-category's entries.
                                AppController.getInstance().subSubCategories.clear();
                                String imageBase = getResources().getString(R.string.prodImgBaseUrl);
                                AppController.getInstance().subSubCategories.clear();
                                subCategoryNames.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String name = jsonArray.getJSONObject(i).get("ss_id").toString();
                                    String id = jsonArray.getJSONObject(i).get("ss_name").toString();
                                    Log.e("dropDownCategories", name + "  " + id);
                                    // Each row adds one Address3 to the shared list and appends
                                    // the ss_name value to subCategoryNames at the same index.
                                    AppController.getInstance().subSubCategories.add(new Address3("", id, name));
                                    subCategoryNames.add(id);
                                }
                                // With no second-level rows, the label and product list are
                                // cleared and sscat is sent as an empty string on the following
                                // load.
                                if(jsonArray.length()==0){
                                    level2View.setText("");
                                    products.clear();
                                    productAdapter.notifyDataSetChanged();
                                    subSubCategoryId="";
                                }else{
                                    // Otherwise the first entry becomes the active filter, and its
                                    // name is shown as the level2 label.
                                    subSubCategoryId = AppController.getInstance().subSubCategories.get(0).id;
                                    subCategoryName = AppController.getInstance().subSubCategories.get(0).name;
                                    level2View.setText(subCategoryName);
                                }
                                // Reached for both the empty and the non-empty case, so products
                                // always reload after a successful sub-category fetch.
                                loadProducts();
                            } else {
                                AppController.getInstance().showMessageDialog(jsonObject.getString("message"), Products.this);
                            }
                        } catch (Exception e) {
                            AppController.getInstance().logException(e);
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", Products.this);
                        }
                        // Notified even after a failure, so the dialog shows whatever
                        // subCategoryNames holds at that point.
                        subCategoryAdapter.notifyDataSetChanged();
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppController.getInstance().showToast("Unable to connect !",Products.this, Toast.LENGTH_SHORT);
                Log.e("error", ""+error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_token", AppController.getInstance().prefs.getString("token", ""));
                // subCategoryId was set by the category pick just before this request was queued,
                // so the server receives the newly chosen sub-category.
                params.put("subcategory_id", subCategoryId);
                params.put("btnsscat", "1");

                // only the keys are logged so the user token stays out of the log
                Log.e("params", "" + params.keySet());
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
        Log.e("request", "getLevel2Categories :sent");
        AppController.getInstance().requestQueue.add(stringRequest);
    }



}
