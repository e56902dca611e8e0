/*
 * Transaction work that schedules an event again with its attempt count raised by one, e.g. 0
 * becomes 1, then returns null.
 */
package app.jobs;

import sync.Transaction;
import transport.TransportContext;

public final class RetryCallback implements Transaction.Work {
    public final EventDispatcher owner;
    public final TransportContext event;
    public final int attempt;

    public RetryCallback(EventDispatcher dispatcher, TransportContext event, int attempt) {
        this.owner = dispatcher;
        this.event = event;
        this.attempt = attempt;
    }

    @Override
    public Object execute() {
        EventDispatcher dispatcher = this.owner;
        TransportContext event = this.event;
        int next = this.attempt + 1;
        dispatcher.scheduler.schedule(event, next);
        return null;
    }
}
