// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (no Google services here), with the
// members the app calls: getInstance() and getToken(), which issues this installation's push token
// (a random UUID kept for the life of the process) as a completed Task, so that login and register
// still send a token to the server.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        // Firebase fetches an FCM registration token; this stub gives a ready random UUID.
        return Tasks.forResult(token);
    }
}
