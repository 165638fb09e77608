package com.pelleren.utrl;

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

public class ServerMulticaseSocket extends Thread {
    private static String Tag = "ServerMulticaseSocket";
    MulticastSocket mSocket;
    InetAddress mMulticastGroup;
    public static String MULTICAST_GROUP_ADDR = "239.255.255.251";
    public static int MULTICAST_GROUP_PORT = 12110;
    boolean isrun=true;
    /**
     * Receive buffer: a datagram longer than 1024 bytes is truncated to fit.
     */
    byte[] buf= new byte[1024];
    Gson gson=new Gson();
    /**
     * With a single thread, queued sends go out in submission order, off the caller's thread.
     */
    ExecutorService sThreadExecutor = Executors.newSingleThreadExecutor();
    Handler Uhandler;
    private String ip_local ;

    /**
     * If joining the group fails, the exception is only logged and mSocket may stay null. In that
     * case run exits at once.
     */
    public ServerMulticaseSocket(Handler handler,WifiManager.MulticastLock mlock,String ip){
        this.ip_local=ip;
        this.mlock=mlock;
        try {
            this.Uhandler=handler;
            mSocket = new MulticastSocket(MULTICAST_GROUP_PORT);
            mMulticastGroup = InetAddress.getByName(MULTICAST_GROUP_ADDR);
            mSocket.joinGroup(mMulticastGroup);
            sendAsk();
        } catch (UnknownHostException e) {
            Log.v(Tag,e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.v(Tag,e.getMessage());
            e.printStackTrace();
        }
    }

    byte[] ASKDATA ={0x4D,0x01};
    public void sendAsk(){

        // The send happens on the executor, so a failure is only logged and never reaches the
        // caller.
        sThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    DatagramPacket dp = new DatagramPacket(ASKDATA, ASKDATA.length,mMulticastGroup, MULTICAST_GROUP_PORT);
                    mSocket.send(dp);
                    Log.v(Tag,"sendAsk");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v(Tag,e.getLocalizedMessage());
                }



            }
        });
    }
    public void Send( HashMap<String,Object> map){

        String jsonString=null;
        try {
            jsonString=gson.toJson(map);
            Log.v(Tag,"Send 服务端:"+jsonString);



            // Encodes with the charset named "unicode". An unsupported name throws
            // UnsupportedEncodingException, which the catch below handles.
            byte[] jsonMsg = jsonString.getBytes("unicode");
              final DatagramPacket dp = new DatagramPacket(jsonMsg, jsonMsg.length, mMulticastGroup, MULTICAST_GROUP_PORT);

            sThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {

             try {
                 mSocket.send(dp);
             } catch (IOException e) {
                 e.printStackTrace();
             }

                }
            });
        } catch (UnsupportedEncodingException e) {
            Log.v(Tag,"Send UnsupportedEncodingException");
            e.printStackTrace();
        } catch (Exception e) {
            Log.v(Tag,"Send IOException");
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
           // One packet object is reused for every receive, so data is copied out of it before the
           // next call.
           DatagramPacket dp =new DatagramPacket(buf, 1024);
        while (isrun && mSocket != null){


            try {
                // Blocks until a datagram arrives. Closing the socket in stoprun makes this throw,
                // which lets the loop see isrun false and end.
                mSocket.receive(dp);
                Log.v(Tag, "receive服务端 :"+dp.getLength());
                // Datagrams shorter than six bytes are skipped. A 20-byte datagram splits into a
                // 6-byte head and a 14-byte body, and the body is decoded as UTF-8.
                if(dp.getLength()>=6){
                    byte[] tempData=new byte[dp.getLength()];
                    System.arraycopy(dp.getData(), 0, tempData, 0, tempData.length);
                    byte[] datahead=new byte[6];
                    System.arraycopy(tempData, 0, datahead, 0, datahead.length);

                    byte[] datadata=new byte[dp.getLength()-datahead.length];
                    System.arraycopy(tempData, datahead.length, datadata, 0, datadata.length);
                    String datadataString=new String(datadata,"utf-8");
                    Log.v(Tag, "receive服务端 :"+datadataString);






                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.run();
    }

    WifiManager.MulticastLock mlock;
    /**
     * Order matters: clearing isrun first means the exception caused by close ends the loop
     * instead of looping again. Interrupt alone does not unblock receive.
     */
    public void stoprun(){
        this.isrun=false;
        this.interrupt();
        if (mSocket != null) {
            mSocket.close();
        }
        mlock.release();
        sThreadExecutor.shutdown();
    }







    public String getIp_local() {
        return ip_local;
    }

    public void setIp_local(String ip_local) {
        this.ip_local = ip_local;
    }


}
