// Stand-in for DBFlow 4 (not served): a column that queries can name (ORDER BY, COUNT).
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /**
     * The quoted column name as it appears in SQL.
     */
    String getQuery();

    Class<?> getTable();
}
