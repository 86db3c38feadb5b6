// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). The callback of AccountKit.getCurrentAccount.
package com.facebook.accountkit;

public interface AccountKitCallback<T> {
    void onSuccess(T result);

    void onError(AccountKitError error);
}
