package com.raizlabs.android.dbflow.sql.language.property;

/** Stand-in (DBFlow 4): a Integer column. */
public class IntProperty extends Property<Integer> {
    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
