/*
 * A concrete class wrapping one SQLiteStatement, whereas DBFlow's DatabaseStatement is an
 * interface with an Android implementation.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/** Stand-in (DBFlow 4): a compiled statement. */
public class DatabaseStatement {
    private final SQLiteStatement statement;

    public DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String s) { statement.bindString(index, s); }

    public void bindNull(int index) { statement.bindNull(index); }

    public void bindLong(int index, long aLong) { statement.bindLong(index, aLong); }

    public void bindDouble(int index, double aDouble) { statement.bindDouble(index, aDouble); }

    public void bindBlob(int index, byte[] bytes) { statement.bindBlob(index, bytes); }

    public long executeInsert() { return statement.executeInsert(); }

    public long executeUpdateDelete() { return statement.executeUpdateDelete(); }

    public void execute() { statement.execute(); }

    public void close() { statement.close(); }
}
