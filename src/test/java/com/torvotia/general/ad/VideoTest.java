/*
 * Rewarded-video tests. reset clears RewardVideoAd's static state and makes the fake SDK fill.
 * ShowVideo without a cached ad reports "fail" and starts a load; with one, it reports "success"
 * and loads again. ShowVideoUntilTimeout shows a loading dialog and waits. Without fill it reports
 * "fail" between 4.5 s and 5.5 s, dismisses the dialog and shows a toast. With fill it reports
 * "success" within 1.5 s.
 */
package com.torvotia.general.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Before
    public void reset() {
        AppHost.start();
        RewardVideoAd.loadedAd = null;
        RewardVideoAd.loadingDialog = null;
        RewardVideoAd.isLoaded.set(false);
        RewardVideoAd.isLoading.set(false);
        // fill is a static switch on the fake SDK, so the timeout test's turning it off must not
        // reach later tests.
        AppLovinSdk.fill = true;
    }

    static List<String> played() {
        return AppHost.sent("AfterPlayVideo");
    }

    @Test
    public void showVideoFailsWithoutCacheThenPlaysRewardedAndReloads() {
        AdSDK.ShowVideo();
        AppHost.idle();
        assertEquals(Arrays.asList("fail"), played());
        assertTrue(AdSDK.isVideoLoaded());

        AdSDK.ShowVideo();
        AppHost.idle();
        assertEquals(Arrays.asList("fail", "success"), played());
        assertTrue(AdSDK.isVideoLoaded());
    }

    @Test
    public void showVideoUntilTimeoutWaitsWithDialogThenFailsOrShows() {
        AppLovinSdk.fill = false;
        AdSDK.ShowVideoUntilTimeout();
        AppHost.idle();
        assertTrue(RewardVideoAd.loadingDialog.isShowing());
        // Nothing is reported at 4.5 s; by 5.5 s the wait has timed out.
        AppHost.later(4500);
        assertTrue(played().isEmpty());
        AppHost.later(1000);
        assertEquals(Arrays.asList("fail"), played());
        assertFalse(RewardVideoAd.loadingDialog.isShowing());
        assertEquals("AD is preparing,Please Try again later!", ShadowToast.getTextOfLatestToast());

        // The next wait runs in another activity, so its dialog belongs to that one
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        AppLovinSdk.fill = true;
        AdSDK.ShowVideoUntilTimeout();
        AppHost.idle();
        // The dialog is owned by the activity that is current when the wait starts.
        assertSame(next, RewardVideoAd.loadingDialog.getOwnerActivity());
        AppHost.later(1500);
        assertEquals(Arrays.asList("fail", "success"), played());
        assertFalse(RewardVideoAd.loadingDialog.isShowing());
    }
}
