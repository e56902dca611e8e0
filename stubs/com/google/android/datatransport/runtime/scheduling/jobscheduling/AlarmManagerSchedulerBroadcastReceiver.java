// Stand-in for datatransport's AlarmManagerSchedulerBroadcastReceiver: runs an alarm-scheduled transport upload.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jobs.EventDispatcher;
import transport.JobInfoScheduler;
import transport.TransportContext;

public class AlarmManagerSchedulerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TransportContext transportContext = new TransportContext(intent.getStringExtra(JobInfoScheduler.EXTRA_BACKEND_NAME),
                intent.getIntExtra(JobInfoScheduler.EXTRA_PRIORITY, 0));
        int attempt = intent.getIntExtra(JobInfoScheduler.EXTRA_ATTEMPT, 0);
        PendingResult result = goAsync();
        // Unlike the library's receiver, this stub hands the upload to the app's EventDispatcher,
        // which finishes the broadcast through its callback.
        EventDispatcher.getInstance(context).upload(transportContext, attempt, result::finish);
    }
}
