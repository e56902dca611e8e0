package reviewflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torvotia.general.ad.AdSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import host.AppHost;

/** The game's review request: without the store app the game hears "fail"; without an activity, nothing. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayAssessTest {

    @Test
    public void withoutStoreAppUnityGetsFail() {
        AppHost.start();
        UnityPlayer.messages.clear();

        AdSDK.showGooglePlayAssess();
        AppHost.idle();

        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> Arrays.equals(
                new String[]{"AdManager", "AfterGooglePlayAssess", "fail"}, m)));
        assertTrue(ShadowLog.getLogsForTag("ReviewService").stream()
                .anyMatch(l -> l.msg.contains("Play Store app is either not installed")));
    }

    @Test
    public void withoutActivityNothingIsSent() {
        AppHost.start();
        // The tracker's current activity is the last resumed one, cleared when it is destroyed.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        AppHost.idle();
        UnityPlayer.messages.clear();

        AdSDK.showGooglePlayAssess();
        AppHost.idle();

        assertArrayEquals(new String[0][], UnityPlayer.messages.toArray(new String[0][]));
    }
}
