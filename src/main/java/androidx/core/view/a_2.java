package androidx.core.view;

import store.EventPersistence;
import sync.Transaction;

/**
 * The project's own work (left under this name by the build's shrinker): cleans up the event store
 * before an upload.
 */
public final class a_2 implements Transaction.Work {
    public final EventPersistence store;

    public a_2(EventPersistence store) {
        this.store = store;
    }

    @Override
    public Object execute() {
        store.cleanUp();
        return null;
    }
}
