/*
 * Owns one MAX banner view through its life. load creates the view hidden with auto-refresh
 * stopped, show attaches it to a container and starts refresh, and destroyAd detaches and destroys
 * it. Both load and show wait for the ad SDK. load reposts itself after 1 s. show reposts after 2
 * s and sets force, which allows one more attempt if the banner is still not loaded.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import java.util.concurrent.atomic.AtomicBoolean;

import common.AdLogger;
import common.MainHandler;
import retry.LoadRetryTask;
import revenue.RevenueListeners;
import sdk.SdkInitState;

public class BannerAdLoader {
    public MaxAdView adView;
    public final AtomicBoolean loaded = new AtomicBoolean();
    public ViewGroup parent;
    public AdLoadCallback callback;
    public AdShowListener listener;
    // Allows one more show attempt after the SDK finished initializing
    public static boolean force;

    /**
     * A repeat call after the view is gone does nothing beyond the log line. The view is removed
     * from a parent only when show has recorded one.
     */
    public void destroyAd() {
        AdLogger.info("BannerAd destroy ad");
        if (adView != null) {
            if (this.parent != null) {
                this.parent.removeView(adView);
            }

            adView.destroy();
            adView = null;
        }

    }

    public void load(final Activity activity, String placementId, final AdLoadCallback callback) {
        if(!SdkInitState.isInitialized()){
            AdLogger.info("BannerAd Ad sdk not init");
            Runnable retryTask = new LoadRetryTask(BannerAdLoader.this,activity, placementId,callback);
            MainHandler.handler.postDelayed(retryTask, 1000);
            return;
        }
        // An empty id fails through the callback without creating a view, so adView keeps its
        // previous value.
        if (placementId.isEmpty()) {
            if (callback != null) {
                callback.onError("PlacementId is Empty!");
            }
            return;
        }
        AdLogger.info("BannerAd start load");
        adView = new MaxAdView(placementId, activity);
        adView.setRevenueListener(RevenueListeners.bannerRevenueListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50f * Resources.getSystem().getDisplayMetrics().density + 0.5f));
        adView.setLayoutParams(params);
        AdLogger.info("BannerAd bind listener");
        adView.setListener(new BannerAdListener(this));
        // The callback is stored before loadAd so BannerAdListener can reach it from the load
        // events.
        this.callback = callback;
        adView.stopAutoRefresh();

        adView.setVisibility(View.GONE);
        adView.loadAd();
    }

    public void show(Activity activity, ViewGroup container, AdShowListener listener) {
        if(!SdkInitState.isInitialized()){
            AdLogger.info("Show ad,bannerAd Ad sdk not init,try again");
            BannerAdLoader.force = true;
            Runnable retryTask = new BannerShowTask(BannerAdLoader.this, activity, container, listener,0);
            MainHandler.handler.postDelayed(retryTask, 2000);
            return;
        }
        // If an earlier not-initialized show set force, a banner that is still loading gets one
        // more try after 1 s. force is cleared first, so that retry cannot schedule another one.
        if (!(this.adView != null && loaded.get())) {
            AdLogger.info("BannerAd is not loaded,return");
            if (force) {
                AdLogger.info("BannerAd is not loaded,try again");
                force = false;
                Runnable retryTask = new BannerShowTask(BannerAdLoader.this, activity, container, listener,1);
                MainHandler.handler.postDelayed(retryTask, 1000);
            }
            return;
        }

        // Nothing is attached to a finishing or destroyed activity, and listener and parent keep
        // their old values.
        if (activity.isFinishing() || activity.isDestroyed()) {
            AdLogger.info("BannerAd activity is finishing or destroyed,return");
        } else {
            this.parent = container;
            AdLogger.info("BannerAd parent is " + container);
            this.listener = listener;

            adView.setVisibility(View.VISIBLE);
            adView.startAutoRefresh();
            // Other children are removed so the container holds only this banner.
            container.removeAllViews();
            AdLogger.info("BannerAd add view to show ad");
            container.addView(adView);
        }
    }
}
