// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). A sign-in error: getErrorType().getMessage() = its text.
package com.facebook.accountkit;

import java.io.Serializable;

public class AccountKitError implements Serializable {
    private final String message;

    public AccountKitError(String message) {
        this.message = message;
    }

    public AccountKitError getErrorType() {
        return this;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
