package reviewflow;

import android.app.Activity;

import callbacks.AdListeners;
import review.ReviewClient;
import review.ReviewService;
import tasks.ReviewTask;

/**
 * Ends the game's review request: a review flow from the store is started and the game hears
 * true; a failed request (or a flow that would not start) answers false.
 */
public final class ReviewFlowListener implements ReviewTask.Listener {
    public final ReviewClient client;

    public final Activity activity;

    public final AdListeners callback;

    public ReviewFlowListener(ReviewClient client, Activity activity, AdListeners callback) {
        this.client = client;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onComplete(ReviewTask task) {
        if (task.isSuccessful()) {
            callback.onResult(client.launchReviewFlow(activity, task.result));
        } else {
            ReviewService.LOGGER.error("Review flow request failed: %s", task.exception);
            callback.onResult(false);
        }
    }
}
