/*
 * Logs one analytics event named eventName, whose single string parameter is key set to value,
 * each time the task runs.
 */
package analytics;

import android.os.Bundle;

import common.Analytics;

/**
 * Logs an event that carries one key/value pair.
 */
public final class AnalyticsValueTask implements Runnable {
    public final String key;
    public final String value;
    public final String eventName;

    public AnalyticsValueTask(String key, String value, String eventName) {
        this.key = key;
        this.value = value;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        // A new Bundle is built on every run, so repeated runs do not share parameters.
        Bundle params = new Bundle();
        params.putString(key, value);
        Analytics.logEvent(eventName, params);
    }
}
