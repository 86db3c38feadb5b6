// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). The sign-in configuration, built by
// b.a(aj, AccountKitActivity.a).a().
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class b implements Serializable {
    final aj type;
    final AccountKitActivity.a responseType;

    b(aj type, AccountKitActivity.a responseType) {
        this.type = type;
        this.responseType = responseType;
    }

    public static class a {
        private final aj type;
        private final AccountKitActivity.a responseType;

        public a(aj type, AccountKitActivity.a responseType) {
            this.type = type;
            this.responseType = responseType;
        }

        public b a() {
            return new b(type, responseType);
        }
    }
}
