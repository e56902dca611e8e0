package playreview;

/**
 * A failed review-flow request. errorCode is the store's code (-1 when the store gave none);
 * reason is the step that failed: 1 no store app, 2 the store's review service could not be
 * bound, 3 the store answered without a review flow.
 */
public final class ReviewError extends Exception {
    public final int errorCode;

    public final int reason;

    public ReviewError(int errorCode, int reason) {
        super("Review error " + errorCode + " (reason " + reason + ")");
        this.errorCode = errorCode;
        this.reason = reason;
    }
}
