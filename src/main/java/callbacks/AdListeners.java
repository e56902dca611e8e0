package callbacks;

import com.torvotia.general.ad.AdRewardCallback;
import com.torvotia.general.ad.AdSDK;

/**
 * The result callbacks of the game's requests. Kinds 0 and 1 are the two video forms, 2 the review.
 */
public final class AdListeners implements AdRewardCallback {
    public static final AdListeners VIDEO = new AdListeners(0);

    public static final AdListeners VIDEO_UNTIL_TIMEOUT = new AdListeners(1);

    public static final AdListeners GOOGLE_PLAY_ASSESS = new AdListeners(2);

    public final int kind;

    public AdListeners(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(boolean success) {
        if (kind == 2) {
            AdSDK.AfterGooglePlayAssess(success);
        } else {
            AdSDK.AfterPlayVideo(success);
        }
    }
}
