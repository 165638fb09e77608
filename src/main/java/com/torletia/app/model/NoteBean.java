package com.torletia.app.model;

/**
 * One cloud note (NoteApi.queryNote, queryNoteByUuid). type is the Resource type (0 note, 1 audio,
 * 2 photo, 3 whiteboard, 4 video, other link); url is the file (or, for a link, the page) address;
 * times are epoch milliseconds.
 */
public class NoteBean {
    private String uuid;
    private String title;
    private String content;
    private int type;
    private String url;
    private String thumbnail;
    private String videoUrl;
    private String videoImage;
    private long createTime;
    private long updateTime;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
