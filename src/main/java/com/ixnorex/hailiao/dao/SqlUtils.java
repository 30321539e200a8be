package com.ixnorex.hailiao.dao;

/**
 * Static helpers for building WHERE clauses as strings. There are no instances.
 */
final class SqlUtils {

    private SqlUtils() {
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL string literal.
     */
    static String escape(String value) {
        // A null value passes through as null. For example, O'Brien becomes O''Brien.
        return value == null ? null : value.replace("'", "''");
    }

}
