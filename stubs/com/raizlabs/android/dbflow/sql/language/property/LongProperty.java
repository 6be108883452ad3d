package com.raizlabs.android.dbflow.sql.language.property;

/** Stand-in (DBFlow 4): a Long column. */
public class LongProperty extends Property<Long> {
    public LongProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
