// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). The access token.
package com.facebook.accountkit;

import java.io.Serializable;

public class AccessToken implements Serializable {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
