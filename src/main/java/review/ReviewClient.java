package review;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Starts the store's review flow on an activity.
 */
public final class ReviewClient {
    public final ReviewService service;

    public ReviewClient(ReviewService service) {
        this.service = service;
    }

    /** Returns whether the flow could be started. */
    public boolean launchReviewFlow(Activity activity, PendingIntent reviewFlow) {
        try {
            activity.startIntentSender(reviewFlow.getIntentSender(), null, 0, 0, 0);
            return true;
        } catch (IntentSender.SendIntentException e) {
            ReviewService.LOGGER.error("Review flow could not start: %s", e);
            return false;
        }
    }
}
