/*
 * Checks startup and small utilities. The activity from AppHost.start becomes the current activity
 * and the SDK is initialized. Online values come from the config file, with "" for unknown keys,
 * and PhoneShake vibrates for the given milliseconds. A process ON_STOP then ON_START posts
 * BACK_TO_APP unless an ad click time was just recorded, and the interval rule for "normal"
 * refuses a recent show and a high count.
 */
package com.torvotia.general.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.torvotia.general.ad.AdSDK;
import com.torvotia.general.ad.AppOpenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.jobs.ActionRunner;
import common.AdConfigStore;
import common.AdLogger;
import common.AppContext;
import common.MainHandler;
import host.AppHost;
import revenue.RevenueTracker;
import sdk.SdkInitState;
import tracker.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void processStartSetsTheLibraryUp() {
        Activity activity = AppHost.start();
        assertSame(activity, ActivityTracker.getCurrentActivity());
        assertTrue(SdkInitState.isInitialized());
    }

    @Test
    public void onlineValueComesFromTheConfigFile() {
        AppHost.start();
        assertEquals("100", AdSDK.GetOnlineValue("levelReward"));
        assertEquals("", AdSDK.GetOnlineValue("noSuchKey"));
    }

    @Test
    public void phoneShakeVibrates() {
        AppHost.start();
        // Clearing the cached vibrator makes PhoneShake fetch the system one, which the shadow
        // then inspects.
        AdLogger.vibrator = null;
        AdSDK.PhoneShake(120);
        AppHost.idle();
        Vibrator vibrator = (Vibrator) AppContext.context.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void returningToTheAppPostsBackToAppUnlessAnAdWasJustClicked() {
        AppHost.start();
        // The process lifecycle is a LifecycleRegistry here, so the test can feed it stop and
        // start events directly.
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(MainHandler.handler.hasCallbacks(ActionRunner.BACK_TO_APP));
        // Running the posted action keeps it from still being pending when the second half checks
        // for it.
        AppHost.idle();

        // A click recorded just now makes the next return to the app post nothing.
        AppOpenManager.setAdClickTime();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertFalse(MainHandler.handler.hasCallbacks(ActionRunner.BACK_TO_APP));
    }

    @Test
    public void intervalRuleRefusesTooSoonAndTooMany() {
        AppHost.start();
        Map<String, Object> values = AdConfigStore.Holder.instance.values;
        values.put("normalImpCapacity", 1);
        values.put("normalShowMillis", System.currentTimeMillis());
        // Count 1 with a show time of now is refused; the same count with a time 31 s old passes.
        assertFalse(RevenueTracker.isIntervalPassed("normal"));
        values.put("normalShowMillis", System.currentTimeMillis() - 31_000L);
        assertTrue(RevenueTracker.isIntervalPassed("normal"));
        values.put("normalImpCapacity", 20);
        // A count of 20 is refused even though the show time is old enough.
        assertFalse(RevenueTracker.isIntervalPassed("normal"));
        // values is shared, so the entries are removed to keep them out of other tests.
        values.remove("normalImpCapacity");
        values.remove("normalShowMillis");
    }
}
