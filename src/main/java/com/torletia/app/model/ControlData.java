/*
 * Serializable bean that carries the state of one shown document and its window. That state is the
 * title, target user id, page count and current page index, file MD5, per-page PPT details, a
 * session id, an app type, a file target, a start token and window descriptors. Every field is
 * private, and each has a plain getter/setter pair with no checks, defaults or derived values. The
 * nested MainWindowBean and HwndBean also implement Serializable, so they do not stop a
 * ControlData from being Java-serialized.
 */
package com.torletia.app.model;

import java.io.Serializable;
import java.util.List;

public class ControlData implements Serializable {

    private String Title;

    private String toUsetId;

    /**
     * 传过来的总页数
     */
    private int PageCount;

    /**
     * No range check is made, so a setter can store an index outside 0 to PageCount-1, or a
     * negative one.
     */
    private int PageIndex;

    /**
     * 文件md5
     */
    private String FileMd5;

    /**
     * Ppt相关信息
     */
    private List<PptPageDetail> PptPageDetails;

    private String ContectId;

    private String AppType;

    private String FileTarget;

    /**
     * Stays null until setMainWindow is called, so callers must handle a missing main-window
     * descriptor.
     */
    private MainWindowBean MainWindow;
    private String StartToken;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getToUsetId() {
        return toUsetId;
    }

    public void setToUsetId(String toUsetId) {
        this.toUsetId = toUsetId;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    /**
     * The accessor pair is named Md5, while the field it reads and writes is FileMd5.
     */
    public String getMd5() {
        return FileMd5;
    }

    public void setMd5(String md5) {
        FileMd5 = md5;
    }

    public List<PptPageDetail> getPptPageDetails() {
        return PptPageDetails;
    }

    public void setPptPageDetails(List<PptPageDetail> pptPageDetails) {
        PptPageDetails = pptPageDetails;
    }

    public String getContectId() {
        return ContectId;
    }

    public void setContectId(String contectId) {
        ContectId = contectId;
    }

    public String getAppType() {
        return AppType;
    }

    public void setAppType(String appType) {
        AppType = appType;
    }

    public String getFileTarget() {
        return FileTarget;
    }

    public void setFileTarget(String fileTarget) {
        FileTarget = fileTarget;
    }

    public MainWindowBean getMainWindow() {
        return MainWindow;
    }

    public void setMainWindow(MainWindowBean mainWindow) {
        MainWindow = mainWindow;
    }

    public String getStartToken() {
        return StartToken;
    }

    public void setStartToken(String startToken) {
        StartToken = startToken;
    }

    /**
     * The element type is a wildcard, so callers must cast each element to whatever type they
     * expect.
     */
    public List<?> getOtherWindows() {
        return OtherWindows;
    }

    public void setOtherWindows(List<?> otherWindows) {
        OtherWindows = otherWindows;
    }

    private List<?> OtherWindows;

    /**
     * Window descriptor holding a handle wrapper, a title and the InMN flag, all stored as given.
     */
    public static class MainWindowBean implements Serializable {

        private HwndBean Hwnd;
        private String Title;
        private boolean InMN;

        public HwndBean getHwnd() {
            return Hwnd;
        }

        public void setHwnd(HwndBean hwnd) {
            Hwnd = hwnd;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public boolean isInMN() {
            return InMN;
        }

        public void setInMN(boolean inMN) {
            InMN = inMN;
        }

        /**
         * Wraps a single int value, which holds the window handle as a plain number.
         */
        public static class HwndBean implements Serializable {
            private int value;

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }
    }
}
