/*
 * Stores transport events in SQLite. Each context gets one transport_contexts row, which
 * ensureContextId creates the first time the context is needed, and each event is a row in events
 * that points at that row. Inserts stamp the clock's time and write the row id back into the
 * StoredEvent. Loads return events in id order. A success deletes the rows and a failure raises
 * their attempt count. cleanUp removes rows older than MAX_AGE_MILLIS, and the foreign keys turned
 * on in onConfigure make deleting a context delete its events.
 */
package store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.jobs.MultiTaskAction;
import delivery.Debug;
import transport.Clock;
import transport.TransportContext;

/**
 * The event store on SQLite: one transport_contexts row per context, its events in `events`.
 */
public final class SqliteEventStore extends SQLiteOpenHelper implements EventPersistence {

    /** A step applied to a database or a cursor. */
    public interface Function {
        /**
         * The input is a Cursor or an SQLiteDatabase passed as Object, and query casts the
         * returned Object to whatever type the caller expects.
         */
        Object apply(Object input);
    }

    public static final String DATABASE_NAME = "transport_events.db";

    /** Events older than this are removed by cleanUp. */
    public static final long MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public static final Debug debug = new Debug("SqliteEventStore");

    /**
     * The same clock stamps timestamp_ms on insert and gives the cutoff in cleanUp, so both must
     * read from the same time base.
     */
    public final Clock clock;

    public SqliteEventStore(Context context, String name, Clock clock) {
        super(context, name, null, 1);
        this.clock = clock;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLite leaves foreign keys off by default, and without this the ON DELETE CASCADE on
        // events would never fire; onConfigure runs on every connection open, before onCreate.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (backend_name, priority) allows one row per context, matching
        // TransportContext.equals, so a second insert for the same pair fails.
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                + " priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL DEFAULT 0,"
                + " dropped_events INTEGER NOT NULL DEFAULT 0, UNIQUE (backend_name, priority))");
        // num_attempts starts at 0 and only recordFailure raises it.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL"
                + " REFERENCES transport_contexts (_id) ON DELETE CASCADE, payload TEXT NOT NULL,"
                + " timestamp_ms INTEGER NOT NULL, num_attempts INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * SQLiteOpenHelper opens or creates the database on the first call and then reuses it; when it
     * cannot be opened this throws SQLiteException, which Transaction turns into
     * TransactionException.
     */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** Applies the function to the cursor and closes the cursor. */
    @SuppressWarnings("unchecked")
    public static <T> T query(Cursor cursor, Function function) {
        // The finally closes the cursor even when the function throws, so the function must not
        // keep the cursor past its return.
        try {
            return (T) function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** The context's row id, or null when the context has no row. */
    public Long findContextId(SQLiteDatabase db, TransportContext context) {
        // The priority is bound as text, and the column's integer affinity makes SQLite compare it
        // as a number.
        Cursor cursor = db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ?",
                new String[]{context.backendName, String.valueOf(context.priority)});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    private long ensureContextId(SQLiteDatabase db, TransportContext context) {
        // Lookup first, insert only when absent, so repeated calls for one context return the same
        // id.
        Long id = findContextId(db, context);
        if (id != null) {
            return id;
        }
        ContentValues values = new ContentValues();
        values.put("backend_name", context.backendName);
        values.put("priority", context.priority);
        return db.insertOrThrow("transport_contexts", null, values);
    }

    @Override
    public void insertEvents(Iterable<StoredEvent> events) {
        SQLiteDatabase db = getDatabase();
        for (StoredEvent event : events) {
            ContentValues values = new ContentValues();
            values.put("context_id", ensureContextId(db, event.context));
            values.put("payload", event.payload);
            // The stamp is the time of insertion, not of the event, and cleanUp ages rows from it.
            values.put("timestamp_ms", clock.getTime());
            // The id written back is what recordSuccess and recordFailure later address; a throw
            // here leaves events inserted earlier in the loop unless a caller's transaction rolls
            // them back.
            event.id = db.insertOrThrow("events", null, values);
        }
    }

    @Override
    public List<StoredEvent> loadEvents(TransportContext context) {
        List<StoredEvent> events = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        Long id = findContextId(db, context);
        // An unknown context gives an empty list and does not create a context row.
        if (id == null) {
            return events;
        }
        // ORDER BY _id returns events in insertion order; the context comes from the argument
        // rather than the row.
        Cursor cursor = db.rawQuery("SELECT _id, payload FROM events WHERE context_id = ? ORDER BY _id",
                new String[]{id.toString()});
        try {
            while (cursor.moveToNext()) {
                StoredEvent event = new StoredEvent(context, cursor.getString(1));
                event.id = cursor.getLong(0);
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    @Override
    public boolean hasPendingEventsFor(TransportContext context) {
        return (Boolean) new MultiTaskAction(this, context).apply(getDatabase());
    }

    @Override
    public void recordSuccess(Iterable<StoredEvent> events) {
        SQLiteDatabase db = getDatabase();
        for (StoredEvent event : events) {
            // An id with no row matches nothing and is passed over without error.
            db.execSQL("DELETE FROM events WHERE _id = ?", new Object[]{event.id});
        }
    }

    @Override
    public void recordFailure(Iterable<StoredEvent> events) {
        SQLiteDatabase db = getDatabase();
        for (StoredEvent event : events) {
            db.execSQL("UPDATE events SET num_attempts = num_attempts + 1 WHERE _id = ?", new Object[]{event.id});
        }
    }

    @Override
    public void recordNextCallTime(TransportContext context, long timeMillis) {
        SQLiteDatabase db = getDatabase();
        // Creates the context row if needed, so a next call time can be recorded before any event
        // exists.
        long id = ensureContextId(db, context);
        db.execSQL("UPDATE transport_contexts SET next_request_ms = ? WHERE _id = ?", new Object[]{timeMillis, id});
    }

    @Override
    public long recordLogEventDropped(TransportContext context) {
        SQLiteDatabase db = getDatabase();
        long id = ensureContextId(db, context);
        // Increments, then reads back the new count: the first drop for a new context returns 0 +
        // 1 = 1.
        db.execSQL("UPDATE transport_contexts SET dropped_events = dropped_events + 1 WHERE _id = ?", new Object[]{id});
        Cursor cursor = db.rawQuery("SELECT dropped_events FROM transport_contexts WHERE _id = ?",
                new String[]{String.valueOf(id)});
        try {
            // The row exists because ensureContextId just found or made it.
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    @Override
    public void cleanUp() {
        // With the clock at 1,000,000,000 ms the cutoff is 1,000,000,000 − 604,800,000 =
        // 395,200,000, and events stamped before that are deleted.
        long oldest = clock.getTime() - MAX_AGE_MILLIS;
        int removed = getDatabase().delete("events", "timestamp_ms < ?", new String[]{String.valueOf(oldest)});
        debug.log("cleanUp removed " + removed + " old events");
    }
}
