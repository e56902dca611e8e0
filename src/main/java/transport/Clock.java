package transport;

/**
 * The time source of the transport upload, in milliseconds.
 */
public interface Clock {
    long getTime();
}
