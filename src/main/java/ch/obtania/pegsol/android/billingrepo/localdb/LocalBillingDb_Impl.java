package ch.obtania.pegsol.android.billingrepo.localdb;

import helper.RoomOpenConfig;

import schema.BillingDbOpenDelegate;

import android.content.Context;

import checks.NullChecks;

import compat.DaoAdapter;
import compat.DaoStatement;
import compat.ResourceWrapper;
import compat.SecondaryWrapper;

import db.DbConfig;
import db.TableTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import platform.PlatformOpenHelper;

import sqlite.DbOpenHelper;

/**
 * Room database with two tables, "sku_details" and "solver", at schema version 1.
 */
public final class LocalBillingDb_Impl extends LocalBillingDb {
    public volatile ResourceWrapper resourceWrapper;
    public volatile SecondaryWrapper secondaryWrapper;

    @Override
    public final TableTracker createTableTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Both tables are tracked for invalidation; there are no shadow tables and no views.
        return new TableTracker(this, hashMap, hashMap2, new String[]{"sku_details", "solver"});
    }

    @Override
    public final DbOpenHelper createOpenHelper(DbConfig config) {
        BillingDbOpenDelegate callback = new BillingDbOpenDelegate(this);
        RoomOpenConfig openConfig = new RoomOpenConfig();
        // Only version 1 exists and getMigrations returns an empty list, so any schema change
        // needs a version bump and migrations here.
        openConfig.version = 1;
        openConfig.configuration = config;
        openConfig.delegate = callback;
        Context context = config.context;
        NullChecks.checkNotNull(context, "context");
        // Throws NullPointerException if the configuration has no helper factory.
        config.helperFactory.getClass();
        String databaseName = config.name;
        return new PlatformOpenHelper(context, databaseName, openConfig);
    }

    @Override
    public final List getMigrations(LinkedHashMap linkedHashMap) {
        return new ArrayList();
    }

    @Override
    public final Set getMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getTypeConverters() {
        HashMap hashMap = new HashMap();
        // Both DAO types are listed with no type converters.
        hashMap.put(ResourceWrapper.class, Collections.emptyList());
        hashMap.put(SecondaryWrapper.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final ResourceWrapper getResourceWrapper() {
        ResourceWrapper resourceWrapper;
        // Double-checked lazy init. The field is volatile, so the unlocked read only ever sees a
        // fully built wrapper.
        if (this.resourceWrapper != null) {
            return this.resourceWrapper;
        }
        synchronized (this) {
            if (this.resourceWrapper == null) {
                ResourceWrapper newWrapper = new ResourceWrapper();
                newWrapper.database = this;
                // Index 0 selects this DAO's adapter and statement; getSecondaryWrapper uses index
                // 1.
                newWrapper.adapter = new DaoAdapter(this, 0);
                newWrapper.statement = new DaoStatement(this, 0);
                this.resourceWrapper = newWrapper;
            }
            resourceWrapper = this.resourceWrapper;
        }
        return resourceWrapper;
    }

    @Override
    public final SecondaryWrapper getSecondaryWrapper() {
        SecondaryWrapper secondaryWrapper;
        // Same double-checked pattern as getResourceWrapper, with its own field and index 1.
        if (this.secondaryWrapper != null) {
            return this.secondaryWrapper;
        }
        synchronized (this) {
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
