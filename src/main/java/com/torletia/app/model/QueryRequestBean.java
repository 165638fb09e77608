package com.torletia.app.model;

/**
 * Body of api/note/queryNote (NoteApi). Nothing builds one yet.
 */
public class QueryRequestBean {
}
