/*
 * Caches one rewarded ad at a time and shows it, keeping state in static atomic flags and a static
 * loader. A load runs only when nothing is cached and no other load is running. A successful show
 * clears the cache flag, and closing the ad starts the next load. The retry path polls the cache
 * every second behind a loading dialog, and each outcome is logged as an analytics event.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import dialog.LoadingDialog;
import common.AdLogger;
import common.Analytics;
import common.MainHandler;
import tracker.ActivityTracker;

import java.util.concurrent.atomic.AtomicBoolean;

public class RewardVideoAd {

    public static RewardAdLoader loadedAd;
    public static LoadingDialog loadingDialog;
    public static final AtomicBoolean isLoading = new AtomicBoolean();
    public static final AtomicBoolean isShowing = new AtomicBoolean();
    /**
     * Set when a load completes and cleared once the ad is shown. Together with the loader's own
     * ready state it decides whether an ad is cached.
     */
    public static final AtomicBoolean isLoaded = new AtomicBoolean();
    /**
     * Reset before each show and set by the reward event. The callback then reports it as that
     * show's result.
     */
    public static final AtomicBoolean isRewarded = new AtomicBoolean();

    /**
     * 是否已经加载完成
     */
    public static boolean isAdLoaded() {
        RewardAdLoader ad = loadedAd;
        return ad != null && ad.isReady() && isLoaded.get();
    }

    /**
     * 加载激励广告缓存
     */
    public static void loadAd(Activity activity) {
        if (isAdLoaded()) {
            AdLogger.log("RewardVideoAdHelper.is loaded,return");
            return;
        }
        // getAndSet lets exactly one caller start a load. Others return until success or error
        // clears the flag.
        if (isLoading.getAndSet(true)) {
            AdLogger.log("RewardVideoAdHelper.is loading,return");
            return;
        }
        // Any previous loader is destroyed before a new one replaces it.
        RewardAdLoader oldAd = loadedAd;
        if (oldAd != null) {
            oldAd.destroy();
            loadedAd = null;
        }
        AdLogger.log("RewardVideoAdHelper.load ad");
        long startTime = System.currentTimeMillis();
        Analytics.logEvent("adRVLoad", Bundle.EMPTY);

        loadedAd = new RewardAdLoader();
        loadedAd.load(activity, "YOUR_REWARDED_AD_UNIT_ID",
                new AdLoadCallback() {
                    @Override
                    public void onLoaded() {
                        AdLogger.log("RewardVideoAdHelper.load success");
                        isLoading.set(false);
                        isLoaded.set(true);

                        Bundle bundle = new Bundle();
                        // Load time is rounded up to whole seconds, so 1200 ms is reported as 2.
                        bundle.putInt("loadTime", (int) Math.ceil((double) (System.currentTimeMillis() - startTime) / 1000));
                        Analytics.logEvent("adRVFill", bundle);
                    }

                    @Override
                    public void onError(String errMsg) {
                        AdLogger.log("RewardVideoAdHelper.load error，e=" + errMsg);
                        // A failed load only clears the loading flag, so the next loadAd call can
                        // try again.
                        isLoading.set(false);

                        Bundle bundle = new Bundle();
                        bundle.putInt("loadTime", (int) Math.ceil((double) (System.currentTimeMillis() - startTime) / 1000));
                        Analytics.logEvent("adRVLoadFailed", bundle);
                    }
                });
    }

    /**
     * 展示广告
     */
    public static void showAd(AdRewardCallback callback) {
        AdLogger.log("RewardVideoAdHelper.show");
        Activity currentActivity = ActivityTracker.getCurrentActivity();
        if (currentActivity == null) {
            AdLogger.log("RewardVideoAdHelper.currentActivity is null.return");
            if (callback != null) {
                callback.onResult(false);
            }
            Bundle bundle = new Bundle();
            bundle.putString("failureReason", "currentActivity is null");
            Analytics.logEvent("adRVShowFailed", bundle);
            return;
        }

        if (!isAdLoaded()) {
            AdLogger.log("RewardVideoAdHelper.ad not load,goto load.return");

            if (callback != null) {
                callback.onResult(false);
            }

            Bundle bundle = new Bundle();
            bundle.putString("failureReason", "noCache");
            Analytics.logEvent("adRVShowFailed", bundle);

            loadAd(currentActivity);
        } else {
            // The reward flag is reset here so a reward from an earlier show cannot leak into this
            // result.
            isRewarded.set(false);

            AdLogger.log("RewardVideoAdHelper.start show ad");
            RewardAdLoader rewardAd = loadedAd;
            AdShowListener showListener = new AdShowListener() {
                @Override
                public void onShown() {
                    AdLogger.log("RewardVideoAdHelper.show success");
                    // Clearing the flag at show time makes isAdLoaded false until the next load
                    // completes.
                    isLoaded.set(false);

                    Analytics.logEvent("adRVShow", Bundle.EMPTY);
                }

                @Override
                public void onClick() {
                    AdLogger.log("RewardVideoAdHelper.show click");
                    AppOpenManager.setAdClickTime();
                }

                @Override
                public void onRewarded() {
                    AdLogger.log("RewardVideoAdHelper.show rewarded");
                    isRewarded.set(true);
                }

                @Override
                public void onClose() {
                    AdLogger.log("RewardVideoAdHelper.show close");
                    isShowing.set(false);
                    if (callback != null) {
                        boolean rewarded = isRewarded.get();
                        callback.onResult(rewarded);
                    }

                    // Closing the ad starts loading the next one on the activity that showed it.
                    loadAd(currentActivity);

                    AdFlow.notifyFinished();
                }

                @Override
                public void onError(String errMsg) {
                    AdLogger.log("RewardVideoAdHelper.show error，e=" + errMsg);
                    isShowing.set(false);
                    if (callback != null) {
                        boolean rewarded = isRewarded.get();
                        callback.onResult(rewarded);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("failureReason", errMsg);
                    Analytics.logEvent("adRVShowFailed", bundle);
                }
            };
            if (!rewardAd.isReady()) {
                AdLogger.log("RewardVideoAd is not loaded,return");
            } else {
                AdLogger.log("RewardVideoAd start show");
                rewardAd.showListener = showListener;
                rewardAd.ad.showAd();
            }
        }
    }

    /**
     * 展示广告
     *
     * @param count    等待次数
     */
    public static void showAdWithRetry(AdRewardCallback callback, int count) {
        Activity currentActivity = ActivityTracker.getCurrentActivity();
        if (currentActivity == null) {
            return;
        }

        // The dialog belongs to one activity. Another activity gets a new one, and the old one is
        // closed if it is still showing on an activity that is not destroyed.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != currentActivity) {
            if (loadingDialog != null && loadingDialog.isShowing() && !loadingDialog.getOwnerActivity().isDestroyed()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(currentActivity);
        }

        if (isAdLoaded()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            showAd(callback);
        } else if (count > 0) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            loadAd(currentActivity);
            MainHandler.handler.postDelayed(() -> {
                showAdWithRetry(callback, count - 1);
            }, 1000);
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (callback != null) {
                callback.onResult(false);
            }

            Bundle bundle = new Bundle();
            bundle.putString("failureReason", "noCache");
            Analytics.logEvent("adRVShowFailed", bundle);

            Toast.makeText(currentActivity, "AD is preparing,Please Try again later!", Toast.LENGTH_SHORT).show();
        }
    }
}
