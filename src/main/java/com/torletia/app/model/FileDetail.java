package com.torletia.app.model;

/**
 * FileInfoConfrimed payload {"md5":...}: the md5 of the presentation file.
 */
public class FileDetail {
    private String md5;

    public String getMd5() {
        return md5;
    }
}
