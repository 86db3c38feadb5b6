package biz.velbero;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Base of the app's tests: the app as the manifest builds it, against the shop server stand-in
 * (started once on the port of base_url, back to its seed before each test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer server;
    protected AppController app;
    /** Requests queued and not yet finished, and requests queued in all. */
    protected final AtomicInteger inFlight = new AtomicInteger(), queued = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        app = AppController.getInstance();
        server = ShopServer.start(URI.create(app.getString(R.string.base_url)).getPort());
        server.reset();
        app.requestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.incrementAndGet();
                queued.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.decrementAndGet();
            }
        });
    }

    /** Stores what a sign-in as the seeded user stores. */
    protected void signIn(String userId, String token, String phone, String name) {
        app.prefsEditor.putBoolean("login", true).putString("token", token).putString("user_id", userId)
                .putString("us_phone", phone).putString("name", name).putString("gender", "M").commit();
    }

    protected void signIn() {
        signIn("1", "seed-token-1", "9876543210", "Ravi Kumar");
    }

    /** Runs the main looper until every request has been answered and handled. */
    protected void settle() {
        long deadline = System.currentTimeMillis() + 15_000;
        do {
            shadowOf(getMainLooper()).idle();
            pause();
        } while (inFlight.get() > 0 && System.currentTimeMillis() < deadline);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the steps with the shop server held, as a slow server, so that what they send times
     * out; then lets it answer the given number of requests that reached it meanwhile.
     */
    protected void whileServerIsSlow(int requests, Runnable steps) {
        int answered = server.answered();
        synchronized (server) {
            steps.run();
        }
        long deadline = System.currentTimeMillis() + 10_000;
        while (server.answered() < answered + requests && System.currentTimeMillis() < deadline) {
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the dialog shown last, progress dialogs aside. */
    protected static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof ProgressDialog)) {
                TextView message = shown.get(i).findViewById(android.R.id.message);
                return message == null ? null : message.getText().toString();
            }
        }
        return null;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every text shown in this view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Pulls to refresh, as the gesture does: the layout's refresh listener runs. */
    protected void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, laid out. */
    protected static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** Lays out a list so that its rows exist as views. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }
}
