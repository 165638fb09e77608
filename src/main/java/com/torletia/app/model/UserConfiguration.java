/*
 * Holds a user's text size string plus the width, colour and type used for note strokes. Width
 * starts at 3, and the other fields start at the language defaults.
 */
package com.torletia.app.model;

public class UserConfiguration {
    public String suitableTextSize;
    //  表示笔迹的宽度
    public int noteStrokeWidth = 3;
    //  表示笔迹的颜色
    public String noteStrokeColor;
    //  表示笔迹的类型
    public int noteStrokeType;

    /**
     * Leaves suitableTextSize and noteStrokeColor null, noteStrokeWidth at 3 and noteStrokeType at
     * 0.
     */
    public UserConfiguration() {
    }

    /**
     * Sets only the text size, so width stays 3, colour null and type 0.
     */
    public UserConfiguration(String suitableTextSize) {
        this.suitableTextSize = suitableTextSize;
    }

    public String getSuitableTextSize() {
        return suitableTextSize;
    }

    public void setSuitableTextSize(String suitableTextSize) {
        this.suitableTextSize = suitableTextSize;
    }

    public int getNoteStrokeWidth() {
        return noteStrokeWidth;
    }

    public void setNoteStrokeWidth(int noteStrokeWidth) {
        this.noteStrokeWidth = noteStrokeWidth;
    }

    public String getNoteStrokeColor() {
        return noteStrokeColor;
    }

    public void setNoteStrokeColor(String noteStrokeColor) {
        this.noteStrokeColor = noteStrokeColor;
    }

    public int getNoteStrokeType() {
        return noteStrokeType;
    }

    public void setNoteStrokeType(int noteStrokeType) {
        this.noteStrokeType = noteStrokeType;
    }
}
