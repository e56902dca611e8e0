package events;

/**
 * The context an event batch is uploaded with.
 */
public final class Payload {
}
