package com.torletia.app.database;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torletia.app.model.Resource;
import com.torletia.app.model.Resource_Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Static DBFlow queries over the Resource table.
 */
public class ResourceDataStore {

    /**
     * The user's locally stored resources, newest first; never null.
     */
    public static List<Resource> queryByUserId(String userId) {
        List<Resource> list = SQLite.select().from(Resource.class)
                .where(Resource_Table.userId.eq(userId))
                .orderBy(Resource_Table.createdTime, false)
                .queryList();
        return list != null ? new ArrayList<>(list) : new ArrayList<Resource>();
    }
}
