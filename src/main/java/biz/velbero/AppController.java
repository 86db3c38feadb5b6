package biz.velbero;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.g;

import biz.velbero.model.Address3;
import biz.velbero.model.Category;
import biz.velbero.model.CartItem;
import biz.velbero.model.Notification;

import com.android.a.a_2;
import com.android.a.j;
import com.android.a.l;
import com.android.a.m;
import com.android.a.o;
import com.android.a.p;
import com.android.a.r;
import com.android.a.s;
import com.android.a.t;
import com.android.a.u;

import io.realm.aa;
import io.realm.x;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Application subclass holding app-wide state: the request queue, preferences, the in-memory cart
 * and the notification counter. Activities reach it through getInstance().
 */
public class AppController extends Application {
    public o requestQueue;
    /**
     * Timeout passed to the retry policies of the login and device-id requests.
     */
    public int retryTimeout = 2500;
    /**
     * Retry count for the login request only; the device-id request uses no retries.
     */
    public int retryCount = 1;

    public Bitmap bitmap;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ArrayList<Category> categories = new ArrayList<>();
    public ArrayList<Address3> addresses = new ArrayList<>();
    public ArrayList<CartItem> cartItems = new ArrayList<>();
    public ArrayList<Category> subCategories = new ArrayList<>();
    public ArrayList<Address3> subSubCategories = new ArrayList<>();
    static AppController instance;
    public NotificationManager notificationManager;
    /**
     * Starts at 0 in every process, so after a restart new notifications reuse ids from 0 and
     * replace any earlier ones still showing.
     */
    public int notificationId = 0;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a, dd-MMM-yyyy");


    /**
     * Returns null until onCreate has run, because the field is only set there.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }


    /**
     * The dialog passed in is ignored and a new one is always returned, so callers must use the
     * return value. Not cancelable, so the user cannot dismiss it while a request is pending.
     */
    public ProgressDialog createProgressDialog(ProgressDialog progressDialog, Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * The first matching type wins. Any error of none of these types yields an empty string, which
     * shows as a dialog with no text.
     */
    public String getErrorMessage(u error) {
        String error_text = "";
        if (error instanceof t) {
            error_text = "Server is taking too long to respond";
        } else if (error instanceof l) {
            error_text = "No Internet Connection";
        } else if (error instanceof a_2) {
            error_text = "Error Occured, Please try later";
        } else if (error instanceof s) {
            error_text = "Server Error, Please try later";
        } else if (error instanceof j) {
            error_text = "Network Error, Please try later";
        } else if (error instanceof m) {
            error_text = "Error Occured, Please try later";
        }
        return error_text;
    }

    /**
     * A missing or empty stored value and a value that fails to parse both leave an empty cart, so
     * cartItems is not left holding a partly parsed result.
     */
    public void loadCart() {
        com.google.a.e gson = new com.google.a.e();
        try {
            if (!prefs.getString("cartItems", "").isEmpty()) {
                cartItems = gson.a(prefs.getString("cartItems", ""), new com.google.a.c.a<ArrayList<CartItem>>() {
                }.b());
            } else {
                cartItems = new ArrayList<>();
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
            cartItems = new ArrayList<>();
        }
        Log.e("cartItems", cartItems.size() + "");
    }

    public void onRequestAdded(com.android.volley.Request<?> request) {

    }

    /**
     * Any exception while building or showing the dialog is swallowed without logging, unlike
     * showMessageDialog.
     */
    public void showVolleyError(u error, Context context) {
        try {
            Log.e("error", error.toString() + "");
            String error_text = getErrorMessage(error);
            androidx.appcompat.app.b.a builder;
            builder = new androidx.appcompat.app.b.a(context).b(error_text).a(false).a("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            androidx.appcompat.app.b alert = builder.b();
            alert.setTitle("Message");
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the whole trace into one string so it appears as a single log entry.
     */
    public void logException(Exception e) {
        String text = e.toString() + "\n";
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            text += stackTrace[i] + "\n";
        }
        Log.e("Exception", text);
    }

    public void showMessageDialog(String str, Context context) {
        try {
            androidx.appcompat.app.b.a builder;
            builder = new androidx.appcompat.app.b.a(context).b(str).a(false).a("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            androidx.appcompat.app.b alert = builder.b();
            alert.setTitle("Message");
            alert.show();
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * A time of 0 gives a short toast; any other value, negative included, gives a long one.
     */
    public void showToast(String str, Context context, int time) {
        try {
            Toast toast = null;
            if (time == 0)
                toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            else {
                toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
            }
            toast.show();
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

    }


    /**
     * Tapping opens Navigation in a fresh task, clearing whatever was on the back stack.
     */
    public void showNotification(String title, String message) {
        Intent intent = new Intent(this, Navigation.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets the pending intent be sent only once; the notification id as request
        // code gives each notification its own pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // The large-icon cast requires ic_launcher_round to resolve to a bitmap drawable; any
        // other drawable type throws ClassCastException.
        g.c notificationBuilder =
                new g.c(this, channelId)
                        .a(R.drawable.ic_notifications_black_24dp)
                        .a(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher_round)).getBitmap())
                        .c(getResources().getColor(R.color.colorAccent))
                        .a(title)
                        .b(message)
                        .a(true)
                        .a(defaultSoundUri)
                        .a(pendingIntent);

        g.b style = new g.b();
        style.a(message);
        notificationBuilder.a(style);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The title is also used as the channel name, so the name users see in settings
            // follows the most recent title sent on this channel id.
            NotificationChannel channel = new NotificationChannel(channelId,
                    title,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId, notificationBuilder.b());
        // Moving to a new id keeps each notification from replacing the previous one.
        notificationId++;
    }

    /**
     * Each notification gets an id one above the largest stored id, or 1 when none are stored, so
     * getNotifications can sort newest first by id.
     */
    public void saveNotification(String title, String message, String category) {
        io.realm.m realm = io.realm.m.l();
        realm.a(new io.realm.m.a() {
            @Override
            public void a(io.realm.m realm) {
                Number currentIdNum = realm.a(Notification.class).a("id");
                long nextId;
                if (currentIdNum == null) {
                    nextId = 1;
                } else {
                    nextId = currentIdNum.intValue() + 1;
                }
                // The time string is empty if formatting failed.
                Notification notification = new Notification(title, message, nextId, getCurrentTime(), category);
                realm.a(notification);
            }
        });
        realm.close();
    }

    /**
     * Stores the trimmed name, as UserName and Profile save it; an empty name is not stored and a
     * toast asks for one. Returns whether it was stored.
     */
    public boolean saveName(String name, Context context) {
        name = name.trim();
        if (name.isEmpty()) {
            showToast("Enter your name", context, 0);
            return false;
        }
        prefsEditor.putString("name", name);
        prefsEditor.commit();
        return true;
    }

    /**
     * commit() writes synchronously. If serialising fails, the in-memory cart is emptied, but the
     * stored value is left as it was.
     */
    public void saveCart() {
        com.google.a.e gson = new com.google.a.e();
        try {
            getInstance().prefsEditor.putString("cartItems", gson.a(cartItems));
            getInstance().prefsEditor.commit();
        } catch (Exception e) {
            cartItems = new ArrayList<>();
        }
    }

    /**
     * Posts the stored user_id and did, sending "" for either when missing. The update_did flag is
     * set only when the server reports status true; a false status or an unreadable response
     * leaves it unchanged.
     */
    public void updateDeviceId() {
        Log.e("updateDeviceId", getResources().getString(R.string.base_url) + getResources().getString(R.string.updateDeviceId));
        com.android.a.a.l stringRequest = new com.android.a.a.l(1 /* POST */,
                getResources().getString(R.string.base_url) + getResources().getString(
                        R.string.updateDeviceId),
                new p.b<String>() {
                    @Override
                    public void a(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                getInstance().prefsEditor.putBoolean("update_did", true);
                                getInstance().prefsEditor.commit();
                            }
                        } catch (Exception e) {
                            Log.e("e", e.toString());
                        }
                    }
                },
                new p.a() {
                    @Override
                    public void a(u error) {
                        Log.e("onErrorResponse error", error.toString() + "");
                    }
                }) {
            @SuppressLint("MissingPermission")
            @Override
            protected Map<String, String> a() {
                TelephonyManager mTelephonyMgr;
                mTelephonyMgr = (TelephonyManager) getSystemService(
                        Context.TELEPHONY_SERVICE);


                Map<String, String> params = new HashMap<>();
                params.put("btnupdatedly", "1");
                params.put("user_id", getInstance().prefs.getString("user_id", ""));
                params.put("did", getInstance().prefs.getString("did", ""));

                Log.e("params", params.toString() + "");
                return params;
            }

            @Override
            public Map<String, String> b() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Log.e("request", "update_did :sent");
        stringRequest.a(new r() {
            @Override
            public int a() {
                return getInstance().retryTimeout;
            }

            // Zero retries: one attempt, bounded by retryTimeout.
            @Override
            public int b() {
                return 0;
            }

            @Override
            public void a(u error) throws u {
                Log.e("setRetryPolicy error", error.toString() + "");
                throw error;
            }

        });
        getInstance().requestQueue.a(stringRequest);
    }

    /**
     * Sorted by id descending. Since ids only grow, the newest notification comes first.
     */
    public x<Notification> getNotifications() {
        x<Notification> notifications = io.realm.m.l().a(Notification.class).a("id", aa.DESCENDING).a();
        for (int k = 0; k < notifications.size(); k++) {
            Log.e("notifications " + k, notifications.get(k).getTitle() + " " + notifications.get(k).getMessage() + " " + notifications.get(k).getTime());
        }
        return notifications;
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker, then day, short month name and four-digit year.
     * Returns "" if formatting throws.
     */
    public String getCurrentTime() {
        String res = "";
        try {
            res = getInstance().dateFormat.format((System.currentTimeMillis()));
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return res;
    }

    public void onCreate() {
        super.onCreate();
        // Set first: loadCart and the other helpers reach this object through getInstance().
        instance = this;
        requestQueue = com.android.a.a.m.a(this);
        prefs = getSharedPreferences("preferences", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Realm is initialised before any notification is saved or read.
        io.realm.m.a(instance);
        // Runs after prefs is assigned, because it reads the stored cart.
        loadCart();
    }
}
