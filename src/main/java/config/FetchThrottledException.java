package config;

/**
 * A config fetch refused because fetches came too often.
 */
public class FetchThrottledException extends Exception {
    public FetchThrottledException(String message) {
        super(message);
    }
}
