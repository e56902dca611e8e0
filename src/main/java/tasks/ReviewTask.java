package tasks;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.List;

import common.MainHandler;

/**
 * The outcome of a review-flow request: the store's PendingIntent that starts the flow, or the
 * exception that stopped it. Listeners always run on the main thread, also when they are added
 * after completion.
 */
public final class ReviewTask {

    public interface Listener {
        void onComplete(ReviewTask task);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public boolean complete;

    public PendingIntent result;

    public Exception exception;

    public synchronized ReviewTask onComplete(Listener listener) {
        if (complete) {
            MainHandler.post(() -> listener.onComplete(this));
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    /** The first result or failure wins; later ones are ignored. */
    synchronized void finish(PendingIntent result, Exception exception) {
        if (complete) {
            return;
        }
        complete = true;
        this.result = result;
        this.exception = exception;
        for (Listener listener : listeners) {
            MainHandler.post(() -> listener.onComplete(this));
        }
        listeners.clear();
    }
}
