package com.raizlabs.android.dbflow.sql.language.property;

/** Stand-in (DBFlow 4): a Double column. */
public class DoubleProperty extends Property<Double> {
    public DoubleProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
