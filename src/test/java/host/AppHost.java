/*
 * Starts the app for a Robolectric test and lets tests drive and read it afterwards. start clears
 * the shared records (Unity messages, the analytics singleton's lists, Endpoints), creates the two
 * content providers, resumes one activity and runs the main looper. idle and later then run posted
 * work, and sent reads back what reached AdManager.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torvotia.general.provider.CommonProvider;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import server.Endpoints;

/** The Android host's part in tests: the providers the manifest names, then one resumed activity. */
public final class AppHost {
    public static final String PACKAGE = "com.stickman.physics.ragdoll.dismounting.turbo.bestfalls.funny";

    public static Activity start() {
        ShadowLog.stream = System.out;
        UnityPlayer.messages.clear();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        analytics.events.clear();
        analytics.params.clear();
        analytics.userProperties.clear();
        Endpoints.reset();
        // The providers are created before the activity, as on a real app start, so what they set
        // up is in place when the activity's lifecycle runs.
        Robolectric.setupContentProvider(InitializationProvider.class, PACKAGE + ".androidx-startup");
        Robolectric.setupContentProvider(CommonProvider.class, PACKAGE + ".commonprovider");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Work that setup() leaves queued on the main looper runs here, before the activity is
        // handed back.
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void later(long millis) {
        // Moves the looper clock on by millis, running each post that falls due on the way, such
        // as a delayed session timer.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** The argument of each message sent to AdManager.method, in order. */
    public static java.util.List<String> sent(String method) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            // Each recorded message is {object, method, argument}.
            if ("AdManager".equals(m[0]) && method.equals(m[1])) {
                out.add(m[2]);
            }
        }
        return out;
    }
}
