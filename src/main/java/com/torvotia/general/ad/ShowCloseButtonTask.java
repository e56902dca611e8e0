package com.torvotia.general.ad;

import android.view.View;

/**
 * Shows a feed ad's close button once its hiding delay is over.
 */
public final class ShowCloseButtonTask implements Runnable {
    public final NativeFeedAd ad;

    public ShowCloseButtonTask(NativeFeedAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        if (ad.closeButton != null) {
            ad.closeButton.setVisibility(View.VISIBLE);
        }
    }
}
