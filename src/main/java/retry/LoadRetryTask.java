/*
 * Holds the arguments of one ad load so the same load can run again later; each constructor sets
 * kind to match the loader type it takes, and run() uses kind to cast loader back before calling
 * load.
 */
package retry;

import android.app.Activity;

import com.torvotia.general.ad.AdLoadCallback;
import com.torvotia.general.ad.BannerAdLoader;
import com.torvotia.general.ad.SplashAdLoader;

/**
 * Posted by a loader while the ad SDKs are not initialized: runs the same load again. kind 0 is a
 * BannerAdLoader, kind 1 a SplashAdLoader.
 */
public final class LoadRetryTask implements Runnable {
    public final int kind;
    /**
     * Typed Object so one field can hold either loader; kind says which cast is valid.
     */
    public final Object loader;
    public final Activity activity;
    public final String placementId;
    public final AdLoadCallback callback;

    public LoadRetryTask(BannerAdLoader loader, Activity activity, String placementId, AdLoadCallback callback) {
        this.kind = 0;
        this.loader = loader;
        this.activity = activity;
        this.placementId = placementId;
        this.callback = callback;
    }

    public LoadRetryTask(SplashAdLoader loader, Activity activity, String placementId, AdLoadCallback callback) {
        this.kind = 1;
        this.loader = loader;
        this.activity = activity;
        this.placementId = placementId;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ((BannerAdLoader) loader).load(activity, placementId, callback);
                return;
            }
            // Any kind other than 0 is treated as a splash loader; the two constructors only ever
            // set 0 or 1.
            default: {
                ((SplashAdLoader) loader).load(activity, placementId, callback);
            }
        }
    }
}
