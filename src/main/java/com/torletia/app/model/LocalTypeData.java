package com.torletia.app.model;

/**
 * One category tab of the local files: its label, type code (0 all, 1 documents, 2 audio/video,
 * 3 other) and number of files.
 */
public class LocalTypeData {

    String name;
    int type;
    int count;

    public LocalTypeData(String name, int type, int count) {
        this.name = name;
        this.type = type;
        this.count = count;
    }
}
