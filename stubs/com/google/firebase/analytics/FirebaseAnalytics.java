// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): logEvent keeps each
// event (name and a copy of its parameters) in this process; getLoggedEvents reads them back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Context context;
    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            // Only records the event in memory, unchecked; the real SDK validates names and sends
            // events to Analytics.
            events.add(new Pair<>(name, params == null ? null : new Bundle(params)));
        }
    }

    // The events logged so far, oldest first (not part of Firebase's API: for tests).
    public List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
