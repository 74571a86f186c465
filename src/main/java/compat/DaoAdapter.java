/*
 * Supplies Room with the SQL and column binding for inserts into the billing tables.
 * EntityInsertionAdapter prepares the statement from createQuery and calls bind for each entity.
 * The index fixes both the query and the cast in bind, so it must match the entity passed, and any
 * index other than 0 means solver.
 */
package compat;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The insert of one table: index 0 writes a SkuRecord into sku_details, index 1 a SolverRecord
 * into solver. A row with the same key is replaced.
 */
public final class DaoAdapter extends EntityInsertionAdapter<Object> {
    public final int index;

    public DaoAdapter(RoomDatabase database, int index) {
        super(database);
        this.index = index;
    }

    @Override
    protected String createQuery() {
        if (index == 0) {
            // The column order here fixes bind positions 1 to 7 below.
            return "INSERT OR REPLACE INTO `sku_details` (`sku`,`type`,`price`,`title`,`description`,"
                    + "`original_json`,`can_purchase`) VALUES (?,?,?,?,?,?,?)";
        }
        return "INSERT OR REPLACE INTO `solver` (`name`,`state`) VALUES (?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        if (index == 0) {
            SkuRecord record = (SkuRecord) entity;
            bindText(statement, 1, record.sku);
            bindText(statement, 2, record.type);
            bindText(statement, 3, record.price);
            bindText(statement, 4, record.title);
            bindText(statement, 5, record.description);
            bindText(statement, 6, record.originalJson);
            // can_purchase is stored as 1 or 0, and QueryCallable reads any non-zero value as
            // true.
            statement.bindLong(7, record.canPurchase ? 1L : 0L);
        } else {
            SolverRecord record = (SolverRecord) entity;
            bindText(statement, 1, record.name);
            statement.bindLong(2, record.state);
        }
    }

    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        // A null field is written as SQL NULL and is never passed to bindString.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
