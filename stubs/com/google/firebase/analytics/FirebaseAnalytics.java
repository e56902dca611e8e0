/*
 * Unlike Firebase, this stub sends nothing: it only logs each event and property and keeps them in
 * public lists, storing a null bundle as Bundle.EMPTY.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Firebase Analytics: keeps and logs the events and user properties it is given.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<Bundle> params = new CopyOnWriteArrayList<>();
    public final Map<String, String> userProperties = new ConcurrentHashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle bundle) {
        Log.i("FirebaseAnalytics", "event " + name + " " + bundle);
        events.add(name);
        params.add(bundle == null ? Bundle.EMPTY : bundle);
    }

    public void setUserProperty(String name, String value) {
        Log.i("FirebaseAnalytics", "user property " + name + "=" + value);
        userProperties.put(name, value);
    }
}
