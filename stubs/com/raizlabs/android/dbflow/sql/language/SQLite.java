package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** Stand-in (DBFlow 4): entry points of the query builder. */
public class SQLite {
    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    /** DELETE FROM table [WHERE ...]: finish with where(...).execute() or execute(). */
    public static <T> From<T> delete(Class<T> table) {
        return new Select().from(table);
    }
}
