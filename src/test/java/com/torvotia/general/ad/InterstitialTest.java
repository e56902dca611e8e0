/*
 * Tests the interstitial show path and its fallback to a native feed ad. show calls
 * AdSDK.ShowInterstitial, lets posted work run, and returns the failureReason of the most recent
 * adInterShowFailed event, or null if none was logged. reset clears the static helper state and
 * detaches the shared feed container; restore runs at the end of reset and after each test,
 * removing the stored impression count and show time and putting the native config back to switch
 * 1 and chance 0. The first test shows the checks run as interval, then current activity, then
 * cache.
 */
package com.torvotia.general.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import common.AdConfigStore;
import config.AdConfig;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    Map<String, Object> values;
    AdConfig feed;

    @Before
    public void reset() {
        AppHost.start();
        InterstitialAdHelper.interstitialAd = null;
        InterstitialAdHelper.isLoading.set(false);
        NativeFeedAdHelper.nativeAd = null;
        NativeFeedAdHelper.loaded.set(false);
        NativeFeedAdHelper.loading.set(false);
        FrameLayout container = NativeFeedAdHelper.container;
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // These are the live shared objects, so changes made here are seen by the code under test
        // and must be undone by restore.
        values = AdConfigStore.Holder.instance.values;
        feed = AdConfigStore.Holder.instance.getConfig("native");
        restore();
    }

    @After
    public void restore() {
        values.remove("normalImpCapacity");
        values.remove("normalShowMillis");
        // The values of res/raw/ad_config.json
        feed.switchValue = 1;
        feed.controlChance = 0;
    }

    /** Shows with the interstitial cache emptied; returns the failure reason logged last. */
    static String showWithoutCache() {
        InterstitialAdHelper.isLoaded.set(false);
        return show("normal");
    }

    static String show(String type) {
        AdSDK.ShowInterstitial(type);
        AppHost.idle();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(null);
        // Events accumulate across shows, so lastIndexOf picks the reason from this call; params
        // is parallel to events, index for index.
        int i = firebase.events.lastIndexOf("adInterShowFailed");
        return i < 0 ? null : firebase.params.get(i).getString("failureReason");
    }

    @Test
    public void checksIntervalThenActivityThenCacheAndCloseStartsInterval() {
        // A show time of now makes the interval check refuse first.
        values.put("normalShowMillis", System.currentTimeMillis());
        assertEquals("interval", showWithoutCache());
        restore();
        // Taking an activity through destroy leaves no current activity, so the next show fails
        // for that reason and no interstitial is loaded.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertEquals("currentActivity is null", showWithoutCache());
        assertNull(InterstitialAdHelper.interstitialAd);
        Robolectric.buildActivity(Activity.class).setup();
        // Each refused show so far has reported AfterPlayInterstitial, making three, and the
        // no-cache show also started a load.
        assertEquals("noCache", show(null));
        assertEquals(3, AppHost.sent("AfterPlayInterstitial").size());
        assertTrue(InterstitialAdHelper.isAdLoaded());

        // A loaded ad shows; its close tells Unity, reloads and starts the interval
        show("normal");
        assertEquals(4, AppHost.sent("AfterPlayInterstitial").size());
        assertTrue(InterstitialAdHelper.isAdLoaded());
        // One real show sets the impression count to 1 and the show time, so the next show is
        // refused by interval; all five reports carry "normal", including the one from the
        // null-type show.
        assertEquals(1, values.get("normalImpCapacity"));
        assertEquals("interval", show("normal"));
        assertEquals(Collections.nCopies(5, "normal"), AppHost.sent("AfterPlayInterstitial"));
    }

    @Test
    public void noCacheFallsBackToFeedAsNativeConfigSays() {
        // With switch 0 a no-cache show does not fall back to the feed ad.
        feed.switchValue = 0;
        showWithoutCache();
        assertNull(NativeFeedAdHelper.nativeAd);

        feed.switchValue = 1;
        showWithoutCache();
        showWithoutCache();
        FrameLayout container = NativeFeedAdHelper.container;
        // After two no-cache shows with the fallback on, the feed ad sits in the container.
        assertEquals(1, container.getChildCount());
        ImageView close = NativeFeedAdHelper.nativeAd.closeButton;
        assertEquals(View.GONE, close.getVisibility());
        // The close button stays hidden until 5.5 s of looper time have passed.
        AppHost.later(5500);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(close.performClick());
        // The click removes the ad at once; the next feed ad is loaded after posted work runs.
        assertEquals(0, container.getChildCount());
        AppHost.idle();
        assertTrue(NativeFeedAdHelper.isLoaded());

        feed.controlChance = 10000;
        showWithoutCache();
        // With controlChance 10000 the click is not handled and the ad stays in the container.
        assertFalse(NativeFeedAdHelper.nativeAd.closeButton.performClick());
        assertEquals(1, container.getChildCount());
    }
}
