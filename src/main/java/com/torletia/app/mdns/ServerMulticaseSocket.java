/*
 * Joins a fixed IPv4 multicast group on a fixed port and, from the constructor, queues a two-byte
 * query to that group. When started as a thread, it loops receiving datagrams on the same socket
 * and logs the text after a 6-byte header. All sends, the query and Gson-encoded maps, run on one
 * worker thread in the order they were queued, while receiving runs on this thread. Both share
 * mSocket and mMulticastGroup. If setup fails, isrun is already false, so run returns at once;
 * stoprun ends the loop by clearing the flag and closing the socket.
 */
package com.torletia.app.mdns;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 组播服务端：加入组播组，发送询问和 JSON 数据，并接收组播数据报
 */
public class ServerMulticaseSocket extends Thread {

    /**
     * Used both for binding and as the send target, so packets this socket sends to the group can
     * come back to its own receive loop.
     */
    public static String MULTICAST_GROUP_ADDR = "239.255.255.251";
    public static int MULTICAST_GROUP_PORT = 12110;


    /**
     * Supplied by the caller and released in stoprun; this class never acquires it.
     */
    WifiManager.MulticastLock mlock;

    MulticastSocket mSocket;

    InetAddress mMulticastGroup;

    /**
     * Loop flag for run, cleared by a failed constructor and by stoprun.
     */
    boolean isrun = true;

    /**
     * Receive buffer; a datagram longer than 1024 bytes is cut to this size by the socket.
     */
    byte buf[] = new byte[1024];

    Gson gson = new Gson();

    private static String Tag = "ServerMulticaseSocket";

    /**
     * One worker, so sends never block the caller and go out one at a time.
     */
    ExecutorService sThreadExecutor = Executors.newSingleThreadExecutor();

    Handler Uhandler;

    private String ip_local;


    public ServerMulticaseSocket(Handler Uhandler, WifiManager.MulticastLock mlock, String ip_local) {

        this.ip_local = ip_local;
        this.mlock = mlock;
        try {
            this.Uhandler = Uhandler;
            //创建一个MulticastSocket对象，并且指定监听的端口号
            mSocket = new MulticastSocket(MULTICAST_GROUP_PORT);
            //定义一个变量来储存组播的IP
            mMulticastGroup = InetAddress.getByName(MULTICAST_GROUP_ADDR);
            //使用joinGroup()方法将这个套接字加入到指定的多点广播地址，(注意这是一个D类IP地址）。
            mSocket.joinGroup(mMulticastGroup);

            // Queued only after joinGroup succeeds; any exception above skips it.
            sendAsk();

        } catch (UnknownHostException e) {
            isrun = false;
            Log.v(Tag, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            isrun = false;
            Log.v(Tag, e.getMessage());
            e.printStackTrace();
        }
    }

    byte ASKDATA[] = new byte[]{0x4d, 0x1};

    public void sendAsk() {
        sThreadExecutor.execute(new Runnable() {
            public void run() {
                try {
                    DatagramPacket dp = new DatagramPacket(ASKDATA, ASKDATA.length, mMulticastGroup, MULTICAST_GROUP_PORT);
                    mSocket.send(dp);
                    Log.v(Tag, "sendAsk");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v(Tag, e.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * Builds the packet on the caller's thread and queues only the socket send. An encoding error
     * means nothing is queued, and a send IOException is printed on the worker thread.
     */
    public void Send(HashMap<String, Object> map) {
        try {
            String json = gson.toJson(map);
            Log.v(Tag, "Send 服务端:" + json);
            byte ap[] = (json).getBytes("unicode");
            // 创建发送类型的数据报：
            final DatagramPacket dp = new DatagramPacket(ap, ap.length, mMulticastGroup, MULTICAST_GROUP_PORT);
            // 通过套接字发送数据：
            sThreadExecutor.execute(new Runnable() {
                public void run() {
                    try {
                        mSocket.send(dp);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (UnsupportedEncodingException e) {
            Log.v(Tag, "Send UnsupportedEncodingException");
            e.printStackTrace();
        } catch (Exception e) {
            Log.v(Tag, "Send IOException");
            e.printStackTrace();
        }
    }


    @Override
    public void run() {
        // One packet backed by buf is reused for every receive, so each datagram overwrites the
        // previous bytes.
        DatagramPacket MultiPacket = new DatagramPacket(buf, buf.length);
        while (isrun) {
            try {

                mSocket.receive(MultiPacket);


                Log.v(Tag, "receive服务端 :" + MultiPacket.getLength());
                // 前 6 个字节为头部，其余部分按 UTF-8 解码
                if (MultiPacket.getLength() >= 6) {
                    byte flag[] = new byte[6];
                    byte data[] = new byte[MultiPacket.getLength()];

                    // Copies only the received length out of the shared buffer before the next
                    // receive reuses it.
                    System.arraycopy(MultiPacket.getData(), 0, data, 0, data.length);
                    System.arraycopy(data, 0, flag, 0, flag.length);


                    final byte sendData[] = new byte[data.length - flag.length];
                    System.arraycopy(data, flag.length, sendData, 0, sendData.length);


                    String string2 = new String(sendData, "utf-8");


                    Log.v(Tag, "receive服务端 :" + string2);

                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Also catches the exception a blocked receive throws when stoprun closes the
                // socket; the loop then sees isrun false and ends.
                e.printStackTrace();
            }
        }
        super.run();
    }


    /**
     * The flag is cleared before close so the failing receive ends the loop instead of retrying.
     * Sends still queued after close fail inside the worker.
     */
    public void stoprun() {
        this.isrun = false;
        interrupt();
        sThreadExecutor.shutdown();
        if (mSocket != null) {
            mSocket.close();
        }
        mlock.release();
    }

    /**
     * Stored and exposed only; no networking code here reads it.
     */
    public String getIp_local() {
        return ip_local;
    }

    public void setIp_local(String ip_local) {
        this.ip_local = ip_local;
    }
}
