package com.torvotia.general.ad;

import android.view.View;

import common.AdLogger;

/**
 * Click on a feed ad's close button: the ad view leaves its container, then the callback closes.
 */
public class NativeFeedCloseListener implements View.OnClickListener {
    public final NativeFeedAd ad;
    public final NativeFeedShowCallback callback;

    public NativeFeedCloseListener(NativeFeedAd ad, NativeFeedShowCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        AdLogger.info("NativeFeedAd close click");
        if (ad.container != null && ad.adView != null) {
            ad.container.removeView(ad.adView);
        }
        if (callback != null) {
            callback.onClose();
        }
    }
}
