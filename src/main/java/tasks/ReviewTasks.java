/*
 * Builds ReviewTasks that have already failed, so listeners added later are posted right away.
 */
package tasks;

/**
 * Ready-made review tasks.
 */
public final class ReviewTasks {

    public static ReviewTask failed(Exception exception) {
        ReviewTaskSource source = new ReviewTaskSource();
        source.fail(exception);
        return source.task;
    }
}
