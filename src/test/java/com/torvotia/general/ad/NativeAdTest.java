/*
 * Two native-ad checks. Inflating the feed layout yields a TemplateView, as the root's first
 * child, with every view reference bound and a close icon present. Handing a loaded NativeAd to a
 * MultiTaskAction built with a holder and callback stores the ad, sets the holder's loaded flag
 * and notifies the callback. It also installs a paid-event listener that logs adRevenue with
 * adType "Native".
 */
package com.torvotia.general.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickman.physics.ragdoll.dismounting.turbo.bestfalls.funny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.jobs.MultiTaskAction;
import common.AppContext;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @Test
    public void templateViewFindsEveryViewOfTheFeedLayout() {
        Activity activity = AppHost.start();
        ViewGroup feed = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.native_feed_ad, null);
        // The template must be the first child of the layout root for this cast to hold.
        TemplateView template = (TemplateView) feed.getChildAt(0);
        assertNotNull(feed.findViewById(R.id.icon_image_close));
        for (Object view : new Object[]{template.nativeAdView, template.primaryView, template.secondaryView,
                template.bodyView, template.iconView, template.ctaButton, template.mediaView, template.backgroundLayout}) {
            assertNotNull(view);
        }
    }

    @Test
    public void loadedNativeAdLandsInItsHolderWithItsRevenueReporter() {
        AppHost.start();
        NativeAdHolder holder = new NativeAdHolder();
        final boolean[] told = new boolean[1];
        NativeAd ad = new NativeAd();
        new MultiTaskAction(holder, new AdLoadCallback() {
            public void onLoaded() { told[0] = true; }
            public void onError(String e) { }
        }).onNativeAdLoaded(ad);
        assertSame(ad, holder.nativeAd);
        assertTrue(holder.loaded.get() && told[0]);
        // A paid event becomes Native revenue
        ad.paidEventListener.onPaidEvent(new AdValue(0, "USD"));
        AppHost.idle();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(AppContext.context);
        assertEquals("Native", firebase.params.get(firebase.events.lastIndexOf("adRevenue")).getString("adType"));
    }
}
