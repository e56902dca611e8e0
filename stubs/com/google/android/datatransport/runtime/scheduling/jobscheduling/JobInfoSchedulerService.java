// Stand-in for datatransport's JobInfoSchedulerService: runs a scheduled transport upload job.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import app.jobs.CallbackRunner;
import app.jobs.EventDispatcher;
import transport.JobInfoScheduler;
import transport.TransportContext;

public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        TransportContext context = new TransportContext(extras.getString(JobInfoScheduler.EXTRA_BACKEND_NAME),
                extras.getInt(JobInfoScheduler.EXTRA_PRIORITY));
        int attempt = extras.getInt(JobInfoScheduler.EXTRA_ATTEMPT);
        // Unlike the library's service, this stub hands the job to the app's EventDispatcher,
        // which finishes it through CallbackRunner.
        EventDispatcher.getInstance(getApplicationContext()).upload(context, attempt, new CallbackRunner(this, params));
        // The upload finishes the job itself, through CallbackRunner.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
