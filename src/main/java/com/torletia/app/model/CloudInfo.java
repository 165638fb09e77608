/*
 * A persisted row that holds one cloudinfo string and an installed flag. It carries Gson names for
 * JSON and a BaseModel base for DBFlow saves, and CloudInfo_Table maps it to SQLite.
 */
package com.torletia.app.model;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class CloudInfo extends BaseModel {

    @SerializedName("cloudinfo")
    String cloudinfo = "";

    /**
     * Row key, written by CloudInfo_Table after an insert; its exists check treats 0 as not
     * stored.
     */
    long Id;

    @SerializedName("isInstalled")
    boolean isInstalled = false;  //安卓端是否已经安装过

    public String getCloudinfo() {
        return cloudinfo;
    }

    public void setCloudinfo(String cloudinfo) {
        this.cloudinfo = cloudinfo;
    }

    public CloudInfo(String cloudinfo) {
        this.cloudinfo = cloudinfo;
    }

    public CloudInfo() {
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }
}
