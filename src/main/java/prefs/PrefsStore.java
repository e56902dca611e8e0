/*
 * Opens one private SharedPreferences file and reads and writes it through static helpers.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's key-value store, opened at start.
 */
public final class PrefsStore {
    public static SharedPreferences prefs;

    /**
     * Must run before getString or putLong, because until then prefs is null and they throw
     * NullPointerException.
     */
    public static void open(Context context) {
        prefs = context.getSharedPreferences("ad_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putLong(String key, long value) {
        // apply() writes to disk asynchronously, so a value may be lost if the process dies at
        // once.
        prefs.edit().putLong(key, value).apply();
    }
}
