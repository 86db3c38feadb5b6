// Stand-in for the push service's client (Firebase Cloud Messaging): the push server can't be had
// here. getInstance().a(topic) = subscribeToTopic, remembered in subscribedTopics.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public final Set<String> subscribedTopics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void a(String topic) {
        subscribedTopics.add(topic);
    }
}
