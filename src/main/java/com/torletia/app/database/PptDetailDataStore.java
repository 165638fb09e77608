/*
 * Per-page PptPageDetail rows are keyed by the Md5 column plus a page index; the surl argument is
 * compared against Md5.
 */
package com.torletia.app.database;

import com.torletia.app.model.PptPageDetail;
import com.torletia.app.model.PptPageDetail_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class PptDetailDataStore {

    /**
     * Returns the row for one page, or null when that page of the file is not stored.
     */
    public static PptPageDetail queryFile(String surl,int index){
        return  SQLite.select().from(PptPageDetail.class)
                .where(PptPageDetail_Table.Md5.eq(surl))
                .and(PptPageDetail_Table.pageindex.eq(index))
                .querySingle();
    }

    /**
     * Returns every stored page for that key, with no ordering requested.
     */
    public static List<PptPageDetail> queryFileByMd5(String surl){
        return  SQLite.select().from(PptPageDetail.class)
                .where(PptPageDetail_Table.Md5.eq(surl))
                .queryList();
    }

    public static void clearAllData() {
        SQLite.delete().from(PptPageDetail.class).execute();
    }

}
