/*
 * Fetches one product and lays it out in three horizontal lists. Their backing lists (images,
 * colours, sizes) are handed to the adapters once in onCreate and are only changed in place after
 * that. loadProduct posts the stored token and product id. On a good answer, showProduct fills the
 * texts and lists, then selectColor(0) fills sizes for the first colour. selectedColour and
 * selectedSize are indices into colours and sizes, and addToCart reads them when tapped to build a
 * line in the shared cart. The progress dialog is shown before the request and dismissed on every
 * outcome.
 */
package biz.velbero;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.adapter.GalleryAdapter;
import biz.velbero.adapter.SizeAdapter;
import biz.velbero.adapter.SizeAdapter2;
import biz.velbero.model.CartItem;
import biz.velbero.model.ColorOption;
import biz.velbero.model.SizeItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One product, loaded by the "product_id" extra: its images (a tap opens Gallery), its colours and
 * the sizes of the chosen colour. Add to cart puts the chosen colour and size into the cart.
 */
public class ProductDetails extends AppCompatActivity {

    TextView nameView, mspView, mrpView, discountView, descriptionView, addToCartButton;
    ProgressDialog progressDialog = null;
    ArrayList<String> images = new ArrayList<>();
    ArrayList<ColorOption> colours = new ArrayList<>();
    /**
     * Holds the sizes of colours[selectedColour]. selectColor swaps the contents rather than the
     * list, so sizeAdapter keeps a valid reference.
     */
    ArrayList<SizeItem> sizes = new ArrayList<>();
    GalleryAdapter galleryAdapter;
    SizeAdapter colourAdapter;
    SizeAdapter2 sizeAdapter;
    /**
     * These stay null until showProduct runs. Before that, sizes is empty, so addToCart stops at
     * its stock check and never reads them.
     */
    String productId, name, price, mrp, discount, cashBack;
    /**
     * selectColor resets selectedSize to 0 on every colour change.
     */
    int selectedColour = 0, selectedSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Product");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameView = findViewById(R.id.name);
        mspView = findViewById(R.id.msp);
        mrpView = findViewById(R.id.mrp);
        discountView = findViewById(R.id.discount);
        descriptionView = findViewById(R.id.description);
        addToCartButton = findViewById(R.id.addToCart);

        galleryAdapter = new GalleryAdapter(this, images);
        colourAdapter = new SizeAdapter(this, colours);
        sizeAdapter = new SizeAdapter2(this, sizes);
        horizontalList(R.id.galleryRecyclerView).setAdapter(galleryAdapter);
        horizontalList(R.id.colorRecyclerView).setAdapter(colourAdapter);
        horizontalList(R.id.sizeRecyclerView).setAdapter(sizeAdapter);

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCart();
            }
        });

        productId = getIntent().getStringExtra("product_id");
        progressDialog = AppController.getInstance().createProgressDialog(progressDialog, this);
        loadProduct();
    }

    private RecyclerView horizontalList(int id) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        return recyclerView;
    }

    /**
     * Shows the sizes of the colour at this position, with its first size chosen.
     */
    public void selectColor(int position) {
        // position must be an index into colours, or colours.get throws.
        selectedColour = position;
        sizes.clear();
        sizes.addAll(colours.get(position).sizes);
        // Puts the adapter's selectedPosition and selectedSize both at 0, so the adapter and the
        // size added to the cart agree for the new colour.
        sizeAdapter.selectedPosition = 0;
        selectSize(0);
        sizeAdapter.notifyDataSetChanged();
    }

    public void selectSize(int position) {
        // Only records the index. It is not range-checked here, and addToCart reads it at tap
        // time.
        selectedSize = position;
    }

    /**
     * Adds the chosen colour and size once; the cart screen raises the quantity against the stock.
     */
    void addToCart() {
        // An empty sizes list (no stock rows, or the load has not answered) counts as out of
        // stock, and so does a zero quantity. The empty test must come first so the get cannot
        // throw. Example: size L of a colour with quantity 0 gives "Out of stock".
        if (sizes.isEmpty() || sizes.get(selectedSize).quantity == 0) {
            AppController.getInstance().showToast("Out of stock", this, Toast.LENGTH_SHORT);
            return;
        }
        SizeItem size = sizes.get(selectedSize);
        // Matches on the stock row id, so one colour and size goes in only once, while another
        // size or colour of this product becomes a separate line.
        for (CartItem item : AppController.getInstance().cartItems) {
            if (item.id.equals(size.id)) {
                AppController.getInstance().showToast("Already in your cart", this, Toast.LENGTH_SHORT);
                return;
            }
        }
        // The first image stands for the product in the cart, or "" when it has none.
        String image = images.isEmpty() ? "" : images.get(0);
        // CartItem parses mrp and price with Integer.parseInt to get its discount amount, which
        // needs the whole-unit values showProduct made. For mrp 1000 and price 799 it stores 201,
        // and with a discount of 20 the subtext reads "20% off".
        AppController.getInstance().cartItems.add(new CartItem(size.id, name, colours.get(selectedColour).name, size.name,
                discount + "% off", image, price, mrp, cashBack, productId));
        AppController.getInstance().saveCart();
        AppController.getInstance().showToast("Added to cart", this, Toast.LENGTH_SHORT);
    }

    private void loadProduct() {
        progressDialog.show();
        String url = getResources().getString(R.string.base_url) + getResources().getString(R.string.getProductDetails);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A false status shows the server's own message. Any JSON or number
                            // error here or in showProduct falls to the catch, which logs it and
                            // shows a generic dialog.
                            if (jsonObject.getBoolean("status")) {
                                showProduct(jsonObject.getJSONObject("response"));
                            } else {
                                AppController.getInstance().showMessageDialog(jsonObject.getString("message"), ProductDetails.this);
                            }
                        } catch (Exception e) {
                            AppController.getInstance().logException(e);
                            AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", ProductDetails.this);
                        }
                        // Reached after either branch, since the catch does not rethrow, so an
                        // answered request always takes the dialog down.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on network failure or an error status. Only a toast is shown and the screen
                // stays empty.
                progressDialog.dismiss();
                AppController.getInstance().showToast("Unable to connect !", ProductDetails.this, Toast.LENGTH_SHORT);
                Log.e("error", "" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_token", AppController.getInstance().prefs.getString("token", ""));
                params.put("product_id", productId);
                return params;
            }
        };
        AppController.getInstance().requestQueue.add(stringRequest);
    }

    /**
     * Prices are cut to whole units as in the product list, and image paths lose their
     * "../prod_img/" prefix for the image base url. Stock rows are grouped by colour, in order.
     */
    private void showProduct(JSONObject product) throws Exception {
        name = product.getString("pr_name");
        // The cast truncates toward zero, so "799.99" becomes "799" and "450.0" becomes "450". A
        // value that is not a number throws and ends in the generic dialog.
        price = "" + (int) Float.parseFloat(product.getString("st_selling_price"));
        mrp = "" + (int) Float.parseFloat(product.getString("st_mrp"));
        discount = product.getString("disc_per");
        cashBack = "" + (int) Float.parseFloat(product.getString("st_cashback"));
        nameView.setText(name);
        mspView.setText("₹ " + price);
        mrpView.setText("₹" + mrp);
        discountView.setText(discount + "%");
        descriptionView.setText(HtmlCompat.fromHtml(product.getString("st_descp"), HtmlCompat.FROM_HTML_MODE_COMPACT));

        String imageBase = getResources().getString(R.string.prodImgBaseUrl);
        JSONArray imageArray = product.getJSONArray("images");
        for (int i = 0; i < imageArray.length(); i++) {
            // For "../prod_img/1003a.png" the entry is the image base url followed by "1003a.png".
            // A path without that prefix is appended unchanged.
            images.add(imageBase + imageArray.getString(i).replace("../prod_img/", ""));
        }
        JSONArray stock = product.getJSONArray("stock");
        for (int i = 0; i < stock.length(); i++) {
            JSONObject row = stock.getJSONObject(i);
            String colour = row.getString("colour");
            // Only consecutive rows merge: White M, White L, Blue M give two colours, but White,
            // Blue, White gives three entries. Rows of one colour therefore need to arrive
            // together.
            if (colours.isEmpty() || !colours.get(colours.size() - 1).name.equals(colour)) {
                colours.add(new ColorOption(colour, row.getString("colour_code")));
            }
            // The size goes to the last colour, which after the check above is this row's colour.
            colours.get(colours.size() - 1).sizes.add(new SizeItem(row.getString("size"), row.getString("sq_id"), row.getInt("sq_quantity")));
        }
        galleryAdapter.notifyDataSetChanged();
        colourAdapter.notifyDataSetChanged();
        // A product with no stock rows leaves sizes empty, so add to cart answers "Out of stock".
        if (!colours.isEmpty()) {
            selectColor(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
