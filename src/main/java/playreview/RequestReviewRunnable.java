package playreview;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;

import review.ReviewService;
import tasks.ReviewTaskSource;

/**
 * Asks the connected store for a review flow (the protocol is in ReviewService). The reply
 * completes resultSource; a failed call fails errorSource. The service is unbound afterwards.
 */
public final class RequestReviewRunnable implements Runnable {
    public final ReviewService service;

    public final ReviewTaskSource resultSource;

    public final ReviewTaskSource errorSource;

    public RequestReviewRunnable(ReviewService service, ReviewTaskSource resultSource, ReviewTaskSource errorSource) {
        this.service = service;
        this.resultSource = resultSource;
        this.errorSource = errorSource;
    }

    @Override
    public void run() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            Bundle request = new Bundle();
            request.putString(ReviewService.KEY_PACKAGE_NAME, service.packageName);
            data.writeInterfaceToken(ReviewService.DESCRIPTOR);
            data.writeBundle(request);
            service.connection.binder.transact(ReviewService.REQUEST_REVIEW, data, reply, 0);

            Bundle answer = reply.readBundle(PendingIntent.class.getClassLoader());
            PendingIntent reviewFlow = answer == null ? null : answer.getParcelable(ReviewService.KEY_REVIEW_FLOW);
            if (reviewFlow != null) {
                resultSource.complete(reviewFlow);
            } else {
                int errorCode = answer == null ? -1 : answer.getInt(ReviewService.KEY_ERROR_CODE, -1);
                ReviewService.LOGGER.error("The store answered without a review flow (%d)", errorCode);
                resultSource.fail(new ReviewError(errorCode, 3));
            }
        } catch (Exception e) {
            // Also a binder gone before the call (null) or a dead store process.
            ReviewService.LOGGER.error("requestInAppReview failed: %s", e);
            errorSource.fail(e);
        } finally {
            data.recycle();
            reply.recycle();
            service.connection.unbind();
        }
    }
}
