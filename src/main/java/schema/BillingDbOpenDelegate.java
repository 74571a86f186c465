package schema;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import ch.obtania.pegsol.android.billingrepo.localdb.LocalBillingDb;

/**
 * The schema of the local billing database, version 1: sku_details holds the columns that
 * ResourceWrapper.querySkuDetails reads, solver a Rules name and its purchase state.
 */
public final class BillingDbOpenDelegate extends RoomOpenHelper.Delegate {
    /** Room checks this against the hash stored with an existing database. */
    public static final String IDENTITY_HASH = "2301c6625ef52958e78aae82cd40cb09";

    public final LocalBillingDb database;

    public BillingDbOpenDelegate(LocalBillingDb database) {
        super(1);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `sku_details` (`sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `original_json` TEXT, `can_purchase` INTEGER NOT NULL, PRIMARY KEY(`sku`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `solver` (`name` TEXT NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`name`))");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `sku_details`");
        db.execSQL("DROP TABLE IF EXISTS `solver`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // No RoomDatabase.Callback is registered, so there is nobody to tell.
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.onOpened(db);
    }
}
