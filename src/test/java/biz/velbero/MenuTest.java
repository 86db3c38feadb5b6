/*
 * Checks the menu screen. The cashback row reflects the signed-in user's wallet, and the rows
 * start the share chooser, the support screen and four web pages. The home item finishes the
 * screen, and a name saved in Profile shows once the menu resumes. Each Menu is built through
 * setup and then settled, so data from the test server has arrived before any view is read.
 */
package biz.velbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class MenuTest extends AppTest {

    private ActivityController<Menu> menu() {
        ActivityController<Menu> menu = Robolectric.buildActivity(Menu.class).setup();
        // Settling lets the wallet and profile loads finish before text is read.
        settle();
        return menu;
    }

    @Test
    public void cashbackRowShowsTheWallet() {
        signIn();
        // The first seeded user holds 150; the second has no wallet, which shows as 0.
        assertEquals("₹ 150 CASHBACK", text(menu().get().getWindow().getDecorView(), R.id.cashback));
        signIn("2", "seed-token-2", "9000000002", "Meera Nair");
        assertEquals("₹ 0 CASHBACK", text(menu().get().getWindow().getDecorView(), R.id.cashback));
    }

    @Test
    public void rowsOpenShareSupportAndThePagesInABrowserTab() {
        signIn();
        Menu menu = menu().get();
        click(menu.findViewById(R.id.refer));
        Intent share = nextStarted(menu);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual share intent, whose text carries the app's store listing
        // id.
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=biz.velbero"));

        click(menu.findViewById(R.id.support));
        assertEquals(Contact.class.getName(), nextStarted(menu).getComponent().getClassName());
        // Building Contact checks only that the support screen sets up without error.
        Robolectric.buildActivity(Contact.class).setup();

        // Rows and pages pair by index, and each row must open a view intent whose address ends in
        // its page.
        int[] rows = {R.id.faq, R.id.terms, R.id.privacy, R.id.disclaimer};
        String[] pages = {"faq.html", "app_terms.html", "app_privacy_policy.html", "disclaimer.html"};
        for (int i = 0; i < rows.length; i++) {
            click(menu.findViewById(rows[i]));
            Intent page = nextStarted(menu);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getDataString(), page.getDataString().endsWith(pages[i]));
        }

        // The toolbar home item finishes the menu.
        menu.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void nameSavedInProfileShowsInTheMenuOnReturn() {
        signIn();
        ActivityController<Menu> menu = menu();
        click(menu.get().findViewById(R.id.profile));
        assertEquals(Profile.class.getName(), nextStarted(menu.get()).getComponent().getClassName());
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        assertEquals("9876543210", text(profile.getWindow().getDecorView(), R.id.ph));
        ((EditText) profile.findViewById(R.id.name)).setText("Ravi K");
        click(profile.findViewById(R.id.save));
        assertTrue(profile.isFinishing());
        // Pausing and resuming the same menu makes it read the stored name again.
        menu.pause().resume();
        assertEquals("Ravi K", text(menu.get().getWindow().getDecorView(), R.id.name));
    }
}
