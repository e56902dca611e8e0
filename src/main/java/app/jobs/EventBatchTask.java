/*
 * Holds four values for one of two jobs, chosen by constructor. One hands an owner, an event
 * string, a timestamp and a payload to an uploader once a future supplies it. The other, inside a
 * transaction, records a failed batch and when the dispatcher may next call. Only the method that
 * matches the constructor works; the other fails its casts.
 */
package app.jobs;

import events.Payload;
import inject.DeferredValue;
import inject.Future;
import sync.Transaction;
import transport.TransportContext;
import upload.Uploader;

public final class EventBatchTask implements Transaction.Work, DeferredValue.Handler {
    public final Object owner;
    public final Object events;
    public final long timestamp;
    public final Object context;

    public EventBatchTask(String owner, String events, long timestamp, Payload context) {
        this.owner = owner;
        this.events = events;
        this.timestamp = timestamp;
        this.context = context;
    }

    public EventBatchTask(EventDispatcher dispatcher, Iterable events, TransportContext context, long timestamp) {
        this.owner = dispatcher;
        this.events = events;
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public void onAvailable(Future future) {
        String owner = (String) this.owner;
        String events = (String) this.events;
        long timestamp = this.timestamp;
        Payload ctx = (Payload) this.context;
        Uploader uploader = (Uploader) future.get();
        uploader.upload(owner, events, timestamp, ctx);
    }

    @Override
    public Object execute() {
        EventDispatcher dispatcher = (EventDispatcher) this.owner;
        Iterable events = (Iterable) this.events;
        TransportContext ctx = (TransportContext) this.context;
        long timestamp = this.timestamp;
        dispatcher.store.recordFailure(events);
        // timestamp is added to the clock as a delay, e.g. clock time 10000 with timestamp 30000
        // stores a next call time of 40000.
        dispatcher.store.recordNextCallTime(ctx, dispatcher.clock.getTime() + timestamp);
        return null;
    }
}
