// Stand-in for Firebase Remote Config's fetch handler: h holds the fetch metadata the fetch
// continuation (MultiTaskAction kind 4) writes; k is its switch table.
package com.google.firebase.remoteconfig.internal;

public class c_2 {
    public static int[] k = new int[0];

    public final d_2 h;

    public c_2(d_2 h) {
        this.h = h;
    }
}
