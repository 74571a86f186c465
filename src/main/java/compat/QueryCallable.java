/*
 * Turns the rows of one query into record objects for Room's observable query. call opens a cursor
 * on the DAO's database and builds one record per row. The finally block closes the cursor even
 * when reading fails.
 */
package compat;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import ch.obtania.pegsol.android.billingrepo.localdb.LocalBillingDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The query behind a table's LiveData: kind 0 reads SkuRecords through the sku_details DAO
 * (ResourceWrapper), any other kind SolverRecords through the solver DAO (SecondaryWrapper). Room
 * runs it again on its query executor whenever the table changes, so the query is kept.
 */
public final class QueryCallable implements Callable<List<Object>> {
    public final Object dao;
    public final RoomSQLiteQuery query;
    public final int kind;

    public QueryCallable(Object dao, RoomSQLiteQuery query, int kind) {
        this.dao = dao;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public List<Object> call() {
        // The two DAO types keep their database in different fields, so kind chooses the cast. A
        // kind that does not match the DAO fails with ClassCastException.
        LocalBillingDb database = kind == 0
                ? (LocalBillingDb) ((ResourceWrapper) dao).primary
                : ((SecondaryWrapper) dao).database;
        Cursor cursor = database.query(query, null);
        try {
            // The count only sizes the list, so a query with no rows returns an empty list, not
            // null.
            List<Object> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                if (kind == 0) {
                    // can_purchase is read as an int, and non-zero means true, matching the 1 or 0
                    // that DaoAdapter writes.
                    rows.add(new SkuRecord(
                            cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "can_purchase")) != 0,
                            text(cursor, "sku"), text(cursor, "type"), text(cursor, "price"),
                            text(cursor, "title"), text(cursor, "description"),
                            text(cursor, "original_json")));
                } else {
                    rows.add(new SolverRecord(text(cursor, "name"),
                            cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "state"))));
                }
            }
            return rows;
        } finally {
            cursor.close();
        }
    }

    /**
     * Columns are looked up by name, so the SELECT's column order does not matter, and
     * getColumnIndexOrThrow fails on a missing column. SQL NULL comes back as null.
     */
    private static String text(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
