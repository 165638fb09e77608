// Stand-in for DBFlow 4 (not served): SELECT of all columns, of some columns, or COUNT.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select implements Query {
    private final String columns;

    public Select(IProperty... properties) {
        this.columns = properties.length == 0 ? "*" : join(properties);
    }

    Select(boolean count, IProperty... properties) {
        this.columns = "COUNT(" + (properties.length == 0 ? "*" : join(properties)) + ")";
    }

    private static String join(IProperty[] properties) {
        StringBuilder sb = new StringBuilder();
        for (IProperty property : properties) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(property.getQuery());
        }
        return sb.toString();
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(this, table);
    }

    @Override
    public String getQuery() {
        return "SELECT " + columns;
    }
}
