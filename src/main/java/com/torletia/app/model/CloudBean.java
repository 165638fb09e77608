/*
 * Holds one cloud service's settings as plain string fields with getters and setters, plus a list
 * of SchoolInfo user types. Nothing here checks or derives values, so every field keeps whatever
 * was last set.
 */
package com.torletia.app.model;

import java.util.ArrayList;

public class CloudBean {
    /**
     * Starts as the string "0" rather than null, so getSupportCloudMode returns "0" until its
     * setter runs; every other string field here starts null.
     */
    String supportCloudMode = "0";
    String CloudName;

    /**
     * Sets only the name, the two hosts and the id. ClientID, ClientSecret, PlainText,
     * ForbidRegister and userTypes stay null until their setters are called.
     */
    public CloudBean(String cloudName, String cloudnotehost, String cloudaccounthost,String id) {
        CloudName = cloudName;
        Cloudnotehost = cloudnotehost;
        Cloudaccounthost = cloudaccounthost;
        CloudId = id;
    }

    String ClientID;
    String ClientSecret;
    String Cloudnotehost;
    String Cloudaccounthost;
    String CloudId;

    String PlainText;
    String ForbidRegister;
    ArrayList<SchoolInfo> userTypes;

    public ArrayList<SchoolInfo> getUserTypes() {
        return userTypes;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getUserTypes.
     */
    public void setUserTypes(ArrayList<SchoolInfo> userTypes) {
        this.userTypes = userTypes;
    }

    public String getCloudId() {
        return CloudId;
    }

    public void setCloudId(String cloudId) {
        CloudId = cloudId;
    }

    public String getPlainText() {
        return PlainText;
    }

    public void setPlainText(String plainText) {
        PlainText = plainText;
    }

    public String getForbidRegister() {
        return ForbidRegister;
    }

    public void setForbidRegister(String forbidRegister) {
        ForbidRegister = forbidRegister;
    }

    public String getSupportCloudMode() {
        return supportCloudMode;
    }

    public void setSupportCloudMode(String supportCloudMode) {
        this.supportCloudMode = supportCloudMode;
    }

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public String getClientSecret() {
        return ClientSecret;
    }

    public void setClientSecret(String clientSecret) {
        ClientSecret = clientSecret;
    }

    public String getCloudName() {
        return CloudName;
    }

    public void setCloudName(String cloudName) {
        CloudName = cloudName;
    }

    public String getCloudnotehost() {
        return Cloudnotehost;
    }

    public void setCloudnotehost(String cloudnotehost) {
        Cloudnotehost = cloudnotehost;
    }

    public String getCloudaccounthost() {
        return Cloudaccounthost;
    }

    public void setCloudaccounthost(String cloudaccounthost) {
        Cloudaccounthost = cloudaccounthost;
    }
}
