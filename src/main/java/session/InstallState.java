package session;

/**
 * This process's install facts.
 */
public final class InstallState {
    public static final InstallState current = new InstallState();

    // Millis since the epoch; 0 until recorded.
    public volatile long firstInstallTime;
}
