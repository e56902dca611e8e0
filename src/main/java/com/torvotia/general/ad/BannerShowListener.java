/*
 * Show listener for the helper's banner. A shown banner clears BannerAdHelper.loaded and logs a
 * show event, and a failure logs the reason. A close calls BannerAdHelper.hide, which destroys the
 * banner and loads a new one.
 */
package com.torvotia.general.ad;

import android.os.Bundle;

import common.AdLogger;
import common.Analytics;

public class BannerShowListener implements AdShowListener {
    @Override
    public void onShown() {
        AdLogger.info("BannerAdHelper show success");
        // Clearing loaded makes isLoaded false, so the next load call replaces this banner.
        BannerAdHelper.loaded.set(false);
        Analytics.logEvent("adBannerShow", Bundle.EMPTY);
    }

    @Override
    public void onClick() {
        AdLogger.info("BannerAdHelper show click");
    }

    @Override
    public void onRewarded() {
        AdLogger.info("BannerAdHelper show rewarded");
    }

    @Override
    public void onClose() {
        AdLogger.info("BannerAdHelper show close");
        BannerAdHelper.hide();
    }

    @Override
    public void onError(String e) {
        AdLogger.info("BannerAdHelper error,e=" + e);
        Bundle params = new Bundle();
        params.putString("failureReason", e);
        Analytics.logEvent("adBannerShowFailed", params);
    }
}
