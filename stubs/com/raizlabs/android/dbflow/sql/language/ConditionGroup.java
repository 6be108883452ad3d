package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (DBFlow 4): conditions joined with AND / OR. */
public class ConditionGroup implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<String> joins = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public static ConditionGroup clause(SQLOperator... conditions) {
        ConditionGroup g = new ConditionGroup();
        for (SQLOperator c : conditions) g.and(c);
        return g;
    }

    public ConditionGroup and(SQLOperator condition) {
        return add("AND", condition);
    }

    public ConditionGroup or(SQLOperator condition) {
        return add("OR", condition);
    }

    public ConditionGroup andAll(SQLOperator... list) {
        for (SQLOperator c : list) and(c);
        return this;
    }

    private ConditionGroup add(String join, SQLOperator condition) {
        if (condition != null) {
            conditions.add(condition);
            joins.add(join);
        }
        return this;
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        // DBFlow puts parentheses around any non-empty group by default, but this stub adds them
        // only when the group holds two or more conditions.
        if (conditions.size() > 1) sql.append('(');
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) sql.append(' ').append(joins.get(i)).append(' ');
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        if (conditions.size() > 1) sql.append(')');
    }
}
