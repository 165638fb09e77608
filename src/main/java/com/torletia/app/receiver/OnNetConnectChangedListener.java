package com.torletia.app.receiver;

public interface OnNetConnectChangedListener {
    void onWifi(boolean isConnected);
    void onMobile(boolean isConnected);
}
