/*
 * Holder pairing a String code with a NoteBean, exposed only through getters and setters that do
 * no validation.
 */
package com.torletia.app.model;

public class NoteContent {

    private String code;
    private NoteBean note;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public NoteBean getNote() {
        return note;
    }

    public void setNote(NoteBean note) {
        this.note = note;
    }
}
