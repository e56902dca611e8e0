/*
 * Full-screen content callback that ties a shown app-open ad to its SplashAdLoader and to a show
 * listener. Dismissal and show failure both clear the loader's ad before telling the listener
 * through onClose or onError. An impression reports onShown, while clicks and the showed event are
 * only logged. The listener may be null, in which case only the logging and clearing happen.
 */
package com.torvotia.general.ad;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import common.AdLogger;

public class SplashAdCallback extends FullScreenContentCallback {
    public final SplashAdLoader owner;
    public final AdShowListener callback;
    public SplashAdCallback(SplashAdLoader owner, AdShowListener callback) {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onAdClicked() {
        super.onAdClicked();
        AdLogger.info("SplashAd onAdClicked");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        AdLogger.info("SplashAd onAdDismissedFullScreenContent");
        this.owner.clear();
        if (callback != null) {
            callback.onClose();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdLogger.error("SplashAd onAdFailedToShowFullScreenContent: " + adError.getMessage());
        // An ad that failed to show is dropped, so the next show loads a new one.
        this.owner.clear();
        if (callback != null) {
            callback.onError(adError.getMessage());
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        AdLogger.info("SplashAd onAdImpression");
        // The listener's onShown is tied to the impression event, not to the full-screen showing
        // event below.
        if (callback != null) {
            callback.onShown();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        AdLogger.info("SplashAd onAdShowedFullScreenContent");
    }
}
