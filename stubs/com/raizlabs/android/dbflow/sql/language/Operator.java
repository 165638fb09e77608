// Stand-in for DBFlow 4 (not served): one "column <op> ?" condition with its bound value.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final T value;

    public Operator(String column, String operation, T value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    public T value() {
        return value;
    }

    /**
     * A null value binds as NULL, so "= NULL" and "!= NULL" match no row, as in SQL.
     */
    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column).append(operation).append('?');
        args.add(value);
    }
}
