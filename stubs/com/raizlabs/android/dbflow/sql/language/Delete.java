package com.raizlabs.android.dbflow.sql.language;

/** Stand-in (DBFlow 4): empties whole tables. */
public class Delete {
    public static void tables(Class<?>... tables) {
        for (Class<?> t : tables) SQLite.delete(t).execute();
    }

    public static <T> void table(Class<T> table, SQLOperator... conditions) {
        SQLite.delete(table).where(conditions).execute();
    }
}
