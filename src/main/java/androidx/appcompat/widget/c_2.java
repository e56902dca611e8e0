package androidx.appcompat.widget;

import android.view.View;

import com.torvotia.general.ad.NativeFeedAd;

/**
 * The project's own helper (its package name comes from the build's shrinker): shows a feed ad's
 * close button once its hiding delay is over.
 */
public final class c_2 implements Runnable {
    public final NativeFeedAd ad;

    public c_2(NativeFeedAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {
        if (ad.closeButton != null) {
            ad.closeButton.setVisibility(View.VISIBLE);
        }
    }
}
