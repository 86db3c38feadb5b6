// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). The callback of c.a.
package com.facebook.accountkit;

public interface d<T> {
    void a(T result);

    void a(e error);
}
