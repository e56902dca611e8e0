package common;

import com.stickman.physics.ragdoll.dismounting.turbo.bestfalls.funny.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AdConfig;
import config.ConfigEntry;

/**
 * The config file shipped in res/raw, read once: the online values and one AdConfig per ad name.
 * values holds what the ads store while the app runs (impression counts, last show times).
 */
public final class AdConfigStore {
    public static final class Holder {
        public static final AdConfigStore instance = new AdConfigStore();
    }

    public final List<ConfigEntry> entries = new ArrayList<>();
    public final Map<String, Object> values = new ConcurrentHashMap<>();
    private final Map<String, AdConfig> configs = new HashMap<>();

    private AdConfigStore() {
        try (InputStream in = AppContext.context.getResources().openRawResource(R.raw.ad_config)) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            JSONObject online = json.getJSONObject("online");
            for (Iterator<String> keys = online.keys(); keys.hasNext(); ) {
                String key = keys.next();
                entries.add(new ConfigEntry(key, online.getString(key)));
            }
            JSONObject ads = json.getJSONObject("ads");
            for (Iterator<String> names = ads.keys(); names.hasNext(); ) {
                String name = names.next();
                configs.put(name, new AdConfig(ads.getJSONObject(name)));
            }
        } catch (Exception e) {
            AdLogger.error("AdConfigStore load error,e=" + e);
        }
    }

    /**
     * null when the file has no config of that name.
     */
    public AdConfig getConfig(String name) {
        return configs.get(name);
    }
}
