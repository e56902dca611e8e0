package androidx.constraintlayout.core.state;

import android.database.Cursor;

import store.SqliteEventStore;

/**
 * The project's own cursor function (left under this name by the build's shrinker): answers
 * whether the cursor has a row.
 */
public final class a_2 implements SqliteEventStore.Function {
    public static final a_2 q = new a_2();

    @Override
    public Object apply(Object input) {
        Cursor cursor = (Cursor) input;
        return Boolean.valueOf(cursor.moveToFirst());
    }
}
