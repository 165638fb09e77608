/*
 * Holds four resource fields: rId, rName and rExt as strings and rSize as an int. MessageBodyBean
 * references it, and the accessors capitalise the r prefix, as in getRId.
 */
package com.torletia.app.model.socketio;

public class ResourceBean {

    private String rId;
    /**
     * rSize is an int, so it holds at most 2147483647 and reads 0 when unset.
     */
    private int rSize;
    private String rName;
    private String rExt;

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
