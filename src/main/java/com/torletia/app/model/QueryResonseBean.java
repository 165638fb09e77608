package com.torletia.app.model;

import java.util.List;

/**
 * Reply of api/note/queryNote (NoteApi): the page's notes and whether another page follows.
 */
public class QueryResonseBean extends BaseResponse {
    private boolean hasNextPage;
    private List<NoteBean> notes;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<NoteBean> getNotes() {
        return notes;
    }
}
