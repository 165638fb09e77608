// Stand-in for DBFlow 4 (not served): DELETE FROM a table, optionally with a WHERE.
package com.raizlabs.android.dbflow.sql.language;

public class Delete implements Query {

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(this, table);
    }

    @Override
    public String getQuery() {
        return "DELETE";
    }
}
