// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). A sign-in error: b().a() = its text.
package com.facebook.accountkit;

import java.io.Serializable;

public class e implements Serializable {
    private final String message;

    public e(String message) {
        this.message = message;
    }

    public e b() {
        return this;
    }

    public String a() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
