/*
 * Plays one scripted game session against the library under Robolectric. It starts the host
 * activity, lets time pass, then calls AdSDK in the order a game's scripts would, with pauses
 * between groups of calls. At the end it prints what was sent back to Unity and what
 * FirebaseAnalytics recorded, then finishes the activity.
 */
package example;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torvotia.general.ad.AdSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import common.AppContext;
import host.AppHost;

/**
 * The example: does the Unity game's part. The Android host starts the library (providers, one
 * activity), then the game's scripts call AdSDK as they would, and this prints what came back to
 * AdManager. Run: mvn -q test -Dtest=GameHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    @Test
    public void playOneSession() {
        Activity activity = AppHost.start();
        AppHost.later(2000);
        // With ShadowLog's stream set to null, Robolectric stops echoing android.util.Log output,
        // so the printed results below are not buried in library logs.
        ShadowLog.stream = null;

        // The same session runs twice around a pause, so each ad type is asked for before and
        // after its load has had time to finish.
        AdSDK.FetchConfig();
        System.out.println("GetOnlineValue(levelReward) = " + AdSDK.GetOnlineValue("levelReward"));
        AdSDK.LogEvent("levelStart");
        AdSDK.LogEvent("levelEnd", "{\"level\":\"3\",\"stars\":\"2\"}", 0);
        AdSDK.LogEvent("coins", "amount", "50", 1);
        AdSDK.SetConfigVersion("7");
        AdSDK.PhoneShake(100);
        AdSDK.ShowBanner();
        AdSDK.ShowInterstitial("normal");
        System.out.println("isVideoLoaded = " + AdSDK.isVideoLoaded());
        AdSDK.showSplash();
        AppHost.later(3000);

        AdSDK.ShowBanner();
        AdSDK.ShowVideo();
        AppHost.later(3000);
        System.out.println("isVideoLoaded = " + AdSDK.isVideoLoaded());
        AdSDK.ShowInterstitial("normal");
        AdSDK.showGooglePlayAssess();
        AdSDK.CloseBanner();
        AppHost.later(3000);

        System.out.println("Messages to Unity:");
        // Each message is printed in the form object.method("argument") from its three parts.
        for (String[] m : UnityPlayer.messages) {
            System.out.println("  " + m[0] + "." + m[1] + "(\"" + m[2] + "\")");
        }
        // The shared FirebaseAnalytics instance is looked up with the library's stored context, so
        // it shows the events and properties logged during the session.
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(AppContext.context);
        System.out.println("Firebase events: " + firebase.events);
        System.out.println("Firebase user properties: " + firebase.userProperties);
        activity.finish();
    }
}
