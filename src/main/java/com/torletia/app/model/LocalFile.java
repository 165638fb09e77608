package com.torletia.app.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A file of the local file index (`LocalFile` table). type is 1 for documents, 2 for audio/video,
 * anything else for other; yearAndMouth is the month key the lists are grouped by.
 */
public class LocalFile extends BaseModel {

    int id;
    String fileName;
    long fileSize;
    long time;
    String filePath;
    String Md5;
    String userId;
    int type;
    String yearAndMouth;

    public LocalFile() {
    }

    public String getYearAndMouth() {
        return yearAndMouth;
    }
}
