package com.torletia.app.model;

import java.util.ArrayList;

/**
 * EventBus event carrying the tool list visible to the current cloud and role.
 */
public class AppInfoBeanEvent {
    private ArrayList<AppInfoBean> appInfoBeans;

    public AppInfoBeanEvent(ArrayList<AppInfoBean> appInfoBeans) {
        this.appInfoBeans = appInfoBeans;
    }

    public ArrayList<AppInfoBean> getAppInfoBeans() {
        return appInfoBeans;
    }
}
