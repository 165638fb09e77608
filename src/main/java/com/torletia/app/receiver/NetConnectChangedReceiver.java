package com.torletia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class NetConnectChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetConnectChanged";
    ArrayList<OnNetConnectChangedListener> listeners =new ArrayList<>();
    @Override
    public void onReceive(final Context context, Intent intent) {

        //这个监听wifi的打开与关闭，与wifi的连接无关
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    Log.e(TAG, "WiFi已经完全关闭的状态");
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    Log.e(TAG, "WiFi正要关闭的状态, 是 Disabled 和 Enabled 的临界状态");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Log.e(TAG, "WiFi已经完全开启的状态");
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    Log.e(TAG, "WiFi正要开启的状态, 是 Enabled 和 Disabled 的临界状态");
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    Log.e(TAG, "WiFi未知的状态, WiFi开启, 关闭过程中出现异常, 或是厂家未配备WiFi外挂模块会出现的情况");
                    break;
            }
        }

        //这个监听wifi的连接状态即是否连上了一个有效无线路由
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            boolean isConnected=false;
            if (null != parcelableExtra) {
                // 获取联网状态的NetWorkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                 isConnected = networkInfo.getState() == NetworkInfo.State.CONNECTED;
                if(isConnected){
                    Log.e(TAG, "连接上了wifi");
                }
            }
        }
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            if(null !=networkInfo){
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.e(TAG, "连接上了wifi网络");
                        if(listeners!=null){
                            for (OnNetConnectChangedListener listener : listeners) {
                                listener.onWifi(true);
                            }
                        }
                    } else if (networkInfo.getType()
                            == ConnectivityManager.TYPE_MOBILE) {
                        Log.e(TAG, "连接上了手机网络");
                        if(listeners!=null){
                            for (OnNetConnectChangedListener listener : listeners) {
                                listener.onMobile(true);
                            }
                        }
                    }
                }else{
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.e(TAG, "断开了wifi网络");
                        if(listeners!=null){
                            for (OnNetConnectChangedListener listener : listeners) {
                                listener.onWifi(false);
                            }
                        }
                    } else if (networkInfo.getType()
                            == ConnectivityManager.TYPE_MOBILE) {
                        Log.e(TAG, "断开了手机网络");
                        if(listeners!=null){
                            for (OnNetConnectChangedListener listener : listeners) {
                                listener.onMobile(false);
                            }
                        }
                    }
                }
            }

        }
    }

    public void addOnNetConnectChangedListener(OnNetConnectChangedListener listener){
        listeners.add(listener);
    }

    public void removeOnNetConnectChangedListener(OnNetConnectChangedListener listener){
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }
}
