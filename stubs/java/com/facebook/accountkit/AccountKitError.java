// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). A sign-in error, shown as its text.
package com.facebook.accountkit;

import java.io.Serializable;

public class AccountKitError implements Serializable {
    private final String message;

    public AccountKitError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
