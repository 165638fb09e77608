/*
 * Holds four login values, each behind a get/set pair: a user type id, a cloud id and an app type
 * as strings, plus user info as an untyped Object.
 */
package com.torletia.app.model;

public class SignlarLoginData {
    String UserTypeID;

    public String getUserTypeID() {
        return UserTypeID;
    }

    public void setUserTypeID(String userTypeID) {
        UserTypeID = userTypeID;
    }

    public String getCloudID() {
        return CloudID;
    }

    public void setCloudID(String cloudID) {
        CloudID = cloudID;
    }

    public Object getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(Object userInfo) {
        UserInfo = userInfo;
    }

    String CloudID;
    /**
     * Declared as Object, so the getter returns it uncast and callers must know its real type.
     */
    Object UserInfo;
String AppType;

    public String getAppType() {
        return AppType;
    }

    public void setAppType(String appType) {
        AppType = appType;
    }
}
