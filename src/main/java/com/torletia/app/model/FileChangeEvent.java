/*
 * Event pairing an int change type with the LocalFile it concerns. No type values are defined
 * here, and any int is accepted.
 */
package com.torletia.app.model;

/**
 * 更新本地
 */

public class FileChangeEvent {

    public FileChangeEvent(int type,LocalFile localFile) {
        this.type = type;
        this.localFile = localFile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    int type;

    public LocalFile getLocalFile() {
        return localFile;
    }

    public void setLocalFile(LocalFile localFile) {
        this.localFile = localFile;
    }

    LocalFile localFile;
}
