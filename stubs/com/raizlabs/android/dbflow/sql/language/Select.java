package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** Stand-in (DBFlow 4): SELECT columns (all when none are given). */
public class Select {
    final IProperty[] properties;

    public Select(IProperty... properties) {
        this.properties = properties == null ? new IProperty[0] : properties;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    String columns() {
        if (properties.length == 0) return "*";
        StringBuilder b = new StringBuilder();
        for (IProperty p : properties) {
            if (b.length() > 0) b.append(',');
            b.append(p.getQuery());
        }
        return b.toString();
    }
}
