/*
 * Per-page PPT record holding the file MD5, page index, thumbnail string and path, notes text, the
 * thumbnail_no/size/pages counters, a split-thumbnail map and a local user id. It extends
 * BaseModel. Most fields are public and also have getters and setters, so callers may use either.
 * No method validates or derives anything.
 */
package com.torletia.app.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Map;

public class PptPageDetail extends BaseModel {

    /**
     * Integer-keyed map of strings. It stays null until set, so callers must check for null before
     * iterating.
     */
    public Map<Integer, String> splitePptPageThumbnailMap; //分割缩略图

    public int thumbnail_no;

    public int thumbnail_size;

    public int thumbnail_pages;

    public String Md5;

    public int pageindex;

    /**
     * Package-private, unlike the public fields, so code outside this package can reach it only
     * through getLocalUserId and setLocalUserId.
     */
    long localUserId;

    public String thumbnail;//缩略图

    public String notes;   //笔记内容

    public String thumbnailPath;  //缩略图存放路径

    public int getPageindex() {
        return pageindex;
    }

    public String getMd5() {
        return Md5;
    }

    public long getLocalUserId() {
        return localUserId;
    }

    public void setLocalUserId(long localUserId) {
        this.localUserId = localUserId;
    }


    public Map<Integer, String> getSplitePptPageThumbnailMap() {
        return splitePptPageThumbnailMap;
    }

    public void setSplitePptPageThumbnailMap(Map<Integer, String> splitePptPageThumbnailMap) {
        this.splitePptPageThumbnailMap = splitePptPageThumbnailMap;
    }


    public int getThumbnail_no() {
        return thumbnail_no;
    }

    public void setThumbnail_no(int thumbnail_no) {
        this.thumbnail_no = thumbnail_no;
    }

    public int getThumbnail_size() {
        return thumbnail_size;
    }

    public void setThumbnail_size(int thumbnail_size) {
        this.thumbnail_size = thumbnail_size;
    }

    public int getThumbnail_pages() {
        return thumbnail_pages;
    }

    public void setThumbnail_pages(int thumbnail_pages) {
        this.thumbnail_pages = thumbnail_pages;
    }

    public void setMd5(String md5) {
        Md5 = md5;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public String toString() {
        // Leaves out the split-thumbnail map and the thumbnail_no, thumbnail_size and
        // thumbnail_pages counters, so log output will not show them. BaseModel's own toString is
        // appended at the end.
        return "PptPageDetail{" +
                "localUserId=" + localUserId +
                ", Md5='" + Md5 + '\'' +
                ", pageindex=" + pageindex +
                ", thumbnail='" + thumbnail + '\'' +
                ", notes='" + notes + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                "} " + super.toString();
    }
}
