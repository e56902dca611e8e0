/*
 * Checks the banner lifecycle through AdSDK calls. The first show finds nothing loaded, logs
 * adBannerShowFailed and leaves a loaded banner behind. The second show attaches the container to
 * the activity's content at the bottom centre with the loader's ad view inside, and clears the
 * loaded flag. Closing empties the container and loads the next banner. Static helper state is
 * reset first because it persists between tests.
 */
package com.torvotia.general.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Test
    public void showBannerLoadsFirstThenShowsAtBottomAndCloseLoadsNext() {
        Activity activity = AppHost.start();
        BannerAdHelper.currentLoader = null;
        BannerAdHelper.loaded.set(false);
        BannerAdHelper.loading.set(false);
        FrameLayout container = BannerAdHelper.container;
        // The container is static and may still be attached from an earlier test; detaching it
        // makes the null-parent check after the first show meaningful.
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }

        AdSDK.ShowBanner();
        // Lets posted main-looper work run, so the show and the load it starts have finished
        // before the checks.
        AppHost.idle();
        assertTrue(FirebaseAnalytics.getInstance(activity).events.contains("adBannerShowFailed"));
        assertTrue(BannerAdHelper.isLoaded());
        assertNull(container.getParent());

        AdSDK.ShowBanner();
        AppHost.idle();
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertSame(BannerAdHelper.currentLoader.adView, container.getChildAt(0));
        // Showing consumes the loaded banner, so the flag is false until the close loads another.
        assertFalse(BannerAdHelper.loaded.get());

        AdSDK.CloseBanner();
        AppHost.idle();
        assertEquals(0, container.getChildCount());
        assertTrue(BannerAdHelper.isLoaded());
    }
}
