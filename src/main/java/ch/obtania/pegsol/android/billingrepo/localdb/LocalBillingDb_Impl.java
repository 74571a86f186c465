/*
 * A Room database implementation for the billing store. It registers the sku_details and solver
 * tables with the invalidation tracker and builds the SQLite open helper from the given
 * configuration, with BillingDbOpenDelegate as the schema callback. It also lazily builds two
 * wrapper objects. Each wrapper getter uses double-checked locking on this instance with a
 * volatile field, so concurrent callers get the same wrapper. ResourceWrapper gets a DaoAdapter
 * and a DaoStatement built with 0, and SecondaryWrapper gets them built with 1.
 */
package ch.obtania.pegsol.android.billingrepo.localdb;

import androidx.room.RoomOpenHelper;

import schema.BillingDbOpenDelegate;

import android.content.Context;

import checks.NullChecks;

import compat.DaoAdapter;
import compat.DaoStatement;
import compat.ResourceWrapper;
import compat.SecondaryWrapper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class LocalBillingDb_Impl extends LocalBillingDb {
    public volatile ResourceWrapper resourceWrapper;
    public volatile SecondaryWrapper secondaryWrapper;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps stay empty, so no shadow tables and no view-to-table mappings are declared;
        // only the two table names are tracked.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, new String[]{"sku_details", "solver"});
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        BillingDbOpenDelegate callback = new BillingDbOpenDelegate(this);
        // Only version 1 exists and getAutoMigrations returns an empty list, so any schema change
        // needs a version bump and migrations here.
        RoomOpenHelper openConfig = new RoomOpenHelper(config, callback, BillingDbOpenDelegate.IDENTITY_HASH);
        Context context = config.context;
        NullChecks.checkNotNull(context, "context");
        // The getClass call works as a null check: it throws NullPointerException before create is
        // reached if no factory was configured.
        config.sqliteOpenHelperFactory.getClass();
        String databaseName = config.name;
        // The RoomOpenHelper is passed as the callback, so the delegate's hooks and the identity
        // hash check run when the underlying database is opened.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(databaseName).callback(openConfig).build());
    }

    @Override
    public final List getAutoMigrations(Map map) {
        // A new empty list is returned on each call, so no auto-migration is ever supplied.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        // Declares that both wrapper classes need no type converters, by mapping each of them to
        // an empty list.
        HashMap hashMap = new HashMap();
        hashMap.put(ResourceWrapper.class, Collections.emptyList());
        hashMap.put(SecondaryWrapper.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final ResourceWrapper getResourceWrapper() {
        ResourceWrapper resourceWrapper;
        // This fast path takes no lock. Because the field is volatile and is assigned only after
        // the wrapper is fully built, a non-null read here always sees a complete wrapper.
        if (this.resourceWrapper != null) {
            return this.resourceWrapper;
        }
        synchronized (this) {
            // The field is checked again under the lock, so two threads that both passed the first
            // check build only one wrapper.
            if (this.resourceWrapper == null) {
                ResourceWrapper newWrapper = new ResourceWrapper();
                newWrapper.primary = this;
                newWrapper.secondary = new DaoAdapter(this, 0);
                newWrapper.extra = new DaoStatement(this, 0);
                // The wrapper is published only after all three of its fields are set.
                this.resourceWrapper = newWrapper;
            }
            resourceWrapper = this.resourceWrapper;
        }
        return resourceWrapper;
    }

    @Override
    public final SecondaryWrapper getSecondaryWrapper() {
        SecondaryWrapper secondaryWrapper;
        if (this.secondaryWrapper != null) {
            return this.secondaryWrapper;
        }
        synchronized (this) {
            // Same check-under-lock pattern as getResourceWrapper, guarding the separate
            // secondaryWrapper field.
            if (this.secondaryWrapper == null) {
                SecondaryWrapper newWrapper = new SecondaryWrapper();
                newWrapper.database = this;
                newWrapper.adapter = new DaoAdapter(this, 1);
                newWrapper.statement = new DaoStatement(this, 1);
                this.secondaryWrapper = newWrapper;
            }
            secondaryWrapper = this.secondaryWrapper;
        }
        return secondaryWrapper;
    }
}
