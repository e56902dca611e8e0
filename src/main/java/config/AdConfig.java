package config;

import org.json.JSONObject;

/**
 * The config of one ad placement. Every field missing from the file is -1 (unset).
 */
public final class AdConfig {
    public int switchValue;
    public int mode;
    public int controlDelay;
    public int controlChance;
    public int controlClose;
    // At most this many shows, and at least this many seconds between two shows
    public int impCapacity;
    public int interval;

    public AdConfig(JSONObject json) {
        switchValue = json.optInt("switch", -1);
        mode = json.optInt("mode", -1);
        controlDelay = json.optInt("delay", -1);
        controlChance = json.optInt("chance", -1);
        controlClose = json.optInt("close", -1);
        impCapacity = json.optInt("impCapacity", -1);
        interval = json.optInt("interval", -1);
    }

    @Override
    public String toString() {
        return "AdConfig{switch=" + switchValue + ", mode=" + mode + ", delay=" + controlDelay + ", chance="
                + controlChance + ", close=" + controlClose + ", impCapacity=" + impCapacity + ", interval=" + interval + "}";
    }
}
