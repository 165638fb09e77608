/*
 * Plain data holder for one tool entry: URL, name, id, type, icon file, cloud ids, roles and
 * cloud-support flag. It has private fields and getter/setter pairs with no checks. Every field is
 * null or 0 until its setter runs.
 */
package com.torletia.app.model;

import java.util.ArrayList;

public class AppInfoBean {

    private String url;
    private String toolname;
    private ArrayList<Integer> cloudIds;
    private int toolId;
    private ArrayList<Integer> roles;
    private String iconfile;
    private int toolType;
    //是否支持云 0不支持 1支持
    private String supportCloudMode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setToolname(String toolname) {
        this.toolname = toolname;
    }

    public String getToolname() {
        return toolname;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setCloudIds(ArrayList<Integer> cloudIds) {
        this.cloudIds = cloudIds;
    }

    public ArrayList<Integer> getCloudIds() {
        return cloudIds;
    }

    public void setToolId(int toolId) {
        this.toolId = toolId;
    }

    public int getToolId() {
        return toolId;
    }

    /**
     * Also stored by reference, like cloudIds.
     */
    public void setRoles(ArrayList<Integer> roles) {
        this.roles = roles;
    }

    public ArrayList<Integer> getRoles() {
        return roles;
    }

    public void setIconfile(String iconfile) {
        this.iconfile = iconfile;
    }

    public String getIconfile() {
        return iconfile;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    public int getToolType() {
        return toolType;
    }

    /**
     * Unlike App, this has no "0" default and stays null until set.
     */
    public String getSupportCloudMode() {
        return supportCloudMode;
    }

    public void setSupportCloudMode(String supportCloudMode) {
        this.supportCloudMode = supportCloudMode;
    }


}
