package session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import app.jobs.ActionRunner;
import common.MainHandler;
import prefs.PrefsStore;

/**
 * Tracks the app session through the activities' start and stop. The first start opens a session
 * (or resumes the one held or restored); after the last stop the buffered events are stored and,
 * unless an activity starts within SESSION_TIMEOUT_MILLIS, CLEAR_SESSION ends the session.
 */
public final class SessionManager implements Application.ActivityLifecycleCallbacks {
    public static final long SESSION_TIMEOUT_MILLIS = 30_000L;

    public static volatile SessionInfo currentSession;

    /**
     * The number of started activities.
     */
    public static final AtomicInteger activeCount = new AtomicInteger();

    public static Context sessionContext;

    public static final Object sessionLock = new Object();

    /**
     * The CLEAR_SESSION posted on the main handler after the last stop, or null when none is.
     */
    public static Runnable sessionTimer;

    public SessionManager() {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sessionContext = activity.getApplicationContext();
        synchronized (sessionLock) {
            if (sessionTimer != null) {
                MainHandler.handler.removeCallbacks(sessionTimer);
                sessionTimer = null;
            }
        }
        if (activeCount.getAndIncrement() > 0) {
            return;
        }
        long now = System.currentTimeMillis();
        SessionInfo session = currentSession;
        if (session == null) {
            session = new SessionInfo();
            session.id = UUID.randomUUID();
            session.resumeFromBackground = false;
        } else {
            // A session still held (restored, or its end was cancelled) comes back from background.
            session.resumeFromBackground = true;
        }
        session.lastStartTime = now;
        currentSession = session;
        // The four keys ActionRunner.RESTORE_SESSION reads.
        PrefsStore.prefs.edit()
                .putString("session_id", session.id.toString())
                .putBoolean("is_resume_from_background", session.resumeFromBackground)
                .putLong("last_session_info_start_time", session.lastStartTime)
                .putLong("last_session_info_end_time", session.lastEndTime)
                .apply();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activeCount.decrementAndGet() > 0) {
            return;
        }
        SessionInfo session = currentSession;
        if (session != null) {
            session.lastEndTime = System.currentTimeMillis();
            PrefsStore.putLong("last_session_info_end_time", session.lastEndTime);
        }
        MainHandler.post(ActionRunner.FLUSH_SESSION_TIMER);
        synchronized (sessionLock) {
            if (sessionTimer != null) {
                MainHandler.handler.removeCallbacks(sessionTimer);
            }
            sessionTimer = ActionRunner.CLEAR_SESSION;
            MainHandler.handler.postDelayed(sessionTimer, SESSION_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
