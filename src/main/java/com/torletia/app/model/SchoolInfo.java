/*
 * Holds four string fields read through Gson: two under explicit SerializedName keys and two under
 * their own field names. toString returns only the user type name.
 */
package com.torletia.app.model;

import com.google.gson.annotations.SerializedName;

public class SchoolInfo {
    /**
     * Maps the JSON key ID onto the field iD, which getID and setID expose.
     */
    @SerializedName("ID")
    private String iD;
    @SerializedName("UserTypeName")
    private String userTypeName;
    /**
     * No annotation, so Gson's default naming reads the key UserTag exactly as spelled.
     */
    private String UserTag;
    private String OrderByNum;

    public String getID() {
        return iD;
    }

    public void setID(String ID) {
        this.iD = ID;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public String getUserTag() {
        return UserTag;
    }

    public void setUserTag(String userTag) {
        UserTag = userTag;
    }

    public String getOrderByNum() {
        return OrderByNum;
    }

    public void setOrderByNum(String orderByNum) {
        OrderByNum = orderByNum;
    }

    /**
     * Returns only userTypeName, which is null if it was never set.
     */
    @Override
    public String toString() {
        return userTypeName;
    }
}
