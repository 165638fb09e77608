/*
 * FileInfoConfrimed value {"md5":...}: the md5 of the presentation file.
 */
package com.torletia.app.model.socketio;

public class FileInfoConfrimedBean {
    private String md5;

    public String getMd5() {
        return md5;
    }
}
