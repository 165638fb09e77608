// Stand-in for DBFlow 4 (not served): the head of a statement ("SELECT ...", "DELETE").
package com.raizlabs.android.dbflow.sql.language;

public interface Query {
    String getQuery();
}
