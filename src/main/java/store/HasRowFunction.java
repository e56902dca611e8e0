package store;

import android.database.Cursor;

/**
 * Cursor function: answers whether the cursor has a row.
 */
public final class HasRowFunction implements SqliteEventStore.Function {
    public static final HasRowFunction INSTANCE = new HasRowFunction();

    @Override
    public Object apply(Object input) {
        Cursor cursor = (Cursor) input;
        return Boolean.valueOf(cursor.moveToFirst());
    }
}
