package common;

import android.os.Vibrator;
import android.util.Log;

/**
 * Log lines of the ad bridge, all under one tag. Also caches the vibrator that PhoneShake uses.
 */
public final class AdLogger {
    public static final String TAG = "AdSDK";

    public static Vibrator vibrator;

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
