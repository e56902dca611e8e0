/*
 * Keeps a static reference to the activity resumed last. Pausing or stopping does not clear it;
 * only destroying it does, so getCurrentActivity can return an activity in the background.
 */
package tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the resumed activity, which the ads show on. It stays current until it is destroyed.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static Activity current;

    public static Activity getCurrentActivity() {
        return current;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the field, so destroying an older activity leaves a
        // newer resumed one in place.
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
