/*
 * Completes its one ReviewTask with a PendingIntent or an exception; only the first call counts.
 */
package tasks;

import android.app.PendingIntent;

/**
 * The producer's side of a ReviewTask.
 */
public final class ReviewTaskSource {
    public final ReviewTask task = new ReviewTask();

    public void complete(PendingIntent result) {
        task.finish(result, null);
    }

    public void fail(Exception exception) {
        task.finish(null, exception);
    }
}
