// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). The sign-in configuration, built by
// AccountKitConfigurationBuilder(LoginType, AccountKitActivity.ResponseType).build().
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {
    final LoginType type;
    final AccountKitActivity.ResponseType responseType;

    AccountKitConfiguration(LoginType type, AccountKitActivity.ResponseType responseType) {
        this.type = type;
        this.responseType = responseType;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType type;
        private final AccountKitActivity.ResponseType responseType;

        public AccountKitConfigurationBuilder(LoginType type, AccountKitActivity.ResponseType responseType) {
            this.type = type;
            this.responseType = responseType;
        }

        /**
         * Account Kit's builder also offers option setters before build; this stub takes only the
         * two constructor values.
         */
        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(type, responseType);
        }
    }
}
