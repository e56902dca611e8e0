package callback;

/**
 * Callback types shared with the Kotlin side.
 */
public final class Callbacks {
    public interface Callback<T> {
    }
}
