// Stand-in for DBFlow 4 (not served): a query with its table; the query methods run it with no WHERE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public class From<TModel> {
    private final Query queryBase;
    private final Class<TModel> table;

    public From(Query queryBase, Class<TModel> table) {
        this.queryBase = queryBase;
        this.table = table;
    }

    public Query getQueryBuilderBase() {
        return queryBase;
    }

    public Class<TModel> getTable() {
        return table;
    }

    public String getTableName() {
        return FlowManager.getModelAdapter(table).getTableName();
    }

    public Where<TModel> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    public Where<TModel> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public Where<TModel> limit(int count) {
        return where().limit(count);
    }

    public List<TModel> queryList() {
        return where().queryList();
    }

    public TModel querySingle() {
        return where().querySingle();
    }

    public void execute() {
        where().execute();
    }

    public long count() {
        return where().count();
    }

    public boolean hasData(DatabaseWrapper databaseWrapper) {
        return where().hasData(databaseWrapper);
    }
}
