/*
 * Runnable that records one analytics event; which constructor built it decides the work. The name
 * and value constructor hands the event to AdSDK.runLogEventParams. The Bundle constructor sends
 * it to Firebase Analytics, to the EventTracker, or to both, according to target.
 */
package com.torvotia.general.ad;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import common.AppContext;
import tracking.EventTracker;

public final class AnalyticsTask implements Runnable {
    public final String name;
    public final String value;
    public final int target;
    public final int task;
    public Bundle params;

    public AnalyticsTask(String name, String value, int target) {
        this.task = 0;
        this.name = name;
        this.value = value;
        this.target = target;
    }

    public AnalyticsTask(int target, String name, Bundle params) {
        this.task = 1;
        this.name = name;
        this.params = params;
        this.target = target;
        this.value = null;
    }

    @Override
    public final void run() {
        // task is 1 only for the Bundle constructor. For that constructor, target 1 means Firebase
        // only, 2 means the EventTracker only, and any other value sends to both.
        if (this.task != 0) {
            int where = this.target;
            String evt = this.name;
            Bundle b = this.params;
            if (where == 1) {
                FirebaseAnalytics.getInstance(AppContext.context).logEvent(evt, b);
            } else if (where == 2) {
                EventTracker.track(evt, b);
            } else {
                FirebaseAnalytics.getInstance(AppContext.context).logEvent(evt, b);
                EventTracker.track(evt, b);
            }
        } else {
            AdSDK.runLogEventParams(this.name, this.value, this.target);
        }
    }
}
