package compat;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ch.obtania.pegsol.android.billingrepo.localdb.LocalBillingDb;

/**
 * The DAO of the solver table. Like every Room DAO it must not run on the main thread.
 */
public final class SecondaryWrapper {
    public LocalBillingDb database;
    public DaoAdapter adapter;
    public DaoStatement statement;

    /**
     * Stores the record, replacing the one of the same name.
     */
    public void insert(SolverRecord record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            adapter.insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void delete(String name) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement delete = statement.acquire();
        delete.bindString(1, name);
        try {
            database.beginTransaction();
            try {
                delete.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            statement.release(delete);
        }
    }

    /**
     * Returns the record of the name, or null when there is none.
     */
    public SolverRecord get(String name) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM solver WHERE name = ?", 1);
        query.bindString(1, name);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new SolverRecord(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "state")));
        } finally {
            cursor.close();
            query.release();
        }
    }
}
