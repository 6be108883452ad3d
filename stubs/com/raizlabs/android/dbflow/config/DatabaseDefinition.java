package com.raizlabs.android.dbflow.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (DBFlow 4): one SQLite database file and its tables' adapters; tables are created when
 * the database is opened (and when an adapter is added to an open database).
 */
public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public String getDatabaseFileName() {
        return getDatabaseName() + ".db";
    }

    @SuppressWarnings("rawtypes")
    protected void addModelAdapter(ModelAdapter adapter, DatabaseHolder holder) {
        synchronized (this) {
            modelAdapters.put(adapter.getModelClass(), adapter);
            if (wrapper != null) wrapper.execSQL(adapter.getCreationQuery());
        }
        if (holder != null) holder.putDatabaseForTable(adapter.getModelClass(), this);
    }

    @SuppressWarnings("rawtypes")
    public ModelAdapter getModelAdapterForTable(Class<?> table) {
        synchronized (this) {
            return modelAdapters.get(table);
        }
    }

    public List<ModelAdapter> getModelAdapters() {
        synchronized (this) {
            return new ArrayList<>(modelAdapters.values());
        }
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            // Both callbacks are empty, so a version change runs nothing here. DBFlow's helper
            // runs the database's migrations on upgrade. The tables' creation queries run on each
            // open instead.
            helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseFileName(), null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
            for (ModelAdapter<?> a : modelAdapters.values()) wrapper.execSQL(a.getCreationQuery());
        }
        return wrapper;
    }

    /** Runs the work in one SQLite transaction, on the calling thread. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper db = getWritableDatabase();
        db.beginTransaction();
        try {
            transaction.execute(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    public boolean isDatabaseIntegrityOk() {
        try (Cursor c = getWritableDatabase().rawQuery("PRAGMA quick_check(1)", null)) {
            return c.moveToFirst() && "ok".equalsIgnoreCase(c.getString(0));
        }
    }

    public synchronized void close() {
        if (helper != null) helper.close();
        helper = null;
        wrapper = null;
    }
}
