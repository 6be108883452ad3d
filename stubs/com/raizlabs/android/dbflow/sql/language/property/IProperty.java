package com.raizlabs.android.dbflow.sql.language.property;

/** Stand-in (DBFlow 4): a column of a table, or an expression such as COUNT(*). */
public interface IProperty {
    /** The column as SQL (quoted). */
    String getQuery();

    /** The column's name as a cursor / ContentValues key. */
    String getCursorKey();

    Class<?> getTable();
}
