/*
 * Holds app-wide state and helpers on the Android application object. onCreate first stores the
 * instance in a static field, then builds the Volley request queue, the "preferences"
 * SharedPreferences and its editor, the notification manager and Realm, and finally loads the
 * cart. Other classes reach all of this through getInstance(), which returns null until onCreate
 * has run. The cart lives in memory as cartItems and is mirrored to preferences as Gson JSON under
 * "cartItems" by saveCart and loadCart. Notifications are shown through the system manager and
 * stored in Realm with increasing ids, which getNotifications reads back newest first.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import biz.velbero.model.Address3;
import biz.velbero.model.Category;
import biz.velbero.model.CartItem;
import biz.velbero.model.Notification;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppController extends Application {
    public RequestQueue requestQueue;
    /**
     * Timeout in milliseconds returned by the custom retry policies in updateDeviceId and Login,
     * so each attempt waits up to 2.5 seconds.
     */
    public int retryTimeout = 2500;
    /**
     * Retry limit read by the login request's policy; with 1, Login sends at most two attempts
     * before its error listener runs.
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
    /**
     * Assigned in onCreate and returned by getInstance, which the other classes and several
     * helpers here use instead of this.
     */
    static AppController instance;
    public NotificationManager notificationManager;
    /**
     * Next id for showNotification, also used as its pending-intent request code; it is not
     * persisted, so it starts again at 0 on each process start.
     */
    public int notificationId = 0;
    /**
     * Formats notification times as a 12-hour clock with AM/PM marker, then day, abbreviated month
     * and four-digit year; SimpleDateFormat is not thread-safe, so it should be used from one
     * thread at a time.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a, dd-MMM-yyyy");


    /**
     * Returns null before onCreate assigns instance.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }


    /**
     * The passed dialog is not reused: a new non-cancelable dialog is built and returned, so
     * callers must keep the result, as Cart does.
     */
    public ProgressDialog createProgressDialog(ProgressDialog progressDialog, Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Maps the Volley error type to a user message. In Volley NoConnectionError is a subclass of
     * NetworkError, so it must be tested first to get its own text. Any error type not listed
     * yields an empty string.
     */
    public String getErrorMessage(VolleyError error) {
        String error_text = "";
        if (error instanceof TimeoutError) {
            error_text = "Server is taking too long to respond";
        } else if (error instanceof NoConnectionError) {
            error_text = "No Internet Connection";
        } else if (error instanceof AuthFailureError) {
            error_text = "Error Occured, Please try later";
        } else if (error instanceof ServerError) {
            error_text = "Server Error, Please try later";
        } else if (error instanceof NetworkError) {
            error_text = "Network Error, Please try later";
        } else if (error instanceof ParseError) {
            error_text = "Error Occured, Please try later";
        }
        return error_text;
    }

    /**
     * Restores cartItems from the JSON that saveCart writes; a missing or empty key, or JSON that
     * Gson cannot parse, leaves an empty list instead of throwing. It needs prefs set first, which
     * onCreate does before calling it.
     */
    public void loadCart() {
        Gson gson = new Gson();
        try {
            if (!prefs.getString("cartItems", "").isEmpty()) {
                // The anonymous TypeToken keeps the generic element type, so Gson builds CartItem
                // objects rather than plain maps.
                cartItems = gson.fromJson(prefs.getString("cartItems", ""), new TypeToken<ArrayList<CartItem>>() {
                }.getType());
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
     * Shows getErrorMessage's text in a non-cancelable dialog with one OK button; any exception
     * while building or showing it is swallowed without logging.
     */
    public void showVolleyError(VolleyError error, Context context) {
        try {
            Log.e("error", error.toString() + "");
            String error_text = getErrorMessage(error);
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context).setMessage(error_text).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle("Message");
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Logs the exception text followed by each stack frame on its own line, as a single
     * error-level entry.
     */
    public void logException(Exception e) {
        String text = e.toString() + "\n";
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            text += stackTrace[i] + "\n";
        }
        Log.e("Exception", text);
    }

    /**
     * Same dialog as showVolleyError but with the given text, and a failure to show it is logged
     * rather than swallowed.
     */
    public void showMessageDialog(String str, Context context) {
        try {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context).setMessage(str).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle("Message");
            alert.show();
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * A time of 0 gives a short toast and any other value a long one; Toast.LENGTH_SHORT is 0 and
     * LENGTH_LONG is 1, so callers can pass those constants directly.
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
     * Builds a notification that opens Navigation in a fresh task when tapped, auto-cancels, plays
     * the default sound and shows the full message in expanded big-text style.
     */
    public void showNotification(String title, String message) {
        Intent intent = new Intent(this, Navigation.class);
        // NEW_TASK is needed to start an activity from the application context; combined with
        // CLEAR_TASK, any existing task for that activity is cleared first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets the pending intent be sent only once; the notification id as request
        // code gives each notification its own pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                        .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher_round)).getBitmap())
                        .setColor(getResources().getColor(R.color.colorAccent))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        notificationBuilder.setStyle(style);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel takes the notification title as its display name and is created on every
            // call; creating a channel whose id already exists does not add a second one.
            NotificationChannel channel = new NotificationChannel(channelId,
                    title,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Incrementing after notify gives the next call a new id, so earlier notifications stay
        // visible instead of being replaced.
        notificationManager.notify(notificationId, notificationBuilder.build());
        notificationId++;
    }

    public void saveNotification(String title, String message, String category) {
        // executeTransaction runs synchronously, so the close below only happens after the write
        // has finished.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Number currentIdNum = realm.where(Notification.class).max("id");
                long nextId;
                // An empty table gives a null max, so ids start at 1; otherwise the max plus one
                // is used, e.g. a max of 7 gives 8.
                if (currentIdNum == null) {
                    nextId = 1;
                } else {
                    nextId = currentIdNum.intValue() + 1;
                }
                Notification notification = new Notification(title, message, nextId, getCurrentTime(), category);
                realm.copyToRealm(notification);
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
            showToast("Enter your name", context, Toast.LENGTH_SHORT);
            return false;
        }
        // commit writes synchronously, so the name is on disk by the time true is returned.
        prefsEditor.putString("name", name);
        prefsEditor.commit();
        return true;
    }

    /**
     * Serializes cartItems to JSON under the key loadCart reads and commits synchronously; if
     * serialization or writing throws, the in-memory cart is emptied.
     */
    public void saveCart() {
        Gson gson = new Gson();
        try {
            getInstance().prefsEditor.putString("cartItems", gson.toJson(cartItems));
            getInstance().prefsEditor.commit();
        } catch (Exception e) {
            cartItems = new ArrayList<>();
        }
    }

    /**
     * POSTs the stored user_id and did to base_url plus updateDeviceId; only a reply with status
     * true sets the update_did flag, while errors and false replies are just logged.
     */
    public void updateDeviceId() {
        Log.e("updateDeviceId", getResources().getString(R.string.base_url) + getResources().getString(R.string.updateDeviceId));
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.base_url) + getResources().getString(
                        R.string.updateDeviceId),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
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
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("onErrorResponse error", error.toString() + "");
                    }
                }) {
            @SuppressLint("MissingPermission")
            @Override
            protected Map<String, String> getParams() {
                TelephonyManager mTelephonyMgr;
                mTelephonyMgr = (TelephonyManager) getSystemService(
                        Context.TELEPHONY_SERVICE);


                // Both values come from preferences with empty-string defaults, so they are sent
                // empty if nothing has been stored under those keys.
                Map<String, String> params = new HashMap<>();
                params.put("btnupdatedly", "1");
                params.put("user_id", getInstance().prefs.getString("user_id", ""));
                params.put("did", getInstance().prefs.getString("did", ""));

                Log.e("params", params.toString() + "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        Log.e("request", "update_did :sent");
        // getCurrentRetryCount is 0 and retry rethrows at once, so the request is sent a single
        // time and any timeout or error goes straight to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return getInstance().retryTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Log.e("setRetryPolicy error", error.toString() + "");
                throw error;
            }

        });
        getInstance().requestQueue.add(stringRequest);
    }

    /**
     * Returns all stored notifications, highest id first. The default Realm obtained here is left
     * open because RealmResults are live views that become invalid once their Realm closes; the
     * loop only logs each row.
     */
    public RealmResults<Notification> getNotifications() {
        RealmResults<Notification> notifications = Realm.getDefaultInstance().where(Notification.class).sort("id", Sort.DESCENDING).findAll();
        for (int k = 0; k < notifications.size(); k++) {
            Log.e("notifications " + k, notifications.get(k).getTitle() + " " + notifications.get(k).getMessage() + " " + notifications.get(k).getTime());
        }
        return notifications;
    }

    /**
     * Returns an empty string if formatting throws.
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

    /**
     * Order matters: instance first so helpers that call getInstance work, prefs and the editor
     * before loadCart reads them, and Realm.init before any Realm use.
     */
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
        prefs = getSharedPreferences("preferences", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Realm.init(instance);
        loadCart();
    }
}
