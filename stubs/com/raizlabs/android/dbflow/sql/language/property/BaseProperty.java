package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.Collection;

/** Stand-in (DBFlow 4): a column, with the conditions callers build on it. */
public class BaseProperty<T> implements IProperty {
    protected final Class<?> table;
    protected final String name;

    public BaseProperty(Class<?> table, String columnName) {
        this.table = table;
        this.name = QueryBuilder.stripQuotes(columnName);
    }

    @Override public String getQuery() { return name.contains("(") ? name : QueryBuilder.quote(name); }

    @Override public String getCursorKey() { return name; }

    @Override public Class<?> getTable() { return table; }

    public Operator<T> eq(T value) { return new Operator<>(getQuery(), "=", value); }

    public Operator<T> is(T value) { return eq(value); }

    public Operator<T> notEq(T value) { return new Operator<>(getQuery(), "!=", value); }

    public Operator<T> isNot(T value) { return notEq(value); }

    public Operator<T> greaterThan(T value) { return new Operator<>(getQuery(), ">", value); }

    public Operator<T> greaterThanOrEq(T value) { return new Operator<>(getQuery(), ">=", value); }

    public Operator<T> lessThan(T value) { return new Operator<>(getQuery(), "<", value); }

    public Operator<T> lessThanOrEq(T value) { return new Operator<>(getQuery(), "<=", value); }

    public Operator<T> like(String value) { return new Operator<>(getQuery(), "LIKE", value); }

    /**
     * DBFlow returns an Operator.In here, but this stub returns a bare SQLOperator that writes one
     * ? per value and adds each value to args.
     */
    public com.raizlabs.android.dbflow.sql.language.SQLOperator in(Collection<T> values) {
        return (sql, args) -> {
            sql.append(getQuery()).append(" IN (");
            int i = 0;
            for (T v : values) {
                sql.append(i++ == 0 ? "?" : ",?");
                args.add(v);
            }
            sql.append(')');
        };
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
