package com.torletia.www.whiteboardlibrary.log.event.entry;

import com.torletia.www.whiteboardlibrary.com.starc.log.RecordJson;

/**
 * RecordJson under the whiteboard screen's name: one board log entry (label, board id, text,
 * type, type id).
 */
public class BoardLogEntry extends RecordJson {

    public BoardLogEntry(String comment, String lessoneventguid, String lessonText, int type, int lessontypeid) {
        super(comment, lessoneventguid, lessonText, type, lessontypeid);
    }
}
