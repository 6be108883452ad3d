package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.ReflectionModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (DBFlow 4, not served): finds the database and adapter of each table. Tables come from
 * the registered holders' generated adapters, or (annotated @Table classes without one) from a
 * reflective adapter in the @Database the annotation names.
 */
public final class FlowManager {
    private static Context context;
    private static final List<DatabaseHolder> HOLDERS = new ArrayList<>();
    private static final DatabaseHolder ANNOTATED = new DatabaseHolder() { };

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        context = config.context;
        for (Class<? extends DatabaseHolder> h : config.holders) {
            boolean known = false;
            for (DatabaseHolder d : HOLDERS) known |= d.getClass() == h;
            if (known) continue;
            try {
                HOLDERS.add(h.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + h.getName(), e);
            }
        }
        if (config.openDatabasesOnInit) {
            for (DatabaseHolder d : HOLDERS) for (DatabaseDefinition db : d.getDatabaseDefinitions()) db.getWritableDatabase();
        }
    }

    public static synchronized Context getContext() {
        if (context == null) throw new IllegalStateException("FlowManager.init was not called");
        return context;
    }

    /** Adds a holder made by the app itself (its generated definitions already filled in). */
    public static synchronized void addDatabaseHolder(DatabaseHolder holder) {
        HOLDERS.add(holder);
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        for (DatabaseHolder d : HOLDERS) {
            DatabaseDefinition db = d.getDatabase(databaseClass);
            if (db != null) return db;
        }
        // Unlike DBFlow, which throws InvalidDBConfiguration for a database class that no holder
        // registers, this stub builds a definition from the @Database annotation. Without the
        // annotation it falls back to the simple class name and version 1.
        DatabaseDefinition db = ANNOTATED.getDatabase(databaseClass);
        if (db == null) {
            Database a = databaseClass.getAnnotation(Database.class);
            final String name = a != null && !a.name().isEmpty() ? a.name() : databaseClass.getSimpleName();
            final int version = a != null ? a.version() : 1;
            db = new DatabaseDefinition() {
                @Override public Class<?> getAssociatedDatabaseClassFile() { return databaseClass; }

                @Override public String getDatabaseName() { return name; }

                @Override public int getDatabaseVersion() { return version; }
            };
            ANNOTATED.databaseDefinitionMap.put(databaseClass, db);
        }
        return db;
    }

    public static synchronized DatabaseDefinition getDatabase(String databaseName) {
        for (DatabaseHolder d : HOLDERS) {
            for (DatabaseDefinition db : d.getDatabaseDefinitions()) if (db.getDatabaseName().equals(databaseName)) return db;
        }
        for (DatabaseDefinition db : ANNOTATED.getDatabaseDefinitions()) if (db.getDatabaseName().equals(databaseName)) return db;
        // DBFlow throws InvalidDBConfiguration for an unknown name; this stub throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("no database named " + databaseName);
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        for (DatabaseHolder d : HOLDERS) {
            DatabaseDefinition db = d.getDatabaseForTable(table);
            if (db != null) return db;
        }
        DatabaseDefinition db = ANNOTATED.getDatabaseForTable(table);
        if (db != null) return db;
        // DBFlow throws InvalidDBConfiguration for a model that no generated holder registers.
        // This stub accepts any @Table class and files it under the database its annotation names.
        Table t = table.getAnnotation(Table.class);
        if (t == null) throw new IllegalArgumentException(table.getName() + " is not a registered table");
        db = getDatabase(t.database());
        ANNOTATED.putDatabaseForTable(table, db);
        return db;
    }

    /** The adapter of a table (a Model class). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized ModelAdapter getModelAdapter(Class<?> table) {
        DatabaseDefinition db = getDatabaseForTable(table);
        ModelAdapter adapter = db.getModelAdapterForTable(table);
        // DBFlow throws InvalidDBConfiguration when no generated adapter exists. This stub builds
        // a reflective one on first use and registers it, which also creates its table if the
        // database is already open.
        if (adapter == null) {
            adapter = new ReflectionModelAdapter(table, db);
            db.addModelAdapter(adapter, ANNOTATED);
        }
        return adapter;
    }

    public static boolean isDatabaseIntegrityOk(String databaseName) {
        return getDatabase(databaseName).isDatabaseIntegrityOk();
    }
}
