package com.torletia.app.ui;

import com.torletia.app.receiver.OnNetConnectChangedListener;
import com.torletia.commonlib.util.net.NetworkUtils;

/**
 * Keeps DeviceListActivity.phoneIp, the phone's address that scan results are checked against,
 * in step with the network: set while Wi-Fi or mobile data is up, cleared when it drops.
 */
class NetChangeListener implements OnNetConnectChangedListener {
    final DeviceListActivity activity;

    NetChangeListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWifi(boolean isConnected) {
        activity.phoneIp = isConnected ? NetworkUtils.getLocalIpAddress(activity) : null;
    }

    @Override
    public void onMobile(boolean isConnected) {
        activity.phoneIp = isConnected ? NetworkUtils.getLocalIpAddress(activity) : null;
    }
}
