/*
 * Holds four resource attributes with get/set pairs: an id, an integer size, a name and an
 * extension.
 */
package com.torletia.app.model;

public class ResourceBean {
    private String rId;
    /**
     * An int, so a size above Integer.MAX_VALUE cannot be held.
     */
    private int rSize;
    private String rName;
    private String rExt;

    public ResourceBean() {
    }


    public String getRId() {
        return rId;
    }

    public void setRId(String rId) {
        this.rId = rId;
    }

    public int getRSize() {
        return rSize;
    }

    public void setRSize(int rSize) {
        this.rSize = rSize;
    }

    public String getRName() {
        return rName;
    }

    public void setRName(String rName) {
        this.rName = rName;
    }

    public String getRExt() {
        return rExt;
    }

    public void setRExt(String rExt) {
        this.rExt = rExt;
    }
}
