// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). The signed-in account: a().a() = its phone number.
package com.facebook.accountkit;

public class b {
    private final PhoneNumber phoneNumber;

    b(String phone) {
        phoneNumber = new PhoneNumber(phone);
    }

    public PhoneNumber a() {
        return phoneNumber;
    }

    public static class PhoneNumber {
        private final String text;

        PhoneNumber(String text) {
            this.text = text;
        }

        public String a() {
            return text;
        }
    }
}
