package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** Stand-in (DBFlow 4): the table of a SELECT or DELETE. */
public class From<T> {
    final Select select;
    final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> w = new Where<>(this);
        for (SQLOperator c : conditions) w.and(c);
        return w;
    }

    public T querySingle() { return where().querySingle(); }

    public List<T> queryList() { return where().queryList(); }

    public long count() { return where().count(); }

    public void execute() { where().execute(); }

    public Where<T> async() { return where().async(); }
}
