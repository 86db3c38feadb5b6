// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). The signed-in account.
package com.facebook.accountkit;

public class Account {
    private final PhoneNumber phoneNumber;

    Account(String phone) {
        phoneNumber = new PhoneNumber(phone);
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public static class PhoneNumber {
        private final String text;

        PhoneNumber(String text) {
            this.text = text;
        }

        public String getPhoneNumber() {
            return text;
        }
    }
}
