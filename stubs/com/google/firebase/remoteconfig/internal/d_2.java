// Stand-in for Firebase Remote Config's fetch metadata: the preferences it is kept in (a) and the
// lock its writers hold (b).
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

public class d_2 {
    public final SharedPreferences a;
    public final Object b = new Object();

    public d_2(SharedPreferences a) {
        this.a = a;
    }
}
