/*
 * Exercises the orders tab and the notifications tab of Navigation against the test server's
 * seeded orders, signing in before each test. The orders helpers switch the bottom navigation to
 * orders and read the RecyclerView rows, whose first word is the order number, then pick the
 * current or previous tab or open an order's details and tap cancel. The tests cover the split
 * into current and previous orders, search, pull-to-refresh, the done steps in the details dialog,
 * the cancel flow with its reason and its three-day window after delivery, push notifications, and
 * the message chosen for each Volley error type.
 */
package biz.velbero.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.AppTest;
import biz.velbero.MessagingService;
import biz.velbero.Navigation;
import biz.velbero.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.baoyachi.stepview.VerticalStepView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends AppTest {
    private Navigation navigation;

    @Before
    public void signedIn() {
        signIn();
        // The activity is built only after signIn, so it starts as the signed-in user; tests that
        // sign in as someone else build a new one.
        navigation = Robolectric.buildActivity(Navigation.class).setup().get();
        settle();
    }

    private OrdersFragment ordersTab() {
        ((BottomNavigationView) navigation.findViewById(R.id.navigation)).setSelectedItemId(R.id.orders);
        settle();
        // The cast assumes the orders fragment now fills R.id.content; if another fragment were
        // shown, this throws ClassCastException.
        return (OrdersFragment) navigation.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static RecyclerView list(OrdersFragment orders) {
        return orders.getView().findViewById(R.id.ordersRecyclerView);
    }

    private static List<String> numbers(OrdersFragment orders) {
        List<String> numbers = new ArrayList<>();
        for (String row : rows(list(orders))) {
            // Keeps the text up to the first space, so "#VB9000 OXFORD CASUAL SHIRT ..." gives
            // "#VB9000"; a row with no space makes indexOf return -1 and substring throw.
            numbers.add(row.substring(0, row.indexOf(' ')));
        }
        return numbers;
    }

    private static void previousTab(OrdersFragment orders, boolean previous) {
        TabLayout tabs = orders.getView().findViewById(R.id.tabs);
        // Tab 0 is the current orders and tab 1 the previous ones; select() makes the fragment
        // redraw the list for that tab.
        tabs.getTabAt(previous ? 1 : 0).select();
    }

    /** Opens the details of the order with this number and taps cancel. */
    private void cancel(OrdersFragment orders, String number) {
        RecyclerView list = list(orders);
        List<String> numbers = numbers(orders);
        // The position in numbers is used as the child index, so the row must be laid out as a
        // child; an absent number gives -1, getChildAt returns null and findViewById throws a
        // NullPointerException.
        click(list.getChildAt(numbers.indexOf(number)).findViewById(R.id.orderContainer));
        // The cancel button lives inside the details dialog, so that dialog must be showing before
        // it is looked up.
        assertTrue(orders.detailsDialog.isShowing());
        click(orders.detailsDialog.findViewById(R.id.cancelOrder));
    }

    @Test
    public void ordersAreSplitIntoCurrentAndPreviousWithStageAndPrice() {
        OrdersFragment orders = ordersTab();
        List<String> current = rows(list(orders));
        assertEquals(3, current.size());
        // The first current row starts with the order number, the item text, the stage and the
        // price.
        assertTrue(current.get(0), current.get(0).startsWith("#VB9000 OXFORD CASUAL SHIRT | M | Blue Order Placed ₹ 799 1 "));
        assertTrue(current.get(1), current.get(1).contains("Order Processing ₹ 960"));
        assertTrue(current.get(2), current.get(2).contains("Order Shipped ₹ 2470 2"));

        previousTab(orders, true);
        assertEquals(Arrays.asList("#VB9003", "#VB9004", "#VB9005"), numbers(orders));
        assertTrue(rows(list(orders)).get(0).contains("Order Delivered"));

        EditText search = orders.getView().findViewById(R.id.search);
        // The search text filters by order number, so "9004" leaves only #VB9004 among the
        // previous orders.
        search.setText("9004");
        assertEquals(Arrays.asList("#VB9004"), numbers(orders));
        // The filter stays in force across tabs, so no current order matches "9004" and the list
        // is empty until clear is tapped.
        previousTab(orders, false);
        assertTrue(numbers(orders).isEmpty());
        click(orders.getView().findViewById(R.id.clear));
        assertEquals(Arrays.asList("#VB9000", "#VB9001", "#VB9002"), numbers(orders));

        // A pull-to-refresh must send exactly one request, and the list still holds three orders
        // afterwards.
        int sent = queued.get();
        pullToRefresh(orders.getView().findViewById(R.id.swipeRefreshLayout));
        assertEquals(sent + 1, queued.get());
        assertEquals(3, numbers(orders).size());
    }

    @Test
    public void detailsMarkTheStepsUpToTheStageAndHideThemForACancelledOrder() {
        OrdersFragment orders = ordersTab();
        // The list is laid out so that getChildAt(2) returns the third row, #VB9002, whose stage
        // is Order Shipped.
        layout(list(orders));
        click(list(orders).getChildAt(2).findViewById(R.id.orderContainer));
        // Shipped gives four done steps, and the order can still be cancelled.
        VerticalStepView steps = assertStepsDone(orders, 4);
        assertEquals(View.VISIBLE, orders.detailsDialog.findViewById(R.id.cancelOrder).getVisibility());

        previousTab(orders, true);
        layout(list(orders));
        // The third previous order is the cancelled one. steps is the view found when the first
        // order was opened, so this check relies on the dialog reusing that step view.
        click(list(orders).getChildAt(2).findViewById(R.id.orderContainer));
        assertEquals(View.GONE, steps.getVisibility());
        assertEquals(View.GONE, orders.detailsDialog.findViewById(R.id.cancelOrder).getVisibility());
    }

    /** Checks that the details dialog shows five steps, the first done ones in green. */
    private VerticalStepView assertStepsDone(OrdersFragment orders, int done) {
        VerticalStepView steps = orders.detailsDialog.findViewById(R.id.step_view);
        // The colours are compared by exact value: with done = 4, steps 0 to 3 must be greenA and
        // step 4 must not.
        assertEquals(5, steps.getChildCount());
        int green = navigation.getColor(R.color.greenA);
        for (int i = 0; i < 5; i++) {
            assertEquals("step " + i, i < done, ((TextView) steps.getChildAt(i)).getCurrentTextColor() == green);
        }
        return steps;
    }

    @Test
    public void packedOrderShowsPackedWithThreeStepsDone() {
        // Signs in as the second seeded user, whose first current order is packed, and rebuilds
        // Navigation so that it loads this user's orders.
        signIn("2", "seed-token-2", "9000000002", "Meera Nair");
        navigation = Robolectric.buildActivity(Navigation.class).setup().get();
        settle();
        OrdersFragment orders = ordersTab();
        assertTrue(rows(list(orders)).get(0).contains("Order Packed"));
        click(list(orders).getChildAt(0).findViewById(R.id.orderContainer));
        // Packed gives three done steps, one fewer than shipped.
        assertStepsDone(orders, 3);
    }

    @Test
    public void cancellingNeedsAReasonAndMovesTheOrderToPrevious() {
        OrdersFragment orders = ordersTab();
        cancel(orders, "#VB9001");
        // Tapping cancel opens an AlertDialog that asks for a reason; confirming it while the
        // reason is still empty is refused with the toast "Invalid Reason".
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Invalid Reason", toast());

        // The dialog's own view is the reason field.
        EditText reason = (EditText) shadowOf(ask).getView();
        reason.setText("Ordered by mistake");
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        settle();
        assertEquals("Order has been cancelled and it has been moved to PREVIOUS tab. Our representative will contact you shortly.", dialogMessage());
        // The server's second seeded order, #VB9001, now has or_stat "R", and the app moves it
        // from current to previous.
        assertEquals("R", server.data().getAsJsonArray("orders").get(1).getAsJsonObject().get("or_stat").getAsString());
        assertEquals(Arrays.asList("#VB9000", "#VB9002"), numbers(orders));
        previousTab(orders, true);
        assertTrue(numbers(orders).contains("#VB9001"));
    }

    @Test
    public void deliveredOrderCanBeCancelledForThreeDaysAfterDelivery() throws Exception {
        OrdersFragment orders = ordersTab();
        previousTab(orders, true);
        // In the seeded data #VB9004 was delivered more than three days ago, so cancelling it is
        // refused straight away.
        cancel(orders, "#VB9004");
        assertEquals("We regret to inform you that order cannot be cancelled after 3 days from the date of delivery", dialogMessage());

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // orders.get(3) is #VB9003, the first previous order. Its delivery date is moved to 3 days
        // before curDate, which is still allowed, and then to 4 days, which is refused, so exactly
        // three days is the last day on which an order can be cancelled.
        long curDate = orders.curDate.getTime();
        orders.orders.get(3).deliveryDate = day.format(curDate - 3 * 24 * 3600 * 1000L);
        cancel(orders, "#VB9003");
        assertEquals("Please enter the reason for cancelling the order", dialogMessage());
        orders.orders.get(3).deliveryDate = day.format(curDate - 4 * 24 * 3600 * 1000L);
        cancel(orders, "#VB9003");
        assertEquals("We regret to inform you that order cannot be cancelled after 3 days from the date of delivery", dialogMessage());
    }

    private void push(String title, String message, String category) {
        // Each start of the service posts one notification built from the title, message and
        // category extras.
        Robolectric.buildService(MessagingService.class, new Intent().putExtra("title", title).putExtra("message", message)
                .putExtra("category", category)).create().startCommand(0, 1);
    }

    private ListView notificationList() {
        ((BottomNavigationView) navigation.findViewById(R.id.navigation)).setSelectedItemId(R.id.notification);
        settle();
        // The notifications fragment has just replaced the one in R.id.content, so its list is
        // read from there.
        return navigation.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.notificationsListView);
    }

    @Test
    public void pushMessagesAreShownStoredAndListedNewestFirst() throws Exception {
        ListView empty = notificationList();
        // With nothing stored yet, the tab shows a toast and an empty list.
        assertEquals("No Notifications!", toast());
        assertEquals(0, empty.getAdapter().getCount());

        push("Order shipped", "Your order is on its way", "1");
        push("Festive sale", "Up to 50% off", "2");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // Notifications are kept in posting order, so the second push is at index 1.
        assertEquals("Festive sale", shadowOf(manager).getAllNotifications().get(1).extras.getString("android.title"));
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            // Tapping either notification must open Navigation.
            shown.contentIntent.send();
            assertEquals(Navigation.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // Realm must be initialised before app.getNotifications reads the stored items, which come
        // back newest first.
        io.realm.Realm.init(app);
        assertEquals("Festive sale", app.getNotifications().get(0).getTitle());
        NotificationFragment tab = (NotificationFragment) navigation.getSupportFragmentManager().findFragmentById(R.id.content);
        pullToRefresh(tab.getView().findViewById(R.id.swipeRefreshLayout));
        ListView list = tab.getView().findViewById(R.id.notificationsListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Festive sale", "Up to 50% off"), texts(list.getAdapter().getView(0, null, list)).subList(0, 2));
        // Listing the notifications in the tab clears the ones shown by the system.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // Item 1 is "Order shipped", with category "1", and it opens the orders tab; item 0,
        // "Festive sale" with category "2", opens offers.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.parent_layout));
        settle();
        assertTrue(navigation.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OrdersFragment);
        assertEquals(R.id.orders, ((BottomNavigationView) navigation.findViewById(R.id.navigation)).getSelectedItemId());

        // notificationList selects the notifications tab again, because tapping the item left
        // orders selected.
        list = notificationList();
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.parent_layout));
        settle();
        assertTrue(navigation.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OffersFragment);
        assertEquals(R.id.offers, ((BottomNavigationView) navigation.findViewById(R.id.navigation)).getSelectedItemId());
    }

    @Test
    public void errorMessagesFollowTheErrorType() {
        // The errors and messages are paired by index. AuthFailureError and ParseError share the
        // generic message, and a plain VolleyError gives "". In Volley, NoConnectionError is a
        // subclass of NetworkError, so its own message shows that the subclass is checked
        // separately.
        VolleyError[] errors = {new TimeoutError(), new NoConnectionError(), new AuthFailureError(), new ServerError(),
                new NetworkError(), new ParseError(), new VolleyError()};
        String[] messages = {"Server is taking too long to respond", "No Internet Connection", "Error Occured, Please try later",
                "Server Error, Please try later", "Network Error, Please try later", "Error Occured, Please try later", ""};
        for (int i = 0; i < errors.length; i++) {
            assertEquals(messages[i], app.getErrorMessage(errors[i]));
        }
    }
}
