package transport;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

/**
 * Schedules the upload of a context's events as a JobScheduler job run by JobInfoSchedulerService,
 * with the context and the attempt in the job's extras.
 */
public final class JobInfoScheduler {
    public static final String EXTRA_BACKEND_NAME = "backendName";
    public static final String EXTRA_PRIORITY = "priority";
    public static final String EXTRA_ATTEMPT = "attemptNumber";

    /** Delay before the first retry; each later attempt doubles it, up to 32 times. */
    public static final long RETRY_DELAY_MILLIS = 30_000L;

    public final Context context;

    public JobInfoScheduler(Context context) {
        this.context = context;
    }

    /**
     * Attempt 0 runs at once; attempt n waits RETRY_DELAY_MILLIS * 2^(n-1), capped at 2^5.
     */
    public static long backoffMillis(int attempt) {
        if (attempt <= 0) {
            return 0L;
        }
        return RETRY_DELAY_MILLIS << Math.min(attempt - 1, 5);
    }

    public void schedule(TransportContext transportContext, int attempt) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_BACKEND_NAME, transportContext.backendName);
        extras.putInt(EXTRA_PRIORITY, transportContext.priority);
        extras.putInt(EXTRA_ATTEMPT, attempt);
        // One job per context: a reschedule replaces the context's earlier job.
        JobInfo job = new JobInfo.Builder(transportContext.hashCode(), new ComponentName(context, JobInfoSchedulerService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(backoffMillis(attempt))
                .setExtras(extras)
                .build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(job);
    }
}
