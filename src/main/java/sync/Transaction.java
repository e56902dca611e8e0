package sync;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import store.SqliteEventStore;

/**
 * Runs a Work inside one transaction of the event database and returns what the work returned.
 */
public final class Transaction {

    public interface Work {
        Object execute();
    }

    public final SqliteEventStore store;

    public Transaction(SqliteEventStore store) {
        this.store = store;
    }

    public Object run(Work work) {
        SQLiteDatabase database;
        // Only a database that cannot be opened becomes a TransactionException; what the work
        // throws passes through after the transaction is rolled back.
        try {
            database = store.getDatabase();
            database.beginTransaction();
        } catch (SQLiteException e) {
            throw new TransactionException("Event database unavailable", e);
        }
        try {
            Object result = work.execute();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}
