package com.torletia.app.ui.imgsel.config;

import java.io.Serializable;

/**
 * Options of the image picker, handed to MyPictureSelectActivity as the "config" extra.
 * A colour or icon of -1 means unset: the layout's default stays.
 */
public class ImageSelectConfig implements Serializable {
    public boolean multiSelect = true;
    public String confirmText;
    public int statusBarColor = -1;
    public int backIconRes = -1;
    public String title;
    public int titleTextColor = -1;
    public int titleBarColor = -1;
    public String folderName;
    public boolean cropEnabled;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 400;
    public int outputY = 400;
    public boolean showCamera = true;
    public boolean keepSelection;
    public int maxCount = 9;

    protected ImageSelectConfig() {
    }

    public ImageSelectConfig(ConfigBuilder b) {
        multiSelect = b.multiSelect;
        confirmText = b.confirmText;
        statusBarColor = b.statusBarColor;
        backIconRes = b.backIconRes;
        title = b.title;
        titleTextColor = b.titleTextColor;
        titleBarColor = b.titleBarColor;
        folderName = b.folderName;
        cropEnabled = b.cropEnabled;
        aspectX = b.aspectX;
        aspectY = b.aspectY;
        outputX = b.outputX;
        outputY = b.outputY;
        showCamera = b.showCamera;
        keepSelection = b.keepSelection;
        maxCount = b.maxCount;
    }

    /**
     * Collects the options; the setter pairs (setCrop/setNeedCrop, setConfirmText/setButtonText,
     * ...) are the two naming sets callers use for the same field.
     */
    public static class ConfigBuilder extends ImageSelectConfig {
        public void setMultiSelect(boolean multiSelect) { this.multiSelect = multiSelect; }
        public void setConfirmText(String text) { confirmText = text; }
        public void setButtonText(String text) { confirmText = text; }
        public void setBackIcon(int resId) { backIconRes = resId; }
        public void setTitle(String title) { this.title = title; }
        public void setTitleTextColor(int color) { titleTextColor = color; }
        public void setBackgroundColor(int color) { titleBarColor = color; }
        public void setTitleBarColor(int color) { titleBarColor = color; }
        public void setFolderName(String name) { folderName = name; }
        public void setAllImagesText(String name) { folderName = name; }
        public void setCrop(boolean crop) { cropEnabled = crop; }
        public void setNeedCrop(boolean crop) { cropEnabled = crop; }
        public void setShowCamera(boolean show) { showCamera = show; }
        public void setNeedCamera(boolean show) { showCamera = show; }
        public void setKeepSelection(boolean keep) { keepSelection = keep; }
        public void setMaxCount(int max) { maxCount = max; }
        public void setMaxNum(int max) { maxCount = max; }

        public void setCropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
        }
    }
}
