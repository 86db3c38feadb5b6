// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). getCurrentAccount hands over the account
// that signed in last on this device.
package com.facebook.accountkit;

import android.content.Context;

import com.facebook.accountkit.internal.AccountKitController;

public class AccountKit {
    public static final String PREFS = "phone_sign_in_stand_in";

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        Context context = AccountKitController.getApplicationContext();
        String phone = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("phone", null);
        if (phone == null) {
            callback.onError(new AccountKitError("No account has signed in"));
        } else {
            callback.onSuccess(new Account(phone));
        }
    }
}
