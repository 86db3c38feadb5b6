/*
 * Main screen: a bottom navigation bar swaps one fragment per tab into R.id.content, and
 * selectedItemId records the current tab so that tapping it again does not rebuild the fragment.
 * onCreate shows Home first, wires the cart icon to the cart screen and the toolbar picture to the
 * account menu. On every resume, updateDeviceToken subscribes to the general notification topic
 * and, when a device id is stored and "update_did" is not set, calls AppController.updateDeviceId.
 * The class also implements the listener interfaces of the five hosted fragments.
 */
package biz.velbero;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import biz.velbero.fragment.CategoryGridFragment;
import biz.velbero.fragment.HomeFragment;
import biz.velbero.fragment.NotificationFragment;
import biz.velbero.fragment.OffersFragment;
import biz.velbero.fragment.OrdersFragment;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;

public class Navigation extends AppCompatActivity implements
        CategoryGridFragment.CategoryFragmentListener,
        HomeFragment.HomeFragmentListener,
        NotificationFragment.NotificationFragmentListener,
        OffersFragment.OnFragmentInteractionListener,
        OrdersFragment.OnFragmentInteractionListener
{

    public BottomNavigationView bottomNavigation;
    ImageView toolbarPic;
    ImageView cartIcon;
    private TextView toolbarTitle;
    /**
     * Holds the id of the tab currently shown and is compared in navListener before a fragment is
     * replaced. It is public so other code can read or reset it.
     */
    public int selectedItemId;

    /**
     * Replaces whatever sits in R.id.content and tags the new fragment with the title. commit is
     * asynchronous, so the swap takes effect on a later main-thread pass.
     */
    public void showFragment(
            final Fragment fragment,
            String title)
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment, title);
        fragmentTransaction.commit();
    }

    /**
     * Uses reflection to set the menu view's private "mShiftingMode" field to false, then turns
     * shifting off on each item so that every label stays visible. Calling setChecked again with
     * the item's own checked state makes each item redraw in its new mode. The item loop is inside
     * the try, so when the field is missing, the exception is logged and the items are left
     * unchanged.
     */
    public void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {

            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);

                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("NoSuchFieldException", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("IllegalAccessException", "Unable to change value of shift mode", e);
        }
    }

    public void updateDeviceToken()
    {
        // True only when a device id is stored and "update_did" is false or absent. For example,
        // did "abc" with no "update_did" calls updateDeviceId, while an empty did or an
        // "update_did" of true skips it.
        boolean condition =  !AppController.getInstance().prefs.getString("did", "").equals("") && !AppController.getInstance().prefs.getBoolean("update_did", false);
        Log.e("Firebase", "condition " + !AppController.getInstance().prefs.getString("did", "").equals("") + " "+ !AppController.getInstance().prefs.getBoolean("update_did", false) );
        Log.e("Firebase", "id " + AppController.getInstance().prefs.getString("did", ""));

        // The topic subscription runs on every call, whatever the condition.
        FirebaseMessaging.getInstance().subscribeToTopic("general_notifications");

        if (condition) {
            // The token is only fetched for the log line; updateDeviceId is called without it.
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.e("Firebase", "token "+token );

            AppController.getInstance().updateDeviceId();
        }
    }

    /**
     * Each tab sets the toolbar title every time, but builds a new fragment only when the tab
     * differs from selectedItemId. Reselecting Offers while Offers is shown therefore keeps the
     * existing fragment and its state. Returning true marks the item as selected; unknown ids
     * return false, so the selection does not change.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.home:
                    toolbarTitle.setText("Home");
                    if (selectedItemId != item.getItemId())
                    {
                        HomeFragment homeFragment = new HomeFragment();
                        showFragment(homeFragment, "Home");
                        selectedItemId = item.getItemId();
                    }
                    return true;
                case R.id.offers:
                    toolbarTitle.setText("Offers");
                    if (selectedItemId != item.getItemId())
                    {
                        OffersFragment offersFragment = new OffersFragment();
                        showFragment(offersFragment, "Offers");
                        selectedItemId = item.getItemId();
                    }
                    return true;
                case R.id.notification:
                    toolbarTitle.setText("Notification");
                    if (selectedItemId != item.getItemId())
                    {
                        NotificationFragment notificationFragment = new NotificationFragment();
                        showFragment(notificationFragment, "Notification");
                        selectedItemId = item.getItemId();
                    }
                    return true;
                case R.id.orders:
                    toolbarTitle.setText("Orders");
                    if (selectedItemId != item.getItemId())
                    {
                        OrdersFragment ordersFragment = new OrdersFragment();
                        showFragment(ordersFragment, "Orders");
                        selectedItemId = item.getItemId();
                    }
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        cartIcon = findViewById(R.id.cart);

        toolbarPic =  findViewById(R.id.toolbar_pic);
        toolbarTitle = findViewById(R.id.toolbar_title);
        bottomNavigation = findViewById(R.id.navigation);
        // The listener is attached before setSelectedItemId below, so that call runs it and sets
        // the "Home" title.
        bottomNavigation.setOnNavigationItemSelectedListener(navListener);
        disableShiftMode(bottomNavigation);

        // Home is shown and selectedItemId is set before setSelectedItemId, so the listener it
        // triggers sees Home as already selected and does not replace the fragment a second time.
        showFragment(new HomeFragment(), "Home");
        selectedItemId =R.id.home;
        bottomNavigation.setSelectedItemId(R.id.home);

        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cartIntent = new Intent(Navigation.this, Cart.class);
                startActivity(cartIntent);
            }
        });

        toolbarPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent menuIntent = new Intent(Navigation.this, Menu.class);
                startActivity(menuIntent);
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on each resume, so the topic subscription and device-id check repeat whenever the
        // screen returns to the front.
        updateDeviceToken();
    }
}
