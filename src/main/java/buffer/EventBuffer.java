package buffer;

import java.util.ArrayList;
import java.util.List;

import session.PendingEvent;

/**
 * Tracked events held in memory until the next flush; full once it holds capacity events.
 */
public final class EventBuffer {
    public final int capacity;

    private final ArrayList<PendingEvent> events = new ArrayList<>();

    public EventBuffer(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(PendingEvent event) {
        events.add(event);
    }

    public synchronized boolean isFull() {
        return events.size() >= capacity;
    }

    /**
     * A copy of the held events, oldest first.
     */
    public synchronized List<PendingEvent> toList() {
        return new ArrayList<>(events);
    }
}
