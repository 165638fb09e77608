package com.torletia.app.model;

/**
 * Body of api/note/saveNote and editNote (NoteApi). Nothing builds one yet.
 */
public class NoteRequestBean {
}
