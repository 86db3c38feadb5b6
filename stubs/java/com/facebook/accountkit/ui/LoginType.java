// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). The kind of sign-in.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
