package com.torletia.app.model;

import android.text.Html;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.File;
import java.io.Serializable;

/**
 * A cloud or local item of the recent list (`Resource` table): resourceType 0 note, 1 audio,
 * 2 photo, 3 whiteboard, 4 video, anything else a link. Screens pass it as the "resource" extra.
 */
public class Resource extends BaseModel implements Serializable {

    /**
     * Longest plain-text abstract shown for a note.
     */
    private static final int ABSTRACT_LENGTH = 200;

    Long id;
    String ResourceId;
    String userId;
    String title;
    String content;
    int resourceType;
    String path;
    String thumbnailPath;
    String filename;
    boolean isChange;
    boolean isUploaded;
    long createdTime;
    long updatedTime;
    long publicTime;
    String position;
    String source;
    String videosourceurl;
    String videoimage;

    /**
     * Filled by translateNoteAbstract(); not a column.
     */
    private transient String noteAbstract;

    public Resource() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The title, else the file name, else the name of the file at path.
     */
    public String getListTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (!TextUtils.isEmpty(filename)) {
            return filename;
        }
        if (!TextUtils.isEmpty(path)) {
            return new File(path).getName();
        }
        return "无标题";
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        noteAbstract = null;
    }

    public String getResourceId() {
        return ResourceId;
    }

    public void setResourceId(String resourceId) {
        ResourceId = resourceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getVideoimage() {
        return videoimage;
    }

    public String getVideosourceurl() {
        return videosourceurl;
    }

    public void setVideosourceurl(String videosourceurl) {
        this.videosourceurl = videosourceurl;
    }

    public void setVideoimage(String videoimage) {
        this.videoimage = videoimage;
    }

    public long getCreatedTimeVal() {
        return createdTime;
    }

    public void setCreatedTimeVal(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setUpdatedTimeVal(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    /**
     * Turns the note's HTML content into a short plain-text abstract (tags and images dropped,
     * line breaks kept), ready for Html.fromHtml.
     */
    public void translateNoteAbstract() {
        String text = TextUtils.isEmpty(content) ? "" : Html.fromHtml(content).toString()
                .replace("\uFFFC", "").trim();
        if (text.length() > ABSTRACT_LENGTH) {
            text = text.substring(0, ABSTRACT_LENGTH) + "…";
        }
        noteAbstract = TextUtils.htmlEncode(text).replace("\n", "<br>");
    }

    public String getNoteAbstract() {
        if (noteAbstract == null) {
            translateNoteAbstract();
        }
        return noteAbstract;
    }
}
