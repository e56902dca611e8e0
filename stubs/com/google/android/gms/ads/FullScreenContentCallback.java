package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' full-screen content callback: every event is a no-op until a
 * subclass overrides it.
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
