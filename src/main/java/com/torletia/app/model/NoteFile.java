/*
 * Note attachment entity saved through DBFlow's BaseModel. NoteFile_Table maps fileId to column
 * fileLocalId, newNoteId to noteId and mLocalPath to localPath. Renaming a field therefore needs
 * matching changes in that adapter.
 */
package com.torletia.app.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * 笔记附件对象实体
 */

public class NoteFile extends BaseModel implements Serializable {

    /**
     * Public so the table adapter can write the generated key. The other fields are
     * package-private and are reached by the adapter in the same package.
     */
    public int id;
    String fileId;
    String newNoteId;
    String mLocalPath;
    /**
     * Defaults to an empty string, so a new NoteFile binds "" rather than NULL for url unless it
     * is set.
     */
    String url="";


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNewNoteId() {
        return newNoteId;
    }

    public void setNewNoteId(String newNoteId) {
        this.newNoteId = newNoteId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getmLocalPath() {
        return mLocalPath;
    }

    public void setmLocalPath(String mLocalPath) {
        this.mLocalPath = mLocalPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
