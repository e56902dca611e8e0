// Stand-in for Firebase Remote Config's fetch metadata: the preferences it is kept in and the lock
// its writers hold.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

public class ConfigMetadataClient {
    public final SharedPreferences prefs;
    public final Object lock = new Object();

    public ConfigMetadataClient(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
