package revenue;

/**
 * The task helpers that sender.Gms holds.
 */
public final class Tasks {
}
