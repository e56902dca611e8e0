package components;

/**
 * Shared ids.
 */
public final class Constants {
    public static int queueId;
}
