/*
 * Tests sign-in and the account state that follows it. signInWith starts Login and takes the
 * phone-entry activity that Login asked for with a result. It feeds that activity a phone or a
 * back press, then hands its result code and intent back to Login by hand. Tests then check the
 * stored preferences, the users on the test server and the next screen started. Further tests
 * cover timeouts, the name screen, the device token service, logout and the menu header.
 */
package biz.velbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import biz.velbero.model.CartItem;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class SignInTest extends AppTest {

    /** Taps the sign-in button, enters the phone in the sign-in stand-in, or backs out of it. */
    private Login signInWith(String phone) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login.findViewById(R.id.login));
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AccountKitActivity.class.getName(), request.intent.getComponent().getClassName());
        // The same launch is also taken off the started-activity queue, so later nextStarted calls
        // see only what follows sign-in.
        nextStarted(login);
        AccountKitActivity phoneScreen = Robolectric.buildActivity(AccountKitActivity.class, request.intent).setup().get();
        if (phone == null) {
            phoneScreen.onBackPressed();
        } else {
            // A phone is typed and submitted; a null phone instead backs out, which returns a
            // cancelled result.
            phoneScreen.phoneField.setText(phone);
            click(phoneScreen.submitButton);
        }
        shadowOf(login).receiveResult(request.intent, shadowOf(phoneScreen).getResultCode(), shadowOf(phoneScreen).getResultIntent());
        settle();
        return login;
    }

    @Test
    public void newUserSignsInOnceAndIsAskedForTheName() {
        Login login = signInWith("9123456789");
        // A new phone signs in, stores the flag and the phone, and is added as the third server
        // user, whose token and id match the stored ones.
        assertTrue(app.prefs.getBoolean("login", false));
        assertEquals("9123456789", app.prefs.getString("us_phone", ""));
        String userId = app.prefs.getString("user_id", "");
        assertEquals(app.prefs.getString("token", "-"), server.data().getAsJsonArray("users").get(2).getAsJsonObject().get("token").getAsString());
        assertEquals(userId, server.data().getAsJsonArray("users").get(2).getAsJsonObject().get("us_id").getAsString());
        assertEquals(UserName.class.getName(), nextStarted(login).getComponent().getClassName());
        // The name screen is started exactly once, and Login finishes.
        assertNull("UserName opens once", nextStarted(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void knownPhoneGetsItsStoredProfile() {
        signInWith("9876543210");
        // A known phone gets its stored id, name and photo address from the server.
        assertEquals("1", app.prefs.getString("user_id", ""));
        assertEquals("Ravi Kumar", app.prefs.getString("name", ""));
        assertEquals("http://localhost:8765/img/ravi.png", app.prefs.getString("us_photo", ""));
    }

    @Test
    public void cancelledOrRefusedSignInOpensNothing() {
        Login cancelled = signInWith(null);
        assertEquals("Login Cancelled", dialogMessage());
        assertNull(nextStarted(cancelled));

        // A two-digit phone is refused: nothing starts, Login stays open and no login flag is
        // stored.
        Login refused = signInWith("12");
        assertNull(nextStarted(refused));
        assertFalse(refused.isFinishing());
        assertFalse(app.prefs.getBoolean("login", false));
    }

    @Test
    public void slowServerEndsTheSignInAndTheDeviceIdRequest() {
        // The retry timeout is cut to 200, and the server stays slow for the first try plus every
        // retry, so each attempt times out.
        app.retryTimeout = 200;
        Login[] login = new Login[1];
        whileServerIsSlow(1 + app.retryCount, () -> login[0] = signInWith("9123456789"));
        assertEquals("Server is taking too long to respond", dialogMessage());
        // The timeout message shows, the progress dialog is dismissed and no login is stored.
        assertFalse(login[0].progressDialog.isShowing());
        assertFalse(app.prefs.getBoolean("login", false));

        whileServerIsSlow(1, () -> {
            app.updateDeviceId();
            settle();
        });
        // No request is left in flight after the device id request times out.
        assertEquals(0, inFlight.get());
    }

    @Test
    public void signedInUserGoesStraightToNavigation() {
        signIn();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(Navigation.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void userNameIsPrefilledRequiredAndStored() {
        // A stored name is prefilled in the name field.
        app.prefsEditor.putString("name", "Ravi").commit();
        UserName screen = Robolectric.buildActivity(UserName.class).setup().get();
        EditText name = screen.findViewById(R.id.name);
        assertEquals("Ravi", name.getText().toString());

        name.setText("");
        click(screen.findViewById(R.id.next));
        // An empty name only shows a toast and starts nothing.
        assertEquals("Enter your name", toast());
        assertNull(nextStarted(screen));

        name.setText("Ravi Menon");
        click(screen.findViewById(R.id.next));
        assertEquals("Ravi Menon", app.prefs.getString("name", ""));
        assertEquals(Navigation.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void newDeviceTokenIsSentOnceOnTheNextResume() {
        signIn();
        // Topics are cleared so the check below sees only a subscription that Navigation makes.
        FirebaseMessaging.getInstance().subscribedTopics.clear();
        Robolectric.buildService(MessagingService.class, new Intent().putExtra("token", "device-9")).create().startCommand(0, 1);
        // The service stores the new token and marks it as not yet sent.
        assertEquals("device-9", app.prefs.getString("did", ""));
        assertFalse(app.prefs.getBoolean("update_did", true));

        ActivityController<Navigation> navigation = Robolectric.buildActivity(Navigation.class).setup();
        settle();
        // Navigation sends the token to the server, flags it as sent and subscribes to the general
        // topic.
        assertEquals("device-9", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("did").getAsString());
        assertTrue(app.prefs.getBoolean("update_did", false));
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics.contains("general_notifications"));

        // A later resume must post nothing, since the flag now says the token has been sent.
        int sent = queued.get();
        navigation.pause().resume();
        settle();
        assertEquals("a later resume posts nothing", sent, queued.get());
    }

    @Test
    public void logoutKeepsOnlyTheDeviceIdAndReturnsToSignIn() {
        signIn();
        app.prefsEditor.putString("did", "device-1").commit();
        app.cartItems.add(new CartItem("5001", "OXFORD CASUAL SHIRT", "Blue", "M", "20% off", "", "799", "1000", "20", "1001"));
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        settle();
        click(menu.findViewById(R.id.logout));
        // Logout clears every preference except the device id, and it empties the in-memory cart.
        assertEquals(1, app.prefs.getAll().size());
        assertEquals("device-1", app.prefs.getString("did", ""));
        assertTrue(app.cartItems.isEmpty());
        Intent next = nextStarted(menu);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // Login is started with the task cleared, so back cannot return to the signed-in screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void menuHeaderShowsTheStoredProfile() {
        signIn();
        app.prefsEditor.putString("us_photo", "http://localhost:8765/img/ravi.png").commit();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        settle();
        assertEquals("Ravi Kumar", ((android.widget.TextView) menu.findViewById(R.id.name)).getText().toString());
        assertEquals("9876543210", ((android.widget.TextView) menu.findViewById(R.id.ph)).getText().toString());
        // The photo loads in the background, so settling repeats for up to ten seconds until the
        // server has served it.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!server.imagesServed.contains("/img/ravi.png") && System.currentTimeMillis() < deadline) {
            settle();
        }
        assertTrue(server.imagesServed.contains("/img/ravi.png"));
    }
}
