/*
 * Checks the AdSDK entry points that report back and log events. Results are sent through AppHost
 * as strings, and events go to the fake Firebase analytics and to FlushController's buffer. start
 * gives each test an empty buffer of CAPACITY, and tracked counts the buffered events that have a
 * given name.
 */
package com.torvotia.general.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import buffer.EventBuffer;
import common.AppContext;
import host.AppHost;
import session.FlushController;
import session.PendingEvent;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private FirebaseAnalytics firebase;

    @Before
    public void start() {
        AppHost.start();
        firebase = FirebaseAnalytics.getInstance(AppContext.context);
        // A fresh buffer keeps events from earlier tests out of the counts.
        FlushController.buffer = new EventBuffer(FlushController.CAPACITY);
    }

    private int tracked(String name) {
        int n = 0;
        for (PendingEvent event : FlushController.buffer.toList()) {
            n += name.equals(event.name) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void fetchConfigAnswersSuccess() {
        AdSDK.FetchConfig();
        AppHost.idle();
        assertEquals(Arrays.asList("success"), AppHost.sent("AfterFetchConfig"));
    }

    @Test
    public void resultsReachAdManagerAsStrings() {
        // Boolean results are reported as "success" or "fail".
        AdSDK.AfterPlayVideo(true);
        AdSDK.AfterPlayVideo(false);
        AdSDK.AfterGooglePlayAssess(false);
        AdSDK.AfterPlayInterstitial("level");
        AppHost.idle();
        assertEquals(Arrays.asList("success", "fail"), AppHost.sent("AfterPlayVideo"));
        assertEquals(Arrays.asList("fail"), AppHost.sent("AfterGooglePlayAssess"));
        assertEquals(Arrays.asList("level"), AppHost.sent("AfterPlayInterstitial"));
    }

    @Test
    public void namedEventGoesToFirebaseAndTracker() {
        AdSDK.LogEvent("levelStart");
        AppHost.idle();
        assertTrue(firebase.events.contains("levelStart"));
        assertEquals(1, tracked("levelStart"));
    }

    @Test
    public void jsonEventIsRoutedByType() {
        // The last argument routes the event: 1 goes only to Firebase, 2 only to the tracker and 0
        // to both, while a body that is not JSON drops the event from both; JSON numbers reach the
        // bundle as strings, so level 3 becomes "3".
        AdSDK.LogEvent("toFirebase", "{\"level\":3}", 1);
        AdSDK.LogEvent("toTracker", "{\"level\":4}", 2);
        AdSDK.LogEvent("toBoth", "{}", 0);
        AdSDK.LogEvent("broken", "not json", 0);
        AppHost.idle();
        List<String> events = firebase.events;
        assertEquals("3", firebase.params.get(events.indexOf("toFirebase")).getString("level"));
        assertEquals(0, tracked("toFirebase"));
        assertTrue(!events.contains("toTracker") && tracked("toTracker") == 1);
        assertTrue(events.contains("toBoth") && tracked("toBoth") == 1);
        assertTrue(!events.contains("broken") && tracked("broken") == 0);
    }

    @Test
    public void keyValueEventCarriesTheOnePair() {
        // The key/value form yields a bundle with exactly that one parameter, with the value kept
        // as the string "50".
        AdSDK.LogEvent("coins", "amount", "50", 1);
        AppHost.idle();
        Bundle params = firebase.params.get(firebase.events.indexOf("coins"));
        assertEquals("50", params.getString("amount"));
        assertEquals(1, params.size());
    }

    @Test
    public void configVersionBecomesUserProperty() {
        // The version string is stored as the user property "configVersion".
        AdSDK.SetConfigVersion("7");
        AppHost.idle();
        assertEquals("7", firebase.userProperties.get("configVersion"));
    }
}
