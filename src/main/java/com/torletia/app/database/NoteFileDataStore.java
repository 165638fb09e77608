/*
 * Looks up NoteFile rows by fileLocalId and deletes them either by noteId or all at once.
 */
package com.torletia.app.database;

import com.torletia.app.model.NoteFile;
import com.torletia.app.model.NoteFile_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class NoteFileDataStore {

    public static NoteFile getNoteFileById(String fileLocalId){
        return SQLite.select().from(NoteFile.class)
                .where(NoteFile_Table.fileLocalId.eq(fileLocalId))
                .querySingle();
    }

    /**
     * Matches on the noteId column, so every file row attached to that note is removed.
     */
    public static void deleteByResourceId(String noteId) {
        SQLite.delete().from(NoteFile.class)
                .where(NoteFile_Table.noteId.eq(noteId))
                .execute();
    }

    public static void deleteAllData() {
        SQLite.delete().from(NoteFile.class)
                .execute();
    }

}
