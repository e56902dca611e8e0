package com.torvotia.general.ad;

import android.app.Activity;
import android.os.Bundle;

import common.AdLogger;
import common.Analytics;
import tracker.ActivityTracker;

/**
 * Show listener for NativeFeedAdHelper feed ads. Closing starts loading the next one.
 */
public class NativeFeedShowCallback implements AdShowListener {
    @Override
    public void onShown() {
        AdLogger.info("NativeFeedAdHelper show success");
        // Clearing loaded marks the cached feed ad as used, so the next load replaces it.
        NativeFeedAdHelper.loaded.set(false);
        Analytics.logEvent("adFeedShow", Bundle.EMPTY);
    }

    @Override
    public void onClick() {
        AdLogger.info("NativeFeedAdHelper show click");
    }

    @Override
    public void onRewarded() {
        AdLogger.info("NativeFeedAdHelper show rewarded");
    }

    @Override
    public void onClose() {
        AdLogger.info("NativeFeedAdHelper show close");
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            NativeFeedAdHelper.loadAd(activity);
        }
    }

    @Override
    public void onError(String e) {
        AdLogger.info("NativeFeedAdHelper error,e=" + e);
        Bundle params = new Bundle();
        params.putString("failureReason", e);
        Analytics.logEvent("adFeedShowfailed", params);
    }
}
