package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** Stand-in (DBFlow 4): SQL functions used as select columns. */
public class Method extends Property<Object> {
    private Method(String expression) {
        super(null, expression);
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }
}
