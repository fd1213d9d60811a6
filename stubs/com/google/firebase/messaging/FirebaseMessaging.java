// Stand-in for Firebase Cloud Messaging: keeps the subscribed topics and one token per install.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Set<String> topics = new TreeSet<>();
    private String token;

    public static FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Only tests call this: a new install, with no token and no topics. */
    public static void reset() {
        instance = null;
    }

    /** Subscribes to the topic. */
    public Task<Void> subscribeToTopic(String topic) {
        return new Task<>(() -> {
            topics.add(topic);
            Log.i("FirebaseMessaging", "subscribed " + topic + ", topics " + topics);
            return null;
        });
    }

    /** Unsubscribes from the topic. */
    public Task<Void> unsubscribeFromTopic(String topic) {
        return new Task<>(() -> {
            topics.remove(topic);
            Log.i("FirebaseMessaging", "unsubscribed " + topic + ", topics " + topics);
            return null;
        });
    }

    /** Made once per install and kept. */
    public Task<String> getToken() {
        return new Task<>(() -> {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            return token;
        });
    }
}
