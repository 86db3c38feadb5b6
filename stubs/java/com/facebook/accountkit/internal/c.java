// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). a() = the application Context.
package com.facebook.accountkit.internal;

import android.content.Context;

public class c {
    public static Context a() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
