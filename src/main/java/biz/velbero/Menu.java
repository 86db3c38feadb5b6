/*
 * Account menu screen: onCreate binds the rows, wires each to a screen, share sheet, web page or
 * logout, then calls fetchWallet to load the cashback balance. fetchWallet sends a form POST with
 * the stored user_id and writes the returned wallet amount into the cashback label. onResume
 * reloads name, phone and photo from shared preferences each time the screen becomes visible, so
 * edits made on the profile screen show on return. Logout clears every preference except "did" and
 * restarts at the login screen in a fresh task.
 */
package biz.velbero;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import biz.velbero.custom.CircleTransform;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Menu extends AppCompatActivity {


    LinearLayout profileLayout;
    LinearLayout referLayout;
    private LinearLayout referContainer;
    LinearLayout supportLayout;
    LinearLayout faqLayout;
    LinearLayout privacyLayout;
    LinearLayout termsLayout;
    LinearLayout disclaimerLayout;



    LinearLayout logoutLayout;
    private LinearLayout profileHeader;
    private AppBarLayout appBarLayout ;
    private Toolbar toolbar;
    private TextView cashbackText;
    ProgressDialog progressDialog = null;
    ImageView profilePic;
    TextView nameText;
    TextView phoneText;

    /**
     * Opens the given page in a Custom Tab coloured with colorPrimaryDark and with the page title
     * hidden. The intent is pinned to the browser package passed to setPackage, so the tab opens
     * there rather than in the user's default browser.
     */
    private void openInBrowser(String url){

        Toast.makeText(Menu.this, "Please Wait !", Toast.LENGTH_SHORT).show();


            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();


            builder.setToolbarColor(ContextCompat.getColor(Menu.this, R.color.colorPrimaryDark));

            builder.setShowTitle(false);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage("com.android.chrome");

            customTabsIntent.launchUrl(Menu.this, Uri.parse(url));

    }

    /**
     * Needs progressDialog, which onCreate creates before calling this. The dialog is dismissed on
     * both the success and the error path, including when parsing throws, so it never stays on
     * screen after the request ends.
     */
    private void fetchWallet()
    {
        progressDialog.show();
        Log.e("getWallet", getResources().getString(R.string.base_url) + getResources().getString(R.string.getWallet));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.base_url) + getResources().getString(R.string.getWallet), new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                Log.e("response",s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Reads the first element of the "response" array. A wallet that is JSON null
                    // or the text "null" leaves the label unchanged; a wallet of 120 gives "₹ 120
                    // CASHBACK". A false status shows the server's own message instead.
                    if(jsonObject.getBoolean("status")) {
                        if(!jsonObject.getJSONArray("response").getJSONObject(0).get("wallet").toString().equals("null"))
                            cashbackText.setText("\u20b9 "+ jsonObject.getJSONArray("response").getJSONObject(0).get("wallet").toString() + " CASHBACK");
                    }
                    else
                        AppController.getInstance().showMessageDialog(jsonObject.getString("message"), Menu.this);
                }catch (Exception e)
                {
                    Log.e("e",(e.toString()));
                    AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", Menu.this);
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                AppController.getInstance().showToast("Unable to connect !", Menu.this, Toast.LENGTH_SHORT);
                Log.e("error", "" + volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", AppController.getInstance().prefs.getString("user_id",""));
                params.put("btnorders","1");
                Log.e("params", "" + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        // onRequestAdded is called before the request goes on the shared queue.
        AppController.getInstance().onRequestAdded(stringRequest);
        Log.e("request","getWallet :sent");
        AppController.getInstance().requestQueue.add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // referContainer and referLayout both hold the same R.id.refer view.
        referContainer=findViewById(R.id.refer);
        profileHeader = findViewById(R.id.profileHeader);
        cashbackText = findViewById(R.id.cashback);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.toolbar);

        // The dialog must exist before fetchWallet runs at the end of onCreate, because
        // fetchWallet shows it straight away.
        progressDialog = AppController.getInstance().createProgressDialog(progressDialog, this);

        profileLayout = findViewById(R.id.profile);
        referLayout = findViewById(R.id.refer);

        supportLayout = findViewById(R.id.support);
        termsLayout = findViewById(R.id.terms);
        disclaimerLayout = findViewById(R.id.disclaimer);
        privacyLayout = findViewById(R.id.privacy);
        faqLayout = findViewById(R.id.faq);


        logoutLayout = findViewById(R.id.logout);

        profilePic = findViewById(R.id.profiePic);
        nameText = findViewById(R.id.name);
        phoneText = findViewById(R.id.ph);


        // This local toolbar hides the field of the same name; both refer to the same R.id.toolbar
        // view.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Menu");
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles by closing this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    startActivity(new Intent(Menu.this, Profile.class));
            }
        });

        referLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Toast.makeText(Menu.this," Please wait ",Toast.LENGTH_LONG).show();
                // Sends the plain-text invitation through the system chooser, so any app that
                // accepts text can share it. The subject is an empty string.
                Intent myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                String shareSub ="";
                myIntent.putExtra(Intent.EXTRA_SUBJECT,shareSub);
                myIntent.putExtra(Intent.EXTRA_TEXT,"Checkout Urban Closet. It has an amazing collection of fashion apparels .\n\n\nDownload it from here...\n\nhttps://play.google.com/store/apps/details?id=biz.velbero");
                startActivity(Intent.createChooser(myIntent, "Tell a Friend"));
            }
        });


        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Menu.this, Contact.class));
            }
        });

        disclaimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInBrowser("https://www.vendor.example/disclaimer.html");
            }
        });

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInBrowser("https://www.storefront.example/app_terms.html");
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInBrowser("https://www.storefront.example/app_privacy_policy.html");
            }
        });

        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInBrowser("https://www.vendor.example/faq.html");
            }
        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginIntent = new Intent(Menu.this, Login.class);
                // NEW_TASK together with CLEAR_TASK makes login the only activity in a new task,
                // so Back cannot return to this account screen.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // "did" is read before clear because the clear would erase it, and it is written
                // back so the device id survives logout. SharedPreferences.Editor applies clear
                // before the puts on commit, so the new "did" is kept.
                String deviceID = AppController.getInstance().prefs.getString("did", "");
                AppController.getInstance().prefsEditor.clear();
                AppController.getInstance().prefsEditor.putString("did", deviceID);
                // commit writes synchronously, so the cleared values are stored before loadCart
                // runs and before the login screen starts.
                AppController.getInstance().prefsEditor.commit();
                AppController.getInstance().loadCart();
                startActivity(loginIntent);
                finish();
            }
        });

        fetchWallet();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in onCreate; it closes this screen, and
            // every other item goes to the default handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Missing preferences give empty strings. An empty photo path makes Glide show the
        // circular placeholder.
        nameText.setText(AppController.getInstance().prefs.getString("name","") );
        phoneText.setText(AppController.getInstance().prefs.getString("us_phone","") );
        Glide.with(Menu.this).load(AppController.getInstance().prefs.getString("us_photo","")).placeholder(R.drawable.circular_user_place_holder).transform(new CircleTransform(Menu.this)).into(profilePic);
    }

}
