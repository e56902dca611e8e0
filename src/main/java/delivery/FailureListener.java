package delivery;

/**
 * Told when a task fails; a null exception means it did not.
 */
public interface FailureListener {
    void onFailure(Exception e);
}
