// Stand-in for DBFlow 4 (not served): WHERE (AND of conditions), ORDER BY, LIMIT and the calls that
// run the statement. Values are always bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<TModel> {
    private final From<TModel> from;
    private final OperatorGroup operatorGroup = OperatorGroup.nonGroupingClause();
    private final List<String> orderBys = new ArrayList<>();
    private int limit = -1;

    public Where(From<TModel> from, SQLOperator... conditions) {
        this.from = from;
        for (SQLOperator condition : conditions) {
            operatorGroup.and(condition);
        }
    }

    public Where<TModel> and(SQLOperator condition) {
        operatorGroup.and(condition);
        return this;
    }

    public Where<TModel> orderBy(IProperty property, boolean ascending) {
        orderBys.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<TModel> limit(int count) {
        this.limit = count;
        return this;
    }

    private String build(String head, int rowLimit, List<Object> args) {
        StringBuilder sql = new StringBuilder(head).append(" FROM ").append(from.getTableName());
        if (!operatorGroup.isEmpty()) {
            sql.append(" WHERE ");
            operatorGroup.appendConditionToQuery(sql, args);
        }
        for (int i = 0; i < orderBys.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orderBys.get(i));
        }
        if (rowLimit >= 0) {
            sql.append(" LIMIT ").append(rowLimit);
        }
        return sql.toString();
    }

    public String getQuery() {
        return build(from.getQueryBuilderBase().getQuery(), limit, new ArrayList<Object>());
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(from.getTable());
    }

    private List<TModel> query(int rowLimit) {
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(from.getTable());
        List<Object> args = new ArrayList<>();
        String sql = build(from.getQueryBuilderBase().getQuery(), rowLimit, args);
        List<TModel> models = new ArrayList<>();
        FlowCursor cursor = database().rawQuery(sql, args.toArray());
        try {
            while (cursor.moveToNext()) {
                models.add(adapter.loadFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public List<TModel> queryList() {
        return query(limit);
    }

    /**
     * The first row, or null when none matches.
     */
    public TModel querySingle() {
        List<TModel> models = query(limit < 0 ? 1 : limit);
        return models.isEmpty() ? null : models.get(0);
    }

    /**
     * Runs the statement for its effect (a DELETE removes the matching rows).
     */
    public void execute() {
        if (from.getQueryBuilderBase() instanceof Delete) {
            List<Object> args = new ArrayList<>();
            DatabaseStatement statement = database().compileStatement(build("DELETE", limit, args));
            try {
                statement.bindAll(args.toArray());
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } else {
            query(limit);
        }
    }

    public long count() {
        return count(database());
    }

    /**
     * The number of rows the WHERE matches.
     */
    public long count(DatabaseWrapper databaseWrapper) {
        List<Object> args = new ArrayList<>();
        DatabaseStatement statement = databaseWrapper.compileStatement(build("SELECT COUNT(*)", -1, args));
        try {
            statement.bindAll(args.toArray());
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    public boolean hasData() {
        return hasData(database());
    }

    public boolean hasData(DatabaseWrapper databaseWrapper) {
        return count(databaseWrapper) > 0;
    }
}
