/*
 * Watches the whole app's lifecycle and posts a back-to-app action when the app returns to the
 * foreground, unless an ad was clicked within the last 30 seconds.
 */
package com.torvotia.general.ad;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import common.AdLogger;
import common.MainHandler;
import app.jobs.ActionRunner;

public class AppOpenManager implements LifecycleObserver {
    private static int adClickTime = 0;
    private static boolean isFirst = true;

    public AppOpenManager() {
        // Registering with the process lifecycle makes onStart fire when the whole app is
        // foregrounded, not when each activity starts.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public static void firstSplash() {
        if (isFirst) {
            AdLogger.log("AppOpenManager.Splash");
            isFirst = false;
        }
    }

    public static void setAdClickTime() {
        adClickTime = (int) (System.currentTimeMillis() / 1000);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        try {
            int now = (int) (System.currentTimeMillis() / 1000);
            // Times are in whole seconds. After a click at 1000, a start at 1020 gives 20, which
            // is not above 30, so nothing is posted. With the initial value 0 the first start
            // always counts.
            boolean isBack = (now - adClickTime) > 30;
            AdLogger.log("Back to app," + isBack);
            if (isBack) {
                MainHandler.post(ActionRunner.BACK_TO_APP);
            }
        } catch (Exception e) {
            String errStr = "AppOpenManager error=" + e;
            AdLogger.info(errStr);
        }
    }
}
