package com.raizlabs.android.dbflow.sql.language.property;

/** Stand-in (DBFlow 4): a typed column. */
public class Property<T> extends BaseProperty<T> {
    /**
     * Its getQuery gives a quoted `*`, while DBFlow's gives a bare *.
     */
    public static final Property<String> ALL_PROPERTY = new Property<>(null, "*");

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
