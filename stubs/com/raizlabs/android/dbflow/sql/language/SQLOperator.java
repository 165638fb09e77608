// Stand-in for DBFlow 4 (not served): a piece of a WHERE clause; values go to args, the SQL gets "?".
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
