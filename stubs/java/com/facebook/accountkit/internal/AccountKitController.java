// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). getApplicationContext() = the application Context.
package com.facebook.accountkit.internal;

import android.content.Context;

public class AccountKitController {
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
