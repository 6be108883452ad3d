package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** Stand-in (DBFlow 4): column OP value. */
public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        if (value == null && ("=".equals(operation) || "!=".equals(operation))) {
            sql.append(column).append("=".equals(operation) ? " IS NULL" : " IS NOT NULL");
            return;
        }
        // DBFlow writes the value into the SQL as an escaped literal; this stub binds it as a ?
        // parameter.
        sql.append(column).append(' ').append(operation).append(" ?");
        args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value instanceof java.util.Date ? ((java.util.Date) value).getTime() : value);
    }
}
