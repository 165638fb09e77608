/*
 * Simple model pairing a title with an int drawResource value. Both are set in the constructor and
 * can be changed later through setters.
 */
package com.torletia.app.model;

/**
 * 笔记添加控件模型
 */

public class NoteToolBean {

    public NoteToolBean(String title,int drawResource){

        this.title = title;
        this.drawResource = drawResource;
    }
    String title;
    int drawResource;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawResource() {
        return drawResource;
    }

    public void setDrawResource(int drawResource) {
        this.drawResource = drawResource;
    }
}
