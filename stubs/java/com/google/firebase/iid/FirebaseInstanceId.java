// Part of the push stand-in (see messaging/FirebaseMessaging.java): getInstance().getToken() = the device
// token last handed to the messaging service, or null before any.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    public String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
