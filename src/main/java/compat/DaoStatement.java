package compat;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The update of one table: index 0 sets whether a product of sku_details can be bought (1 the flag,
 * 2 the sku), index 1 deletes the solver of a Rules name (1 the name).
 */
public final class DaoStatement extends SharedSQLiteStatement {
    public final int index;

    public DaoStatement(RoomDatabase database, int index) {
        super(database);
        this.index = index;
    }

    @Override
    protected String createQuery() {
        if (index == 0) {
            return "UPDATE sku_details SET can_purchase = ? WHERE sku = ?";
        }
        return "DELETE FROM solver WHERE name = ?";
    }
}
