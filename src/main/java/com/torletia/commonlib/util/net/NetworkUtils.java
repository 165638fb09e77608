package com.torletia.commonlib.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Local address and network state helpers. Addresses are dotted IPv4 strings; "" means none.
 */
public class NetworkUtils {

    /**
     * The first site-local IPv4 address of an interface that is up (Wi-Fi, Ethernet, hotspot),
     * else the first non-loopback IPv4 address, else "". A run can set the phone's own address
     * with -Dupclass.localip (e.g. a loopback address when the PC runs on this machine).
     */
    public static String getLocalIpAddressString() {
        String fallback = System.getProperty("upclass.localip", "");
        if (!fallback.isEmpty()) {
            return fallback;
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!(address instanceof Inet4Address) || address.isLoopbackAddress()) {
                        continue;
                    }
                    if (address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                    if (fallback.isEmpty()) {
                        fallback = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * The Wi-Fi IPv4 address when Wi-Fi has one, otherwise getLocalIpAddressString().
     */
    public static String getLocalIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            int ip = info == null ? 0 : info.getIpAddress();
            if (ip != 0) {
                // WifiInfo keeps the address in little-endian order.
                return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getLocalIpAddressString();
    }

    /**
     * True when both IPv4 addresses are in the same /24 subnet, e.g. 192.168.1.20 and
     * 192.168.1.5.
     */
    public static boolean isLocalNet(String target, String own) {
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(own)) {
            return false;
        }
        String[] a = target.trim().split("\\.");
        String[] b = own.trim().split("\\.");
        if (a.length != 4 || b.length != 4) {
            return false;
        }
        return a[0].equals(b[0]) && a[1].equals(b[1]) && a[2].equals(b[2]);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
