package com.torletia.app.model;

/**
 * Reply of api/note/queryNote (NoteApi). Nothing reads one yet.
 */
public class QueryResonseBean {
}
