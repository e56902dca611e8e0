/*
 * Starts the library when the host creates this provider. It stores the application context,
 * registers activity-lifecycle callbacks for tracking and sessions, opens preferences and SDK init
 * state, creates AppOpenManager, marks EventTracker as initialized, restores the session and
 * starts a fetch. The data methods answer null or 0.
 */
package com.torvotia.general.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torvotia.general.ad.AppOpenManager;

import app.jobs.ActionRunner;
import common.AdLogger;
import common.AppContext;
import fetch.Fetcher;
import install.Wrapper;
import prefs.PrefsStore;
import revenue.Tracker;
import sdk.SdkInitState;
import session.SessionManager;
import tracker.ActivityTracker;
import tracking.EventTracker;

/**
 * The start: the host creates this provider at process start, before any activity. It holds no
 * data, so every query answers nothing.
 */
public final class CommonProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // The application context, not the provider's own, is what the rest of the library reads
        // from AppContext.context.
        Context context = getContext().getApplicationContext();
        AppContext.context = context;
        // This cast requires the application context to be an Application, which is what
        // registerActivityLifecycleCallbacks needs.
        Application application = (Application) context;
        // Android creates providers before the first activity, so these callbacks see every
        // activity from the start.
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
        application.registerActivityLifecycleCallbacks(new SessionManager());
        PrefsStore.open(context);
        SdkInitState.init(context);
        new AppOpenManager();
        EventTracker.initialized.set(true);
        ActionRunner.RESTORE_SESSION.run();
        new Fetcher(context).fetch(new Wrapper(new Tracker()));
        AdLogger.info("CommonProvider started");
        // Returning true tells Android the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
