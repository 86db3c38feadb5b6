// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). The access token: d() = its text.
package com.facebook.accountkit;

import java.io.Serializable;

public class a implements Serializable {
    private final String token;

    public a(String token) {
        this.token = token;
    }

    public String d() {
        return token;
    }
}
