package common;

import android.os.Bundle;

import app.jobs.CallbackRunner;

/**
 * Analytics events go out on the main thread: Firebase first, then the app's event tracker.
 */
public final class Analytics {
    public static void logEvent(String name, Bundle params) {
        MainHandler.post(new CallbackRunner(name, params));
    }
}
