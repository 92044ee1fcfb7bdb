/*
 * Stand-in for the xUtils database library's Selector: which entity table to read, one
 * "column op value" condition and the column to order by. The value is bound as a ? argument.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    final Class<?> entityType;
    String whereColumn;
    String whereOperator;
    Object whereValue;
    String orderColumn;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** e.g. where("bookId", "=", 12); op is an SQL comparison operator. */
    public Selector where(String column, String op, Object value) {
        whereColumn = column;
        whereOperator = op;
        whereValue = value;
        return this;
    }

    public Selector orderBy(String column) {
        orderColumn = column;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE/ORDER BY part of the query, with a ? for the value. */
    public String toSqlTail() {
        StringBuilder sql = new StringBuilder();
        if (whereColumn != null) {
            sql.append(" WHERE \"").append(whereColumn).append("\" ").append(whereOperator).append(" ?");
        }
        if (orderColumn != null) {
            sql.append(" ORDER BY \"").append(orderColumn).append('"');
        }
        return sql.toString();
    }

    /** The bound arguments for toSqlTail(); booleans as 1/0, as they are stored. */
    public String[] getArgs() {
        if (whereColumn == null) {
            return new String[0];
        }
        Object value = whereValue instanceof Boolean ? (((Boolean) whereValue) ? 1 : 0) : whereValue;
        return new String[] { String.valueOf(value) };
    }
}
