/*
 * A concrete class wrapping one SQLiteDatabase, whereas DBFlow's DatabaseWrapper is an interface
 * with an Android implementation.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Stand-in (DBFlow 4): the open database. */
public class DatabaseWrapper {
    private final SQLiteDatabase db;

    public DatabaseWrapper(SQLiteDatabase db) {
        this.db = db;
    }

    public SQLiteDatabase getDatabase() { return db; }

    public void execSQL(String sql) { db.execSQL(sql); }

    public void execSQL(String sql, Object[] args) { db.execSQL(sql, args); }

    public Cursor rawQuery(String sql, String[] args) { return db.rawQuery(sql, args); }

    public DatabaseStatement compileStatement(String sql) { return new DatabaseStatement(db.compileStatement(sql)); }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public long updateWithOnConflict(String table, ContentValues values, String where, String[] whereArgs, int conflictAlgorithm) {
        return db.updateWithOnConflict(table, values, where, whereArgs, conflictAlgorithm);
    }

    public int delete(String table, String where, String[] whereArgs) { return db.delete(table, where, whereArgs); }

    public void beginTransaction() { db.beginTransaction(); }

    public void setTransactionSuccessful() { db.setTransactionSuccessful(); }

    public void endTransaction() { db.endTransaction(); }

    public int getVersion() { return db.getVersion(); }
}
