// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). c.a(callback) hands over the account
// that signed in last on this device.
package com.facebook.accountkit;

import android.content.Context;

public class c {
    public static final String PREFS = "phone_sign_in_stand_in";

    public static void a(d<b> callback) {
        Context context = com.facebook.accountkit.internal.c.a();
        String phone = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("phone", null);
        if (phone == null) {
            callback.a(new e("No account has signed in"));
        } else {
            callback.a(new b(phone));
        }
    }
}
