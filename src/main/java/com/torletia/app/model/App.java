/*
 * Mutable record for one launchable entry: name, icon drawable and icon file name, and launch
 * Intent, which come from the constructors. It also holds optional id, URL, type, request code,
 * background colour and cloud flag, set later through setters. Fields are public and also have
 * matching accessors.
 */
package com.torletia.app.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class App {
    
    public String appurl;
    /**
     * Starts at -1 until setAppId is called, while the other int fields start at 0.
     */
    public int appId = -1;
    public String appName;
    public Drawable appIcon;
    public Intent activityIntent;
    public int backgroundDrawColor;
    public int requestCode;
    public int appType=0;
    public String iconfile;

    //是否支持云 0不支持 1支持
    public String supportCloudMode = "0";

    /**
     * Leaves backgroundDrawColor at 0, appId at -1, and appurl null.
     */
    public App(String appName,String iconfile, Drawable appIcon, Intent activityIntent){
        this.appName=appName;
        this.appIcon=appIcon;
        this.iconfile=iconfile;
        this.activityIntent=activityIntent;
    }

    /**
     * Same as the first constructor, plus the background colour.
     */
    public App(String appName,String iconfile, Drawable appIcon, Intent activityIntent
            , int backgroundDrawColor){
        this.appName=appName;
        this.appIcon=appIcon;
        this.iconfile =iconfile;
        this.backgroundDrawColor=backgroundDrawColor;
        this.activityIntent=activityIntent;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }


    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getIconfile() {
        return iconfile;
    }

    public void setIconfile(String iconfile) {
        this.iconfile = iconfile;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public Drawable getAppIcon() {
        return appIcon;
    }
    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
    public Intent getActivityIntent() {
        return activityIntent;
    }
    public void setActivityIntent(Intent activityIntent) {
        this.activityIntent = activityIntent;
    }
    public int getBackgroundDrawColor() {
        return backgroundDrawColor;
    }

    public void setBackgroundDrawColor(int backgroundDrawColor) {
        this.backgroundDrawColor = backgroundDrawColor;
    }

    public String getSupportCloudMode() {
        return supportCloudMode;
    }

    /**
     * Takes any string; nothing limits it to "0" or "1".
     */
    public void setSupportCloudMode(String supportCloudMode) {
        this.supportCloudMode = supportCloudMode;
    }
}
