package com.raizlabs.android.dbflow.sql;

/** Stand-in (DBFlow 4): SQL name quoting. */
public class QueryBuilder {
    private static final char QUOTE = '`';

    public static String quote(String name) {
        return QUOTE + name.replace(".", "`.`") + QUOTE;
    }

    public static boolean isQuoted(String name) {
        return name != null && name.length() > 1 && name.charAt(0) == QUOTE && name.charAt(name.length() - 1) == QUOTE;
    }

    public static String quoteIfNeeded(String name) {
        if (name == null || isQuoted(name) || name.equals("*") || name.contains("(")) return name;
        return quote(name);
    }

    public static String stripQuotes(String name) {
        return isQuoted(name) ? name.substring(1, name.length() - 1) : name;
    }
}
