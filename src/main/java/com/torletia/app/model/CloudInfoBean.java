package com.torletia.app.model;

import java.util.ArrayList;

/**
 * Gson form of the cloud list (cloudlist.txt, the CloudInfo row, R.raw.cloudlist). Also posted on
 * EventBus when a fresh list has been read. CloudServerModelHost is the Socket.IO relay host,
 * without a trailing "/".
 */
public class CloudInfoBean {
    private int version;
    private boolean force;
    private String androidMinSupportedVer;
    private String url;
    private String des;
    private ArrayList<CloudBean> cloudlist;
    private String CloudServerModelHost;

    public int getVersion() {
        return version;
    }

    public boolean isForce() {
        return force;
    }

    public String getAndroidMinSupportedVer() {
        return androidMinSupportedVer;
    }

    public String getUrl() {
        return url;
    }

    public String getDes() {
        return des;
    }

    public ArrayList<CloudBean> getCloudlist() {
        return cloudlist;
    }

    public String getCloudServerModelHost() {
        return CloudServerModelHost;
    }
}
