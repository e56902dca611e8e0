/*
 * Tests the splash app-open ad: the "splash" config's switch and mode, retries posted as
 * SHOW_APP_OPEN on the main handler, the show interval and failed-show handling. start resets the
 * helper's static state, clears the stored impression count and show time, remembers the config's
 * switch and mode, and empties the recorded analytics. reset restores those values and turns the
 * fake ad fill back on. failureReasons collects, in order, the failureReason of each
 * adSplashShowFailed event.
 */
package com.torvotia.general.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.jobs.ActionRunner;
import common.AdConfigStore;
import common.AppContext;
import common.MainHandler;
import config.AdConfig;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private AdConfig config;
    private int switchValue, mode;
    private Map<String, Object> values;
    private FirebaseAnalytics firebase;

    @Before
    public void start() {
        AppHost.start();
        // The start's back-to-app show may have loaded an ad or posted a retry
        MainHandler.handler.removeCallbacks(ActionRunner.SHOW_APP_OPEN);
        SplashAdHelper.splashAd = null;
        SplashAdHelper.loading.set(false);
        SplashAdHelper.shown.set(false);
        SplashAdHelper.retryCount = 0;
        config = AdConfigStore.Holder.instance.getConfig("splash");
        values = AdConfigStore.Holder.instance.values;
        values.remove("splashImpCapacity");
        values.remove("splashShowMillis");
        // Saved so reset can put back whatever the config file set, since tests change the shared
        // config object.
        switchValue = config.switchValue;
        mode = config.mode;
        firebase = FirebaseAnalytics.getInstance(AppContext.context);
        firebase.events.clear();
        firebase.params.clear();
    }

    @After
    public void reset() {
        config.switchValue = switchValue;
        config.mode = mode;
        // fill is a static switch on the fake AppOpenAd; left false, it would starve later tests
        // of ads.
        AppOpenAd.fill = true;
        values.remove("splashImpCapacity");
        values.remove("splashShowMillis");
    }

    private List<String> failureReasons() {
        List<String> reasons = new ArrayList<>();
        for (int i = 0; i < firebase.events.size(); i++) {
            // events and params are parallel lists, so params at index i belongs to event i.
            if (firebase.events.get(i).equals("adSplashShowFailed")) reasons.add(firebase.params.get(i).getString("failureReason"));
        }
        return reasons;
    }

    @Test
    public void switchOffRefusesAndModeZeroLoadsWithoutRetry() {
        // With the switch off, a show is refused as "notMatch" and loads nothing.
        config.switchValue = 0;
        AdSDK.showSplash();
        AppHost.idle();
        assertNull(SplashAdHelper.splashAd);

        config.switchValue = 1;
        // Mode 0 makes a no-cache show start a load but post no retry.
        config.mode = 0;
        AdSDK.showSplash();
        AppHost.idle();
        assertTrue(SplashAdHelper.isLoaded());
        assertFalse(MainHandler.handler.hasCallbacks(ActionRunner.SHOW_APP_OPEN));
        assertEquals(Arrays.asList("notMatch", "noCache"), failureReasons());
    }

    @Test
    public void modeOneRetriesAtMostThreeTimesUntilAShowFindsAnAd() {
        AppOpenAd.fill = false;
        AdSDK.showSplash();
        // Five one-second advances give the retries more than enough time to run out.
        for (int i = 0; i < 5; i++) AppHost.later(1000);
        // The first show and three retries, then no more
        assertEquals(3, SplashAdHelper.retryCount);
        assertEquals(4, failureReasons().size());
        assertFalse(MainHandler.handler.hasCallbacks(ActionRunner.SHOW_APP_OPEN));

        AppOpenAd.fill = true;
        AdSDK.showSplash();
        AppHost.idle();
        assertTrue(SplashAdHelper.isLoaded());
        // A show that finds the loaded ad resets retryCount to 0.
        AdSDK.showSplash();
        AppHost.idle();
        assertEquals(0, SplashAdHelper.retryCount);
    }

    @Test
    public void backToAppRetryShowsTheAdAndTheCloseCountsIt() {
        // With no ad cached, the back-to-app action schedules one retry; a second later that retry
        // shows the loaded ad.
        MainHandler.post(ActionRunner.BACK_TO_APP);
        AppHost.idle();
        assertEquals(1, SplashAdHelper.retryCount);
        AppHost.later(1000);
        assertTrue(firebase.events.contains("adSplashShow"));
        // The show stores an impression count of 1 and the show time as a Long.
        assertEquals(1, values.get("splashImpCapacity"));
        assertTrue(values.get("splashShowMillis") instanceof Long);
        // The close loaded the next ad; the show's paid event reached both listeners: one log
        // line and Splash revenue, counted once
        assertTrue(SplashAdHelper.isLoaded());
        assertEquals("Splash", firebase.params.get(firebase.events.indexOf("adRevenue")).getString("adType"));
        // Equal first and last indexes mean exactly one adRevenue event was logged.
        assertEquals(firebase.events.indexOf("adRevenue"), firebase.events.lastIndexOf("adRevenue"));
        assertTrue(ShadowLog.getLogsForTag("AdSDK").stream().anyMatch(l -> l.msg.startsWith("SplashAd onPaidEvent")));
    }

    @Test
    public void failedShowDropsTheAdSoTheNextShowLoadsAnother() {
        config.mode = 0;
        AdSDK.showSplash();
        AppHost.idle();
        // Calling the callback directly simulates a failed full-screen show; the helper drops the
        // ad, so isLoaded turns false and the next show reports noCache and loads again.
        new SplashAdCallback(SplashAdHelper.splashAd, null).onAdFailedToShowFullScreenContent(new AdError("expired"));
        assertFalse(SplashAdHelper.isLoaded());
        AdSDK.showSplash();
        AppHost.idle();
        assertTrue(SplashAdHelper.isLoaded());
        assertEquals(Arrays.asList("noCache", "noCache"), failureReasons());
    }

    @Test
    public void intervalRefusesARecentShowAndAllowsAnOldOne() {
        config.mode = 0;
        AdSDK.showSplash();
        AppHost.idle();
        // Simulates one show a moment ago: the next show is refused by interval, but the cached ad
        // is kept.
        values.put("splashImpCapacity", 1);
        values.put("splashShowMillis", System.currentTimeMillis());
        AdSDK.showSplash();
        AppHost.idle();
        assertTrue(SplashAdHelper.isLoaded());
        assertEquals(Arrays.asList("noCache", "interval"), failureReasons());

        values.put("splashShowMillis", System.currentTimeMillis() - 31000L); // interval is 30 s
        AdSDK.showSplash();
        AppHost.idle();
        // Once the old show time is past the interval, the show goes ahead and the count rises
        // from 1 to 2.
        assertEquals(2, values.get("splashImpCapacity"));
    }
}
