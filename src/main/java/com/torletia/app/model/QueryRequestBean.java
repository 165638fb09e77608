package com.torletia.app.model;

/**
 * Body of api/note/queryNote (NoteApi): one page (from 1) of the user's cloud notes.
 */
public class QueryRequestBean {
    private String userId;
    private int pageNum;
    private int pageSize;

    public QueryRequestBean(String userId, int pageNum, int pageSize) {
        this.userId = userId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
