package com.torletia.app.mdns;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.torletia.app.ui.MainActivity;
import com.torletia.commonlib.log.Mylog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

/**
 * Opens and closes the multicast socket that receives the PCs' heartbeats. Wi-Fi drops multicast
 * packets unless a MulticastLock is held, so the lock is acquired on open and released on close.
 * A group that is not a multicast address (e.g. 127.0.0.1 for a local run) is not joined: the
 * socket is bound to that address and only receives datagrams sent straight to it.
 */
public class NetUtil {
    private static WifiManager.MulticastLock multicastLock;

    public static MulticastSocket initMulticast(MainActivity ctx, String group, int port) throws IOException {
        acquireLock(ctx);
        InetAddress groupAddress;
        MulticastSocket socket;
        try {
            groupAddress = InetAddress.getByName(group);
            // A non-multicast address is listened on (bound), so runs on different loopback addresses keep apart.
            socket = groupAddress.isMulticastAddress() ? new MulticastSocket(port)
                    : new MulticastSocket(new InetSocketAddress(groupAddress, port));
        } catch (IOException e) {
            releaseLock();
            throw e;
        }
        try {
            if (groupAddress.isMulticastAddress()) {
                socket.joinGroup(groupAddress);
            }
        } catch (IOException e) {
            socket.close();
            releaseLock();
            throw e;
        }
        Mylog.log("加入组播 " + group + ":" + port);
        return socket;
    }

    public static void closeMulticast(MulticastSocket socket, String group) throws IOException {
        try {
            if (socket != null && !socket.isClosed()) {
                try {
                    InetAddress groupAddress = InetAddress.getByName(group);
                    if (groupAddress.isMulticastAddress()) {
                        socket.leaveGroup(groupAddress);
                    }
                } finally {
                    socket.close();
                }
            }
        } finally {
            releaseLock();
        }
    }

    private static synchronized void acquireLock(Context ctx) {
        if (multicastLock == null) {
            WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            multicastLock = wifiManager.createMulticastLock("upclass-multicast");
            multicastLock.setReferenceCounted(false);
        }
        if (!multicastLock.isHeld()) {
            multicastLock.acquire();
        }
    }

    private static synchronized void releaseLock() {
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }
}
