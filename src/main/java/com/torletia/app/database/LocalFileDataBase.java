/*
 * Reads one user's LocalFile rows, newest first by time, in two shapes: per-category counts for a
 * type picker, and the files of one category grouped by a year-month key. Category 0 is
 * everything, 1 and 2 are those stored type values, and 3 is every other type. The counts carry
 * the same ids that getLocalFilesByType accepts. Exceptions are swallowed, so callers get a
 * partial or empty result instead of a failure.
 */
package com.torletia.app.database;

import com.torletia.app.model.LocalFile;
import com.torletia.app.model.LocalFile_Table;
import com.torletia.app.model.LocalTypeData;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalFileDataBase {

    /**
     * Adds four entries in fixed order with ids 0 to 3, each count being the size of a full query
     * result. If a later query throws, the entries already added are still returned. Example:
     * files of types 1, 1, 2, 4 and 7 give counts 5, 2, 1 and 2.
     */
    public static ArrayList<LocalTypeData>  getLocalFilesTypeBy(String userId){
        ArrayList<LocalTypeData> typeDatas=new ArrayList<>();
        try {

          ArrayList<LocalFile> sum = new ArrayList<>();
          sum.addAll(SQLite.select().from(LocalFile.class).where(LocalFile_Table.userId.eq(userId)).orderBy(LocalFile_Table.time, false).queryList());
          typeDatas.add(new LocalTypeData("全部", 0, sum.size()));

          List<LocalFile> documents = SQLite.select().from(LocalFile.class).where(LocalFile_Table.userId.eq(userId)).and(LocalFile_Table.type.eq(1)).orderBy(LocalFile_Table.time, false).queryList();
          typeDatas.add(new LocalTypeData("文档", 1, documents.size()));

          List<LocalFile> audios = SQLite.select().from(LocalFile.class).where(LocalFile_Table.userId.eq(userId)).and(LocalFile_Table.type.eq(2)).orderBy(LocalFile_Table.time, false).queryList();
          typeDatas.add(new LocalTypeData("音视频", 2, audios.size()));

          // Excluding types 1 and 2 makes this the remainder, so for the example above 2 + 1 + 2
          // equals the total of 5.
          List<LocalFile> other = SQLite.select().from(LocalFile.class).where(LocalFile_Table.userId.eq(userId)).and(LocalFile_Table.type.notEq(1)).and(LocalFile_Table.type.notEq(2)).orderBy(LocalFile_Table.time, false).queryList();
          typeDatas.add(new LocalTypeData("其他", 3, other.size()));

        } catch (Exception e) {
        }
        return typeDatas;
    }


    /**
     * A type of 0 returns every file and 3 returns the remainder; any other value is matched
     * directly against the type column, so 5 returns only type-5 rows. HashMap gives the
     * year-month keys no order, but each list keeps the newest-first order of the query.
     */
    public static HashMap<String, List<LocalFile>>  getLocalFilesByType(int type,String userId){
        try {
          HashMap<String, List<LocalFile>> hashMap=new HashMap<>();
          if (type == 0) {
            List<LocalFile> sum = new ArrayList<>();
            sum.addAll(SQLite.select().from(LocalFile.class).where(LocalFile_Table.userId.eq(userId)).orderBy(LocalFile_Table.time, false).queryList());

            for (LocalFile s : sum) {
              String ym = s.getYearAndMouth();
              // Appends to the month's existing list or starts a new one; because rows arrive
              // sorted, each list stays newest first.
              if (hashMap.containsKey(ym)) {
                hashMap.get(ym).add(s);
              } else {
                List<LocalFile> localFiles = new ArrayList<>();
                localFiles.add(s);
                hashMap.put(ym, localFiles);
              }
            }

          } else if (type == 3) {
            List<LocalFile> other = SQLite.select().from(LocalFile.class).where(LocalFile_Table.userId.eq(userId)).and(LocalFile_Table.type.notEq(1)).and(LocalFile_Table.type.notEq(2)).orderBy(LocalFile_Table.time, false).queryList();
            for (LocalFile s : other) {
              String ym = s.getYearAndMouth();
              if (hashMap.containsKey(ym)) {
                hashMap.get(ym).add(s);
              } else {
                List<LocalFile> localFiles = new ArrayList<>();
                localFiles.add(s);
                hashMap.put(ym, localFiles);
              }
            }
          } else {
            List<LocalFile> localFileList = SQLite.select().from(LocalFile.class).where(LocalFile_Table.userId.eq(userId)).and(LocalFile_Table.type.eq(type)).orderBy(LocalFile_Table.time, false).queryList();
            for (LocalFile s : localFileList) {
              String ym = s.getYearAndMouth();
              if (hashMap.containsKey(ym)) {
                hashMap.get(ym).add(s);
              } else {
                List<LocalFile> localFiles = new ArrayList<>();
                localFiles.add(s);
                hashMap.put(ym, localFiles);
              }
            }
          }
          return hashMap;
        } catch (Exception e) {
            // Any exception yields an empty map, never a partly filled one.
            return new HashMap<>();
        }
    }

}
