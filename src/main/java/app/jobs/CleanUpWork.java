package app.jobs;

import store.EventPersistence;
import sync.Transaction;

/**
 * Cleans up the event store before an upload.
 */
public final class CleanUpWork implements Transaction.Work {
    public final EventPersistence store;

    public CleanUpWork(EventPersistence store) {
        this.store = store;
    }

    @Override
    public Object execute() {
        store.cleanUp();
        return null;
    }
}
