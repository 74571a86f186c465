package ch.obtania.pegsol.android.billingrepo.localdb;

import android.content.Context;

import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import compat.ResourceWrapper;
import compat.SecondaryWrapper;

/**
 * The local billing database: the store's products (sku_details) and the solvers bought
 * (solver), schema version 1. LocalBillingDb_Impl is its Room implementation.
 */
public abstract class LocalBillingDb extends RoomDatabase {
    public static volatile LocalBillingDb INSTANCE;

    public final InvalidationTracker tracker = getInvalidationTracker();

    public static LocalBillingDb create(Context context) {
        return Room.databaseBuilder(context, LocalBillingDb.class, "billing.db").build();
    }

    /**
     * The sku_details DAO.
     */
    public abstract ResourceWrapper getResourceWrapper();

    /**
     * The solver DAO.
     */
    public abstract SecondaryWrapper getSecondaryWrapper();

    /**
     * The open delegate's step that needs RoomDatabase's protected members: the opened database
     * is kept and the invalidation tracker set up on it.
     */
    public final void onOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `sku_details`");
            db.execSQL("DELETE FROM `solver`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}
