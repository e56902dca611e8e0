package session;

/**
 * What made FlushController send the events: the scheduled timer or a full buffer.
 */
public enum FlushTrigger {
    TIMER,
    FULL
}
