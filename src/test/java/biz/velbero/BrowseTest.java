/*
 * Robolectric tests of browsing as the seeded signed-in user. They cover the Home tab's category
 * tabs and grids, the Products list with its sort, location, level 1 and level 2 dialogs and pull
 * to refresh, the Offers tab, product details with the cart, and the bottom navigation. Each test
 * builds activities with Robolectric and calls settle after anything that sends a request, so the
 * server's answers are handled. Results are read back as row texts, toasts, dialog list items or
 * the next started intent, and expected values come from the server's seed data.
 */
package biz.velbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import biz.velbero.fragment.CategoryGridFragment;
import biz.velbero.fragment.HomeFragment;
import biz.velbero.fragment.NotificationFragment;
import biz.velbero.fragment.OffersFragment;
import biz.velbero.fragment.OrdersFragment;
import biz.velbero.model.Address3;
import biz.velbero.model.CartItem;
import biz.velbero.model.Category;

import cn.ymex.widget.banner.Banner;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BrowseTest extends AppTest {

    /**
     * JUnit runs AppTest's startServer before this method, so the server is back at its seed
     * before the sign-in preferences are written and before any activity is built.
     */
    @Before
    public void signedIn() {
        signIn();
    }

    /**
     * setup takes the activity through create, start and resume, which queues the Home tab's
     * requests. settle then waits until they are answered and handled.
     */
    private Navigation navigation() {
        Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
        settle();
        return navigation;
    }

    private static Fragment shown(Navigation navigation) {
        return navigation.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private Products products(Intent intent) {
        Products products = Robolectric.buildActivity(Products.class, intent).setup().get();
        settle();
        return products;
    }

    /**
     * Carries the main category (1), level 1 (11) and level 2 (111) ids. One test overrides
     * subsubCategoryId.
     */
    private static Intent productsIntent() {
        return new Intent().putExtra("categoryName", "MEN").putExtra("categoryId", "1").putExtra("subCategoryId", "11")
                .putExtra("subsubCategoryId", "111").putExtra("subCategoryName", "Shirts");
    }

    private List<String> listed(Products products) {
        return rows(products.findViewById(R.id.recyclerView));
    }

    /** Opens a dialog list of Products by its label and returns the dialog. */
    private Dialog openDialog(Products products, int label) {
        // settle lets any request started by the click finish before the latest dialog is read.
        click(products.findViewById(label));
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private void choose(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.popup_listView);
        // With a null view, the list's listener still gets the index as both position and id.
        list.performItemClick(null, position, position);
        settle();
    }

    private static List<String> names(Dialog dialog) {
        ListView list = dialog.findViewById(R.id.popup_listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }

    @Test
    public void homeTabShowsATabPerMainCategoryAndOpensProductsForASubCategory() {
        Navigation navigation = navigation();
        HomeFragment home = (HomeFragment) shown(navigation);
        TabLayout tabs = home.getView().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("MEN", tabs.getTabAt(0).getText().toString());
        assertEquals("WOMEN", tabs.getTabAt(1).getText().toString());
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        CategoryGridFragment men = (CategoryGridFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView grid = men.getView().findViewById(R.id.recyclerView);
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Shirts", "Trousers"), rows(grid));

        // Tapping the Shirts cell starts Products with that cell's level 1 and level 2 ids as
        // extras.
        click(grid.getChildAt(0));
        settle();
        Intent intent = nextStarted(navigation);
        assertEquals(Products.class.getName(), intent.getComponent().getClassName());
        assertEquals("11", intent.getStringExtra("subCategoryId"));
        assertEquals("111", intent.getStringExtra("subsubCategoryId"));
        Products products = products(intent);
        // Nothing is preloaded in the app lists here, yet the label still names level 2 id 111.
        assertEquals("Casual Shirts", ((TextView) products.findViewById(R.id.level2)).getText().toString());
        assertEquals(Arrays.asList("Shirts", "Trousers"), names(openDialog(products, R.id.level1)));
    }

    @Test
    public void homeGridsStillOpenProductsAfterAnotherTab() {
        Navigation navigation = navigation();
        BottomNavigationView bar = navigation.findViewById(R.id.navigation);
        // setSelectedItemId runs the bar's listener as a tap would. The round trip through Offers
        // checks that the Home grid still responds after being shown again.
        bar.setSelectedItemId(R.id.offers);
        settle();
        bar.setSelectedItemId(R.id.home);
        settle();
        ViewPager pager = shown(navigation).getView().findViewById(R.id.viewpager);
        CategoryGridFragment men = (CategoryGridFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        click(((RecyclerView) men.getView().findViewById(R.id.recyclerView)).getChildAt(0));
        settle();
        assertEquals(Products.class.getName(), nextStarted(navigation).getComponent().getClassName());
    }

    @Test
    public void productRowsShowTruncatedPricesDiscountAndTheImageUnderTheImageBase() {
        Products products = products(productsIntent());
        List<String> rows = listed(products);
        assertEquals(3, rows.size());
        // A row reads the name, the description, the selling price with a space after ₹, the mrp
        // without one, then the discount, all joined by spaces.
        assertEquals("PRINTED CASUAL SHIRT Printed shirt ₹ 450 ₹900 50%", rows.get(0));
        assertTrue(rows.get(2), rows.get(2).contains("₹ 799 ₹1000 20%"));
        assertEquals(app.getString(R.string.prodImgBaseUrl) + "1003a.png", products.products.get(0).image);

        click(((RecyclerView) products.findViewById(R.id.recyclerView)).getChildAt(0));
        Intent details = nextStarted(products);
        assertEquals(ProductDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1003", details.getStringExtra("product_id"));
    }

    @Test
    public void productDialogsFilterAndSortTheList() {
        // Fills the shared lists that the level 1 and level 2 dialogs read, so the dialogs have
        // entries without a load.
        app.subCategories.clear();
        app.subCategories.add(new Category("", "Shirts", "11"));
        app.subCategories.add(new Category("", "Trousers", "12"));
        app.subSubCategories.add(new Address3("", "Casual Shirts", "111"));
        app.subSubCategories.add(new Address3("", "Formal Shirts", "112"));
        Products products = products(productsIntent());

        Dialog sort = openDialog(products, R.id.sort);
        assertEquals(Arrays.asList("Newest", "Popular", "Price (High - Low)", "Price (Low - High)", "Offers"), names(sort));
        // Row i holds the first words expected after sort option i. For Price (Low - High) that is
        // PRINTED at 450, OXFORD at 799, then LINEN, the reverse of Price (High - Low).
        String[][] expected = {{"PRINTED", "LINEN", "OXFORD"}, {"OXFORD", "LINEN", "PRINTED"}, {"LINEN", "OXFORD", "PRINTED"},
                {"PRINTED", "OXFORD", "LINEN"}, {"PRINTED", "OXFORD", "LINEN"}};
        for (int i = 0; i < expected.length; i++) {
            choose(openDialog(products, R.id.sort), i);
            List<String> rows = listed(products);
            for (int row = 0; row < 3; row++) {
                // Upper-cased because one product name, linen, is in lower case.
                assertTrue(i + ": " + rows, rows.get(row).toUpperCase().startsWith(expected[i][row]));
            }
        }

        Dialog location = openDialog(products, R.id.location);
        assertEquals(Arrays.asList("Kochi", "Bengaluru"), names(location));
        // Bengaluru leaves one product. The level 2 choice below keeps this location filter, and
        // Formal Shirts has nothing there, which gives the "No Products" toast and an empty list.
        choose(location, 1);
        assertEquals(1, listed(products).size());
        assertTrue(listed(products).get(0).startsWith("linen"));

        Dialog level2 = openDialog(products, R.id.level2);
        choose(level2, 1);
        assertEquals("Formal Shirts", ((TextView) products.findViewById(R.id.level2)).getText().toString());
        assertEquals("No Products", toast());
        assertEquals(0, listed(products).size());

        // Kochi is chosen again before level 1 moves to Trousers. Trousers' first level 2 entry,
        // Chinos, becomes the label, and the level 2 dialog now lists that category's entries
        // instead of the preloaded shirt ones.
        choose(openDialog(products, R.id.location), 0);
        choose(openDialog(products, R.id.level1), 1);
        assertEquals("Trousers", ((TextView) products.findViewById(R.id.level1)).getText().toString());
        assertEquals("Chinos", ((TextView) products.findViewById(R.id.level2)).getText().toString());
        assertEquals(Arrays.asList("Chinos", "Jeans"), names(openDialog(products, R.id.level2)));
        assertTrue(listed(products).get(0).startsWith("STRETCH CHINOS"));

        // A refresh sends exactly one request and keeps the current filters, so Stretch Chinos
        // still comes first.
        int sent = queued.get();
        pullToRefresh(products.findViewById(R.id.swipeRefreshLayout));
        assertEquals(sent + 1, queued.get());
        assertTrue(listed(products).get(0).startsWith("STRETCH CHINOS"));
    }

    @Test
    public void level2LabelIsTheOneWhoseIdCameWithTheIntent() {
        // Formal Shirts is the second entry, so the label must be matched by id rather than taken
        // from the first position.
        app.subSubCategories.add(new Address3("", "Casual Shirts", "111"));
        app.subSubCategories.add(new Address3("", "Formal Shirts", "112"));
        Products products = products(productsIntent().putExtra("subsubCategoryId", "112"));
        assertEquals("Formal Shirts", ((TextView) products.findViewById(R.id.level2)).getText().toString());
    }

    @Test
    public void offersTabGroupsSectionsAndOpensProductsSortedByOffers() {
        Navigation navigation = navigation();
        click(navigation.findViewById(R.id.offers));
        settle();
        OffersFragment offers = (OffersFragment) shown(navigation);
        // A section row reads its name, then each product's title-cased name with "N% discount".
        List<String> sections = rows(offers.getView().findViewById(R.id.recyclerView));
        assertEquals(2, sections.size());
        assertTrue(sections.get(0), sections.get(0).startsWith("Shirts Printed Casual Shirt 50% discount"));
        assertTrue(sections.get(0), sections.get(0).contains("Slim Formal Shirt 20% discount"));
        assertTrue(sections.get(1), sections.get(1).equals("Trousers Stretch Chinos 30% discount"));

        // This is the Trousers section's own horizontal list. It is laid out separately so that
        // its rows exist as views.
        RecyclerView section = ((RecyclerView) offers.getView().findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.recycler_view_list);
        layout(section);
        click(section.getChildAt(0));
        settle();
        Intent intent = nextStarted(navigation);
        // 4 is the index of "Offers" in the sort dialog, so the list opens sorted by offers.
        assertEquals(4, intent.getIntExtra("currentSort", 0));
        Products products = products(intent);
        assertEquals("Offers", ((TextView) products.findViewById(R.id.sort)).getText().toString());
        assertEquals("Chinos", ((TextView) products.findViewById(R.id.level2)).getText().toString());
        assertEquals(Arrays.asList("Shirts", "Trousers"), names(openDialog(products, R.id.level1)));
    }

    @Test
    public void offerTitlesAreTitleCased() {
        // Each space-separated word gets one capital and the rest lower case, so "x-RAY" gives
        // "X-ray". "" stays "" and null gives null.
        assertEquals("Hello World", OffersFragment.toTitleCase("hELLO wORLD"));
        assertEquals("X-ray", OffersFragment.toTitleCase("x-RAY"));
        assertEquals("", OffersFragment.toTitleCase(""));
        assertNull(OffersFragment.toTitleCase(null));
    }

    @Test
    public void noOffersForAMainCategoryWithoutDiscounts() {
        // With the stored gender set to F, the offers come from a main category whose seed
        // products carry no discount.
        app.prefsEditor.putString("gender", "F").commit();
        Navigation navigation = navigation();
        click(navigation.findViewById(R.id.offers));
        settle();
        assertEquals("No Offers", toast());
        assertEquals(0, rows(shown(navigation).getView().findViewById(R.id.recyclerView)).size());
    }

    @Test
    public void productDetailsShowsColoursAndSizesAndAddsTheChoiceToTheCart() {
        ProductDetails details = Robolectric.buildActivity(ProductDetails.class, new Intent().putExtra("product_id", "1001")).setup().get();
        settle();
        assertEquals("OXFORD CASUAL SHIRT", ((TextView) details.findViewById(R.id.name)).getText().toString());
        assertEquals("₹ 799", ((TextView) details.findViewById(R.id.msp)).getText().toString());
        assertEquals("Cotton oxford shirt", ((TextView) details.findViewById(R.id.description)).getText().toString());
        RecyclerView gallery = details.findViewById(R.id.galleryRecyclerView);
        RecyclerView colours = details.findViewById(R.id.colorRecyclerView);
        RecyclerView sizes = details.findViewById(R.id.sizeRecyclerView);
        assertEquals(2, gallery.getAdapter().getItemCount());
        // The chosen colour shows a tick and the other a blank.
        assertEquals(Arrays.asList("✔", ""), rows(colours));
        assertEquals(Arrays.asList("M", "L"), rows(sizes));

        // Size L of the first colour has no stock, so adding it fails.
        click(sizes.getChildAt(1));
        click(details.findViewById(R.id.addToCart));
        assertEquals("Out of stock", toast());

        // White has only size M. Choosing it moves the tick and resets the chosen size to the
        // first.
        click(colours.getChildAt(1));
        assertEquals(Arrays.asList("", "✔"), rows(colours));
        assertEquals(Arrays.asList("M"), rows(sizes));
        click(details.findViewById(R.id.addToCart));
        assertEquals(1, app.cartItems.size());
        CartItem item = app.cartItems.get(0);
        assertEquals("OXFORD CASUAL SHIRT | White | M", item.title);
        // The cart line's id is the stock row id 5003, not the product id 1001.
        assertEquals("5003", item.id);
        assertEquals("799", item.price);
        assertTrue(app.prefs.getString("cartItems", "").contains("5003"));

        layout(gallery);
        // Tapping the second image opens Gallery at position 1, and its banner starts on that page
        // of the two.
        click(gallery.getChildAt(1).findViewById(R.id.parentLayout));
        Intent intent = nextStarted(details);
        assertEquals(Gallery.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        Gallery galleryScreen = Robolectric.buildActivity(Gallery.class, intent).setup().get();
        Banner banner = galleryScreen.findViewById(R.id.banner);
        assertEquals(2, banner.pager.getAdapter().getCount());
        assertEquals(1, banner.pager.getCurrentItem());
    }

    @Test
    public void navigationOpensCartMenuAndEachTabAndKeepsAReselectedTab() {
        Navigation navigation = navigation();
        click(navigation.findViewById(R.id.cart));
        assertEquals(Cart.class.getName(), nextStarted(navigation).getComponent().getClassName());
        click(navigation.findViewById(R.id.toolbar_pic));
        assertEquals(Menu.class.getName(), nextStarted(navigation).getComponent().getClassName());

        BottomNavigationView bar = navigation.findViewById(R.id.navigation);
        // screens[i] is the fragment expected after tabs[i] is selected.
        Class<?>[] screens = {OffersFragment.class, NotificationFragment.class, OrdersFragment.class, HomeFragment.class};
        int[] tabs = {R.id.offers, R.id.notification, R.id.orders, R.id.home};
        for (int i = 0; i < tabs.length; i++) {
            bar.setSelectedItemId(tabs[i]);
            settle();
            assertEquals(screens[i], shown(navigation).getClass());
        }
        Fragment home = shown(navigation);
        bar.setSelectedItemId(R.id.home);
        settle();
        // Reselecting Home keeps the same fragment instance, while selecting another tab replaces
        // it.
        assertSame(home, shown(navigation));
        bar.setSelectedItemId(R.id.orders);
        settle();
        assertNotSame(home, shown(navigation));
    }
}
