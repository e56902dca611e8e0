/*
 * Runnable that carries one deferred call and its two arguments, chosen by the constructor used.
 * The calls are finishing a scheduled job, delivering a future into a result queue, sending a
 * message to Unity's AdManager object, logging an event to Firebase Analytics and the event
 * tracker, showing an image notification, or completing fetch and install-time callbacks. Each
 * constructor fixes kind and stores its arguments untyped in first and second. run() casts them
 * back by kind, so the stored pair must match the kind that was set.
 */
package app.jobs;

import android.app.job.JobParameters;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torvotia.general.service.MyFirebaseMessagingService;
import com.unity3d.player.UnityPlayer;

import java.util.Objects;

import components.ResultQueue;
import fetch.Fetcher;
import fetch.Times;
import inject.Future;
import install.Source;
import install.Wrapper;
import revenue.Tracker;
import session.InstallState;
import tracking.EventTracker;
import common.AppContext;
import prefs.PrefsStore;
import util.TaskRunner;

public final class CallbackRunner implements Runnable {

    public final int kind;

    public final Object first;

    public final Object second;

    public CallbackRunner(JobInfoSchedulerService service, JobParameters params) {
        kind = 0;
        this.first = service;
        this.second = params;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                JobInfoSchedulerService service = (JobInfoSchedulerService) first;
                JobParameters params = (JobParameters) second;
                // false tells the job service not to reschedule this job.
                service.jobFinished(params, false);
                return;
            }
            case 1: {
                ResultQueue queue = (ResultQueue) first;
                Future future = (Future) second;
                // Checked and added under the queue's lock. While results is null the future waits
                // in pending; otherwise its value is taken at once and appended.
                synchronized (queue) {
                    if (queue.results == null) {
                        queue.pending.add(future);
                    } else {
                        queue.results.add(future.get());
                    }
                }
                return;
            }
            case 2: {
                String method = (String) first;
                String key = (String) second;
                UnityPlayer.UnitySendMessage("AdManager", method, key);
                return;
            }
            case 3: {
                String event = (String) first;
                Bundle bundle = (Bundle) second;
                FirebaseAnalytics.getInstance(AppContext.context).logEvent(event, bundle);
                EventTracker.track(event,bundle);
                return;
            }
            case 4: {
                TaskRunner.Task task = (TaskRunner.Task) first;
                Bitmap bitmap = (Bitmap) second;
                // The task must be the messaging service's image task; any other Task type fails
                // this cast with ClassCastException.
                MyFirebaseMessagingService.ImageTask t = (MyFirebaseMessagingService.ImageTask) task;
                MyFirebaseMessagingService service = t.owner;
                String title = t.title;
                String body = t.body;
                service.showNotification(service, title, body, bitmap);
                // The task is finished only after the notification has been posted.
                task.finish();
                return;
            }
            case 5: {
                Fetcher.Callback c = (Fetcher.Callback) first;
                Object data = second;
                c.onResult(data);
                return;
            }
            default: {
                // Reached by kind 6 and any other unlisted kind, and the callback must be a
                // Wrapper. The install time is stored in preferences and in InstallState before
                // complete() runs, and requireNonNull throws NullPointerException first when the
                // wrapper has no tracker.
                Fetcher.Callback c = (Fetcher.Callback) first;
                Wrapper w = (Wrapper) c;
                Tracker t = w.tracker;
                long value = Times.installTime(Source.APP);
                Objects.requireNonNull(t);
                PrefsStore.putLong("first_install", value);
                InstallState.current.firstInstallTime = value;
                c.complete();
            }
        }
    }

    public CallbackRunner(ResultQueue queue, Future r) {
        kind = 1;
        first = queue;
        second = r;
    }

    public CallbackRunner(String method, String key) {
        kind = 2;
        this.first = method;
        this.second = key;
    }

    public CallbackRunner(String event, Bundle bundle) {
        kind = 3;
        this.first = event;
        this.second = bundle;
    }

    public CallbackRunner(TaskRunner.Task task, Object bitmap) {
        kind = 4;
        this.first = task;
        this.second = bitmap;
    }

    public CallbackRunner(Fetcher.Callback c, Object data) {
        kind = 5;
        this.first = c;
        this.second = data;
    }

    /**
     * A Throwable argument picks this overload over the Object one because it is more specific, so
     * error results get kind 6.
     */
    public CallbackRunner(Fetcher.Callback c, Throwable e) {
        kind = 6;
        this.first = c;
        this.second = e;
    }
}
