/*
 * Runnable that performs one of several fixed jobs, picked by the integer id it was built with.
 * The jobs are banner, video, review and splash ad display, saving and restoring the current
 * session through shared preferences, and moving or flushing buffered analytics events. The shared
 * constants give one ready instance per id, so callers can post them to an executor without
 * building new objects. run() reads the id once and takes one branch, and the branches work on
 * static state in the ad, session and flush helpers rather than on the instance.
 */
package app.jobs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.torvotia.general.ad.AdSDK;
import com.torvotia.general.ad.BannerAdHelper;
import com.torvotia.general.ad.BannerShowListener;
import com.torvotia.general.ad.SplashAdHelper;

import buffer.EventBuffer;
import tracker.ActivityTracker;
import prefs.PrefsStore;
import session.EventStore;
import session.FlushController;
import session.FlushTrigger;
import session.PendingEvent;
import session.SessionInfo;
import session.SessionManager;
import common.Analytics;
import common.AdLogger;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Runs one of several fixed actions, chosen by actionId.
 */
public final class ActionRunner implements Runnable {

    /**
     * Ids 0 to 12 map to the switch cases below. Id 12, like any id without its own case, runs the
     * default timer flush.
     */
    public static final ActionRunner ALARM_RECEIVER_INIT = new ActionRunner(0);

    public static final ActionRunner SHOW_BANNER = new ActionRunner(1);

    public static final ActionRunner SHOW_VIDEO_UNTIL_TIMEOUT = new ActionRunner(2);

    public static final ActionRunner SHOW_GOOGLE_PLAY_ASSESS = new ActionRunner(3);

    public static final ActionRunner SHOW_VIDEO = new ActionRunner(4);

    public static final ActionRunner CLOSE_BANNER = new ActionRunner(5);

    public static final ActionRunner SHOW_SPLASH = new ActionRunner(6);

    public static final ActionRunner BACK_TO_APP = new ActionRunner(7);

    public static final ActionRunner SHOW_APP_OPEN = new ActionRunner(8);

    public static final ActionRunner RESTORE_SESSION = new ActionRunner(9);

    public static final ActionRunner CLEAR_SESSION = new ActionRunner(10);

    public static final ActionRunner FLUSH_SESSION_TIMER = new ActionRunner(11);

    public static final ActionRunner SCHEDULE_TIMER = new ActionRunner(12);

    public final int actionId;

    public ActionRunner(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public void run() {
        switch (actionId) {
            case 0: {
                return;
            }
            case 1: {
                Activity activity = ActivityTracker.getCurrentActivity();
                if (activity == null) {
                    AdLogger.log("BannerAdHelper currentActivity is null,return");
                } else if (!BannerAdHelper.isLoaded()) {
                    AdLogger.log("BannerAdHelper is ad not loaded,return");
                    final Bundle params = new Bundle();
                    params.putString("failureReason", "noCache");
                    Analytics.logEvent("adBannerShowFailed",params);
                    BannerAdHelper.load(activity);
                } else {
                    // Full width, content height, pinned to the bottom centre of the activity's
                    // content.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    FrameLayout bannerContainer = BannerAdHelper.container;
                    // The shared container is added only when it has no parent yet. Adding a view
                    // that already has a parent throws, so repeated shows reuse the attached
                    // container.
                    if (bannerContainer.getParent() == null) {
                        activity.addContentView(bannerContainer, params);
                    }
                    AdLogger.log("BannerAdHelper start show");
                    BannerAdHelper.currentLoader.show(activity,bannerContainer,new BannerShowListener());
                }
                return;
            }
            case 2: {
                AdSDK.runShowVideoUntilTimeout();
                return;
            }
            case 3: {
                AdSDK.runShowGooglePlayAssess();
                return;
            }
            case 4: {
                AdSDK.runShowVideo();
                return;
            }
            case 5: {
                BannerAdHelper.hide();
                return;
            }
            case 6: {
                SplashAdHelper.show();
                return;
            }
            case 7: {
                SplashAdHelper.show();
                return;
            }
            case 8: {
                SplashAdHelper.show();
                return;
            }
            case 9: {
                // Restores the session from preferences only when none is held in memory. An empty
                // stored id leaves currentSession null, and the four keys read here are the same
                // ones case 10 removes.
                if (SessionManager.currentSession == null) {
                    String sessionId = PrefsStore.getString("session_id", "");
                    SessionInfo session = null;
                    if (!sessionId.isEmpty()) {
                        session = new SessionInfo();
                        // A stored id that is not a valid UUID string makes fromString throw
                        // IllegalArgumentException, which ends run() without setting the session.
                        session.id = UUID.fromString(sessionId);
                        SharedPreferences prefs = PrefsStore.prefs;
                        session.resumeFromBackground = prefs.getBoolean("is_resume_from_background", false);
                        session.lastStartTime = prefs.getLong("last_session_info_start_time", 0L);
                        session.lastEndTime = prefs.getLong("last_session_info_end_time", 0L);
                    }
                    SessionManager.currentSession = session;
                }
                return;
            }
            case 10: {
                // The session is saved and wiped only when the active count is not above zero,
                // e.g. activeCount 0 saves it and 1 keeps it. The timer reference below is cleared
                // in both cases.
                if (SessionManager.activeCount.get() <= 0) {
                    EventStore.saveSession(SessionManager.currentSession, SessionManager.sessionContext);
                    HashSet<String> keys = new HashSet<>();
                    keys.add("session_id");
                    keys.add("is_resume_from_background");
                    keys.add("last_session_info_start_time");
                    keys.add("last_session_info_end_time");
                    SharedPreferences.Editor editor = PrefsStore.prefs.edit();
                    for (String key : keys) {
                        editor.remove(key);
                    }
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so a restore run after this already finds no session id.
                    editor.apply();
                    SessionManager.currentSession = null;
                }
                // Done under sessionLock so that this write is ordered with other code that locks
                // it to read or set the timer.
                synchronized (SessionManager.sessionLock) {
                    SessionManager.sessionTimer = null;
                }
                return;
            }
            case 11: {
                // The current buffer is captured before locking, and its events are appended after
                // any already pending, e.g. 3 pending plus 2 buffered stores 5 in that order.
                EventBuffer capturedBuffer = FlushController.buffer;
                synchronized (EventStore.class) {
                    List<PendingEvent> skipped = EventStore.getPendingEvents();
                    if (skipped != null) {
                        skipped.addAll(capturedBuffer.toList());
                        EventStore.setPendingEvents(skipped);
                    } else {
                        EventStore.setPendingEvents(capturedBuffer.toList());
                    }
                }
                // A fresh buffer built with 5 replaces the drained one, which is dropped rather
                // than cleared.
                FlushController.buffer = new EventBuffer(5);
                return;
            }
            default: {
                EventStore.logDebug("scheduledFuture schedule");
                // Cleared before the flush call, so the field no longer refers to the scheduled
                // task now running.
                FlushController.scheduledFuture = null;
                FlushController.flush(FlushTrigger.TIMER);
                return;
            }
        }
    }
}
