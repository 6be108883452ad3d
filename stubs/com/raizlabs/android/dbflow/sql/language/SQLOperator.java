package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** Stand-in (DBFlow 4): a WHERE condition; appends SQL with ? placeholders and their values. */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
