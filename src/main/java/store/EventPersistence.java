package store;

import java.util.List;

import transport.TransportContext;

/**
 * Keeps transport events per context until they are sent, and what is known about each context.
 */
public interface EventPersistence {

    /** One stored event; id is set once it is stored. */
    final class StoredEvent {
        public long id;
        public final TransportContext context;
        public final String payload;

        public StoredEvent(TransportContext context, String payload) {
            this.context = context;
            this.payload = payload;
        }
    }

    void insertEvents(Iterable<StoredEvent> events);

    List<StoredEvent> loadEvents(TransportContext context);

    boolean hasPendingEventsFor(TransportContext context);

    /** Sent events leave the store. */
    void recordSuccess(Iterable<StoredEvent> events);

    /** Counts one more failed send for each event; the events stay stored. */
    void recordFailure(Iterable<StoredEvent> events);

    void recordNextCallTime(TransportContext context, long timeMillis);

    /** Counts a dropped event for the context and returns the context's count. */
    long recordLogEventDropped(TransportContext context);

    /** Removes events older than the store keeps them. */
    void cleanUp();
}
