// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): one
// registration token per install, kept in the app's shared preferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        SharedPreferences prefs = ActivityThread.currentApplication()
                .getSharedPreferences("com.google.firebase.messaging", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            // The token is made on the device, unlike Firebase Cloud Messaging, which gets it from
            // its servers.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return Tasks.forResult(token);
    }
}
