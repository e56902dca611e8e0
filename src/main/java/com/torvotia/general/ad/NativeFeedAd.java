package com.torvotia.general.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.stickman.physics.ragdoll.dismounting.turbo.bestfalls.funny.R;

import java.util.concurrent.atomic.AtomicBoolean;

import common.AdLogger;

/**
 * Holds one native feed ad per instance. A load fills loadedAd and inflates adView; the show
 * fields (closeButton, closeDisabled, container, showCallback) are set by the show.
 */
public class NativeFeedAd {
    public MaxNativeAdLoader loader;
    public MaxAd loadedAd;
    public final AtomicBoolean loaded = new AtomicBoolean();
    public View adView;
    public ImageView closeButton;
    public boolean closeDisabled;
    public FrameLayout container;
    public NativeFeedShowCallback showCallback;

    /**
     * Drops the loaded ad. A view still on screen stays until the next show clears the container.
     */
    public void destroy() {
        AdLogger.info("NativeFeedAd destroy ad");
        if (loader != null) {
            loader.destroy(loadedAd);
            loader = null;
        }
        loadedAd = null;
        loaded.set(false);
    }

    public void load(final Activity activity, String placementId, final AdLoadCallback callback) {
        if (placementId.isEmpty()) {
            if (callback != null) {
                callback.onError("PlacementId is Empty!");
            }
            return;
        }
        AdLogger.info("NativeFeedAd start load");
        loader = new MaxNativeAdLoader(placementId, activity);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxAd maxAd) {
                AdLogger.info("NativeFeedAd onNativeAdLoaded");
                loadedAd = maxAd;
                adView = LayoutInflater.from(activity).inflate(R.layout.native_feed_ad, null);
                // loaded is set before the callback, so the callback already sees a ready ad.
                loaded.set(true);
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                AdLogger.error("NativeFeedAd onNativeAdLoadFailed: " + maxError.getMessage());
                if (callback != null) {
                    callback.onError(maxError.getMessage());
                }
            }
        });
        loader.loadAd();
    }
}
