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

    public final Recorder a = new Recorder();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        a.zzx(name, params);
    }

    /** The recorder behind the instance: zzx logs an event, zzN sets a user property. */
    public static final class Recorder {
        public final List<String> events = new CopyOnWriteArrayList<>();
        public final List<Bundle> params = new CopyOnWriteArrayList<>();
        public final Map<String, Object> userProperties = new ConcurrentHashMap<>();

        public void zzx(String name, Bundle bundle) {
            Log.i("FirebaseAnalytics", "event " + name + " " + bundle);
            events.add(name);
            params.add(bundle == null ? Bundle.EMPTY : bundle);
        }

        public void zzN(String origin, String name, Object value, boolean now) {
            Log.i("FirebaseAnalytics", "user property " + name + "=" + value);
            userProperties.put(name, value);
        }
    }
}
