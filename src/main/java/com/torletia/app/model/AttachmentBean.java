/*
 * Plain data holder for one stored file's metadata, shaped like the sample record in its field
 * comment. It has private fields with getter/setter pairs and no validation or conversion. Most
 * fields are Strings, so a null in the sample stays null here. The two int fields, fileSize and
 * isMedia, default to 0 and cannot hold null.
 */
package com.torletia.app.model;

public class AttachmentBean {

    /**
     * id : 1621320408224249106028031
     * attachmentName : 1801938978800418179.jpeg
     * description : null
     * userId : null
     * fileSize : 13139
     * ext : jpeg
     * isMedia : 0
     * mimeType : image/jpeg
     * storageId : 1621320408220368567655964
     * previewStorageId : null
     * sourceId : null
     * sourcePic : null
     * sourceStatus : D
     * sourceUrl : null
     * sourceDuration : null
     * uploadTime : 2022-04-27 15:13:50
     * modifyTime : 2022-04-27 15:13:50
     * browseCount : null
     * downloadCount : null
     * isDel : N
     * fileMogilefsUrl : null
     * cfileMogilefsUrl : null
     * newMediaPic : null
     * newMediaDuration : null
     * newMediaUrl : null
     * newMediaId : null
     * fileMogilefsUploadstate : null
     * cfileMogilefsUploadstate : null
     */

    private String id;
    /**
     * A String because the 25-digit sample id is larger than a long's maximum of
     * 9,223,372,036,854,775,807.
     */
    private String attachmentName;
    private String description;
    private String userId;
    /**
     * An int holds at most 2,147,483,647.
     */
    private int fileSize;
    /**
     * Kept apart from attachmentName and mimeType; in the sample all three agree on jpeg, but
     * nothing here keeps them consistent.
     */
    private String ext;
    /**
     * An int flag, 0 in the sample, while isDel below uses a letter code, "N".
     */
    private int isMedia;
    private String mimeType;
    /**
     * Same 25-digit form as id, so also a String.
     */
    private String storageId;
    private String previewStorageId;
    private String sourceId;
    private String sourcePic;
    /**
     * Letter code, "D" in the sample, stored as given.
     */
    private String sourceStatus;
    private String sourceUrl;
    private String sourceDuration;
    /**
     * Text such as "yyyy-MM-dd HH:mm:ss" as in the sample; no date parsing happens here.
     */
    private String uploadTime;
    private String modifyTime;
    /**
     * Counts kept as Strings, so null, as in the sample, stays null instead of becoming 0.
     */
    private String browseCount;
    private String downloadCount;
    private String isDel;
    /**
     * Each URL field pairs with an upload-state field further down; none is cross-checked.
     */
    private String fileMogilefsUrl;
    private String cfileMogilefsUrl;
    /**
     * Four related fields, all null in the sample.
     */
    private String newMediaPic;
    private String newMediaDuration;
    private String newMediaUrl;
    private String newMediaId;
    private String fileMogilefsUploadstate;
    private String cfileMogilefsUploadstate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Accepts any int, including negatives.
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getIsMedia() {
        return isMedia;
    }

    /**
     * No range check; any int is stored.
     */
    public void setIsMedia(int isMedia) {
        this.isMedia = isMedia;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public String getPreviewStorageId() {
        return previewStorageId;
    }

    public void setPreviewStorageId(String previewStorageId) {
        this.previewStorageId = previewStorageId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourcePic() {
        return sourcePic;
    }

    public void setSourcePic(String sourcePic) {
        this.sourcePic = sourcePic;
    }

    public String getSourceStatus() {
        return sourceStatus;
    }

    public void setSourceStatus(String sourceStatus) {
        this.sourceStatus = sourceStatus;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceDuration() {
        return sourceDuration;
    }

    public void setSourceDuration(String sourceDuration) {
        this.sourceDuration = sourceDuration;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(String browseCount) {
        this.browseCount = browseCount;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getIsDel() {
        return isDel;
    }

    /**
     * Any string is stored, not only the "N" in the sample.
     */
    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getFileMogilefsUrl() {
        return fileMogilefsUrl;
    }

    public void setFileMogilefsUrl(String fileMogilefsUrl) {
        this.fileMogilefsUrl = fileMogilefsUrl;
    }

    public String getCfileMogilefsUrl() {
        return cfileMogilefsUrl;
    }

    public void setCfileMogilefsUrl(String cfileMogilefsUrl) {
        this.cfileMogilefsUrl = cfileMogilefsUrl;
    }

    public String getNewMediaPic() {
        return newMediaPic;
    }

    public void setNewMediaPic(String newMediaPic) {
        this.newMediaPic = newMediaPic;
    }

    public String getNewMediaDuration() {
        return newMediaDuration;
    }

    public void setNewMediaDuration(String newMediaDuration) {
        this.newMediaDuration = newMediaDuration;
    }

    public String getNewMediaUrl() {
        return newMediaUrl;
    }

    public void setNewMediaUrl(String newMediaUrl) {
        this.newMediaUrl = newMediaUrl;
    }

    public String getNewMediaId() {
        return newMediaId;
    }

    public void setNewMediaId(String newMediaId) {
        this.newMediaId = newMediaId;
    }

    public String getFileMogilefsUploadstate() {
        return fileMogilefsUploadstate;
    }

    public void setFileMogilefsUploadstate(String fileMogilefsUploadstate) {
        this.fileMogilefsUploadstate = fileMogilefsUploadstate;
    }

    public String getCfileMogilefsUploadstate() {
        return cfileMogilefsUploadstate;
    }

    public void setCfileMogilefsUploadstate(String cfileMogilefsUploadstate) {
        this.cfileMogilefsUploadstate = cfileMogilefsUploadstate;
    }
}
