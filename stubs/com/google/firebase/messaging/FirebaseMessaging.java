// Stand-in for Firebase Cloud Messaging (it needs Google's servers): a small working replacement. It keeps the set of topics this app is subscribed to.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        // The task is already complete, while Firebase's finishes only after its servers answer.
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    /**
     * Firebase has no such call. This one returns a copy, so callers can't change the stored
     * topics.
     */
    public Set<String> getSubscribedTopics() {
        return new LinkedHashSet<>(topics);
    }
}
