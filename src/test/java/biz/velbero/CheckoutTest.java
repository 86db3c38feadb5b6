/*
 * Drives the cart, address, order and order-summary screens under Robolectric against the test
 * server from AppTest, and each test starts signed in. Products reach the cart only through the
 * ProductDetails screen. Cart is then built fresh, and results are read from row texts, totals,
 * dialog messages, toasts, the next started intent and the server's stored JSON. restartedCart
 * reloads the stored cart into an empty list, so it shows what would survive a restart rather than
 * the in-memory list. Row lookups depend on laying the RecyclerView out again after every change
 * that rebinds it.
 */
package biz.velbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.model.CartItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends AppTest {

    @Before
    public void signedIn() {
        // Runs before every test, so each screen built below sees a signed-in user.
        signIn();
    }

    /** Adds a product's colour (by position) in its first size, through ProductDetails. */
    private void addToCart(String productId, int colour) {
        // The product id travels as the "product_id" extra, and setup takes the activity through
        // create, start and resume.
        ProductDetails details = Robolectric.buildActivity(ProductDetails.class, new Intent().putExtra("product_id", productId)).setup().get();
        // Pending work is settled before a colour is picked, so the pick and the tap act on the
        // loaded screen.
        settle();
        details.selectColor(colour);
        click(details.findViewById(R.id.addToCart));
    }

    /** The app as after a restart: the cart as stored. */
    private List<String> restartedCart() {
        // An empty list goes in first so that loadCart's result is only what was stored, with no
        // items left over from memory.
        app.cartItems = new ArrayList<>();
        app.loadCart();
        List<String> titles = new ArrayList<>();
        for (CartItem item : app.cartItems) {
            // Each entry reads as the title plus the quantity, so a stored quantity of 2 gives a
            // title followed by " x2".
            titles.add(item.title + " x" + item.quantity);
        }
        return titles;
    }

    private Cart cart() {
        Cart cart = Robolectric.buildActivity(Cart.class).setup().get();
        // Rows exist as child views only after a layout pass; without it row() would return null.
        layout(cart.findViewById(R.id.checkoutRecyclerView));
        return cart;
    }

    private static android.view.View row(Cart cart, int position) {
        // getChildAt indexes laid-out children, so callers lay the list out again after any change
        // that rebinds rows.
        return ((RecyclerView) cart.findViewById(R.id.checkoutRecyclerView)).getChildAt(position);
    }

    @Test
    public void cartTotalsQuantitiesAndChecksTheStockOnPlus() {
        addToCart("1001", 0);
        addToCart("1003", 0);
        Cart cart = cart();
        // Row texts run title, discount, price, quantity; the total 1249 is 799 for this shirt
        // plus 450 for the second item.
        assertEquals(Arrays.asList("OXFORD CASUAL SHIRT | Blue | M", "20% off", "₹ 799", "1"), texts(row(cart, 0)));
        assertEquals("Total : ₹ 1249/-", text(cart.getWindow().getDecorView(), R.id.total));

        click(row(cart, 0).findViewById(R.id.plus));
        settle();
        // One plus on the first row raises its quantity to 2, so the total is 2 × 799 + 450 =
        // 2048.
        assertEquals("Total : ₹ 2048/-", text(cart.getWindow().getDecorView(), R.id.total));
        // The plus rebinds the rows, so the list is laid out again before the next row lookup.
        layout(cart.findViewById(R.id.checkoutRecyclerView));
        click(row(cart, 0).findViewById(R.id.plus));
        settle();
        // A second plus would pass the stock, so a dialog shows instead and the quantity stays 2,
        // as the stored cart confirms.
        assertEquals("You already have 2 No.s of this product in your cart. Your order quantity cannot exceed the stock", dialogMessage());
        assertEquals(Arrays.asList("OXFORD CASUAL SHIRT | Blue | M x2", "PRINTED CASUAL SHIRT | Red | S x1"), restartedCart());

        // Minus on a row of quantity 1 removes it: the total drops by 450 to 1598, and the stored
        // cart loses that item.
        click(row(cart, 1).findViewById(R.id.minus));
        assertEquals("Total : ₹ 1598/-", text(cart.getWindow().getDecorView(), R.id.total));
        layout(cart.findViewById(R.id.checkoutRecyclerView));
        // Minus on the first row, now at 2, only lowers it to 1.
        click(row(cart, 0).findViewById(R.id.minus));
        assertEquals(Arrays.asList("OXFORD CASUAL SHIRT | Blue | M x1"), restartedCart());
    }

    @Test
    public void itemWithNoStockLeavesTheListAndTheSavedCart() {
        addToCart("1003", 0);
        // The item is put at the head of the list and saved, so Cart loads it as row 0 and the
        // plus there meets the out-of-stock case.
        app.cartItems.add(0, new CartItem("5002", "OXFORD CASUAL SHIRT", "Blue", "L", "20% off", "", "799", "1000", "20", "1001"));
        app.saveCart();
        Cart cart = cart();
        click(row(cart, 0).findViewById(R.id.plus));
        settle();
        assertEquals("OXFORD CASUAL SHIRT is out of stock. Product will be removed from your cart", dialogMessage());
        layout(cart.findViewById(R.id.checkoutRecyclerView));
        // Only one row remains after the removal, and the restarted cart agrees.
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.checkoutRecyclerView)).getChildCount());
        assertEquals("PRINTED CASUAL SHIRT | Red | S", texts(row(cart, 0)).get(0));
        assertEquals(Arrays.asList("PRINTED CASUAL SHIRT | Red | S x1"), restartedCart());
    }

    @Test
    public void placeOrderNeedsItemsAndHandsOnTheTotals() {
        Cart empty = cart();
        // With an empty cart the tap shows a dialog and starts nothing.
        click(empty.findViewById(R.id.placeOrder));
        assertEquals("No Items in your cart !", dialogMessage());
        assertNull(nextStarted(empty));

        addToCart("1001", 0);
        addToCart("1005", 0);
        Cart cart = cart();
        click(cart.findViewById(R.id.placeOrder));
        Intent intent = nextStarted(cart);
        assertEquals(AddressEditing.class.getName(), intent.getComponent().getClassName());
        // The totals go on as extras: prices 799 + 1260 and cashbacks 20 + 25.
        assertEquals(799 + 1260, intent.getIntExtra("price", 0));
        assertEquals(20 + 25, intent.getIntExtra("cashBack", 0));
    }

    private AddressEditing addressEditing() {
        // The defaults match the two-item cart totals checked above, 2059 and 45.
        return addressEditing(2059, 45);
    }

    private AddressEditing addressEditing(int price, int cashBack) {
        AddressEditing screen = Robolectric.buildActivity(AddressEditing.class,
                new Intent().putExtra("price", price).putExtra("cashBack", cashBack)).setup().get();
        settle();
        return screen;
    }

    /** The saved-address screen with its first address chosen, so its order dialog shows. */
    private Address savedAddress(int price) {
        // Cash back is passed as 0 here; only the price matters to the wallet checks that use this
        // screen.
        Address screen = Robolectric.buildActivity(Address.class, new Intent().putExtra("price", price).putExtra("cashBack", 0)).setup().get();
        settle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        layout(list);
        click(list.getChildAt(0).findViewById(R.id.addressContainer));
        settle();
        return screen;
    }

    @Test
    public void addressFieldsStartFromTheProfileAndAreChecked() {
        AddressEditing screen = addressEditing();
        assertEquals("12 MG Road", text(screen.getWindow().getDecorView(), R.id.line1));
        assertEquals("682011", text(screen.getWindow().getDecorView(), R.id.pin));
        assertEquals("Kerala", ((Spinner) screen.findViewById(R.id.states)).getSelectedItem().toString());

        // Each case gives a field id name, the value to put in it and the toast expected; a pin of
        // "0" counts as missing.
        String[][] cases = {{"line2", "", "Enter Address"}, {"district", "", "Enter District"}, {"pin", "0", "Enter Pin Code"}};
        for (String[] c : cases) {
            // A fresh screen per case leaves every other field at its prefilled value, so only the
            // named field fails.
            AddressEditing s = addressEditing();
            ((EditText) s.findViewById(s.getResources().getIdentifier(c[0], "id", s.getPackageName()))).setText(c[1]);
            click(s.findViewById(R.id.next));
            assertEquals(c[2], toast());
            // A failed check keeps the order dialog hidden.
            assertFalse(s.orderDialog.isShowing());
        }
    }

    @Test
    public void orderDialogChecksNameMobileAndEmail() {
        AddressEditing screen = addressEditing();
        click(screen.findViewById(R.id.next));
        settle();
        Dialog order = screen.orderDialog;
        assertTrue(order.isShowing());
        assertEquals("Ravi Kumar", text(order.getWindow().getDecorView(), R.id.name));
        assertEquals("9876543210", text(order.getWindow().getDecorView(), R.id.mobile));
        // The cases are an empty name, a nine-digit mobile and an empty email; each must show its
        // toast and keep the summary hidden.
        String[][] cases = {{"", "9876543210", "a@b.in", "Invalid Name"}, {"Ravi", "987654321", "a@b.in", "Invalid Mobile"},
                {"Ravi", "9876543210", "", "Invalid Email"}};
        for (String[] c : cases) {
            ((EditText) order.findViewById(R.id.name)).setText(c[0]);
            ((EditText) order.findViewById(R.id.mobile)).setText(c[1]);
            ((EditText) order.findViewById(R.id.email)).setText(c[2]);
            click(order.findViewById(R.id.placeOrder));
            assertEquals(c[3], toast());
            assertFalse(screen.summaryDialog.isShowing());
        }
    }

    /** Fills the order dialog, shows the summary and returns its texts. */
    private List<String> summary(Dialog order, Dialog summary) {
        ((EditText) order.findViewById(R.id.email)).setText("ravi@mail.example");
        ((EditText) order.findViewById(R.id.deliveryNotes)).setText("Ring twice");
        // Name and mobile stay as prefilled from the profile, so only email and notes need setting
        // for the checks to pass.
        click(order.findViewById(R.id.placeOrder));
        settle();
        assertTrue(summary.isShowing());
        // The texts come back in screen order, so callers can pick figures by index.
        return texts(summary.getWindow().getDecorView());
    }

    @Test
    public void orderIsPlacedWithTheSummaryFiguresAndTheCartIsEmptied() {
        addToCart("1001", 0);
        addToCart("1005", 0);
        AddressEditing screen = addressEditing();
        ((EditText) screen.findViewById(R.id.line1)).setText("14 MG Road");
        click(screen.findViewById(R.id.next));
        settle();
        // The signed-in user holds 150 in the wallet, so Grand Total is 2059 − 150 = 1909, while
        // the cashback of 45 is shown apart.
        assertEquals(Arrays.asList("Sub Total", "₹ 2059", "Service Charges (Including Service Tax 5%)", "₹ 0", "Total", "₹ 2059",
                "Wallet", "- ₹ 150", "Grand Total", "₹ 1909", "Cashback", "₹ 45", "Confirm order"),
                summary(screen.orderDialog, screen.summaryDialog));

        click(screen.summaryDialog.findViewById(R.id.confirmOrder));
        settle();
        assertEquals("Your order has been successfully placed. Thank You", dialogMessage());
        // The order spends the whole wallet of 150, leaving 0 on the server.
        JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(0, user.get("wallet").getAsInt());
        JsonArray orders = server.data().getAsJsonArray("orders");
        // One order record is stored per cart item, the last two in cart order; the wallet amount
        // sits on the first record and 0 on the second.
        JsonObject first = orders.get(orders.size() - 2).getAsJsonObject();
        JsonObject second = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("OXFORD CASUAL SHIRT", first.get("or_itemname").getAsString());
        assertEquals("14 MG Road", first.get("or_line1").getAsString());
        assertEquals("150", first.get("wallet").getAsString());
        assertEquals("STRETCH CHINOS", second.get("or_itemname").getAsString());
        assertEquals("Khaki", second.get("colour").getAsString());
        assertEquals("0", second.get("wallet").getAsString());
        // A placed order empties the stored cart as well.
        assertTrue(restartedCart().isEmpty());

        // Tapping OK on the success dialog closes the screen.
        click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void walletPaysAtMostTheTotal() {
        addToCart("1006", 0);
        Address saved = savedAddress(99);
        List<String> figures = summary(saved.orderDialog, saved.summaryDialog);
        // The price of 99 is below the wallet's 150, so the wallet line is capped at 99 and Grand
        // Total falls to 0; indexes 6 to 10 hold those two label and value pairs.
        assertEquals(Arrays.asList("Wallet", "- ₹ 99", "Grand Total", "₹ 0"), figures.subList(6, 10));

        // The saved-address order above was never confirmed, so the wallet still holds 150 here.
        AddressEditing screen = addressEditing(99, 0);
        click(screen.findViewById(R.id.next));
        settle();
        figures = summary(screen.orderDialog, screen.summaryDialog);
        assertEquals(Arrays.asList("Wallet", "- ₹ 99", "Grand Total", "₹ 0"), figures.subList(6, 10));
        click(screen.summaryDialog.findViewById(R.id.confirmOrder));
        settle();
        JsonArray orders = server.data().getAsJsonArray("orders");
        assertEquals("99", orders.get(orders.size() - 1).getAsJsonObject().get("wallet").getAsString());
        // 150 − 99 leaves 51 in the wallet.
        assertEquals(51, server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("wallet").getAsInt());
    }

    /** Confirms the order while the shop server answers only after the order's timeout. */
    private void confirmWhileServerIsSlow(Dialog summary) {
        // The order count is taken first, so exactly one new record can be checked after the slow
        // answer.
        int orders = server.data().getAsJsonArray("orders").size();
        // Old toasts are cleared so that toast() reads the one from this confirm.
        ShadowToast.reset();
        whileServerIsSlow(1, () -> {
            click(summary.findViewById(R.id.confirmOrder));
            settle();
        });
        settle();
        // The server stores the order once, and the app reports that it could not connect rather
        // than sending it again.
        assertEquals(orders + 1, server.data().getAsJsonArray("orders").size());
        assertEquals("Unable to connect !", toast());
    }

    @Test
    public void slowOrderAnswerIsNotSentAgain() {
        // Switches to the second seeded user, and checks both order paths, typed address and saved
        // address, against the same slow answer.
        signIn("2", "seed-token-2", "9000000002", "Meera Nair");
        addToCart("1006", 0);
        AddressEditing screen = addressEditing(99, 0);
        click(screen.findViewById(R.id.next));
        settle();
        summary(screen.orderDialog, screen.summaryDialog);
        confirmWhileServerIsSlow(screen.summaryDialog);

        // The saved-address path must also send the order only once.
        Address saved = savedAddress(99);
        summary(saved.orderDialog, saved.summaryDialog);
        confirmWhileServerIsSlow(saved.summaryDialog);
    }

    @Test
    public void userWithNoWalletRecordOrdersWithAWalletOfZero() {
        // The second seeded user has no wallet record, yet the summary must show a wallet of 0 and
        // the order must go through.
        signIn("2", "seed-token-2", "9000000002", "Meera Nair");
        addToCart("2001", 0);
        AddressEditing screen = addressEditing();
        click(screen.findViewById(R.id.next));
        settle();
        assertTrue(screen.orderDialog.isShowing());
        assertTrue(summary(screen.orderDialog, screen.summaryDialog).contains("- ₹ 0"));
        click(screen.summaryDialog.findViewById(R.id.confirmOrder));
        settle();
        assertEquals("Your order has been successfully placed. Thank You", dialogMessage());
    }

    @Test
    public void savedAddressesAreFilteredAndOneIsUsedForTheOrder() {
        addToCart("1003", 0);
        Address screen = Robolectric.buildActivity(Address.class, new Intent().putExtra("price", 450).putExtra("cashBack", 10)).setup().get();
        settle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Spinner types = screen.findViewById(R.id.addressTypeSpinner);
        // The spinner offers three address types, and two saved addresses show at first.
        assertEquals(3, types.getAdapter().getCount());
        assertEquals(2, rows(list).size());
        // Picking the third type leaves a single address.
        types.setSelection(2);
        settle();
        assertEquals(Arrays.asList("ANITA KUMAR"), firstTexts(list));
        EditText search = screen.findViewById(R.id.search);
        // Search matches regardless of case and here finds the other address, not the one the type
        // filter left; clearing brings back the type-filtered row.
        search.setText("ravi");
        assertEquals(Arrays.asList("RAVI KUMAR"), firstTexts(list));
        click(screen.findViewById(R.id.clear));
        assertEquals(Arrays.asList("ANITA KUMAR"), firstTexts(list));

        layout(list);
        click(list.getChildAt(0).findViewById(R.id.addressContainer));
        settle();
        // The price of 450 less the wallet of 150 gives a Grand Total of 300.
        assertTrue(summary(screen.orderDialog, screen.summaryDialog).contains("₹ 300"));
        click(screen.summaryDialog.findViewById(R.id.confirmOrder));
        settle();
        JsonArray orders = server.data().getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // The order carries the chosen saved address rather than the profile's.
        assertEquals("4 Residency Road", order.get("or_line1").getAsString());
        assertEquals("Karnataka", order.get("or_state").getAsString());
        assertTrue(restartedCart().isEmpty());
    }

    private static List<String> firstTexts(RecyclerView list) {
        // The list is laid out first, so every current row is a child that can be read.
        layout(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(texts(list.getChildAt(i)).get(0));
        }
        return titles;
    }

    @Test
    public void orderSummaryShowsItsLayout() {
        OrderSummary screen = Robolectric.buildActivity(OrderSummary.class).setup().get();
        // The screen's content holds only its title text.
        assertEquals(Arrays.asList("Order Summary"), texts(screen.getWindow().getDecorView().findViewById(android.R.id.content)));
    }
}
