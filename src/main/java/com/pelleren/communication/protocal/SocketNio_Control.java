/*
 * Runs one client connection on its own thread. CreatObject replaces the process-wide instance,
 * start2 starts it, and run blocks in Connect for as long as the MINA session lives. Once the
 * session opens, MyIoHandlerAdapter calls SendStation, which frames the station map built by init
 * through SendControlByte. SendFile streams a file as a header followed by 8 KB chunks through
 * SendBytes. Connection results reach the UI through the static handler_base, which
 * MyIoHandlerAdapter shares, and Release closes the session and the connector.
 */
package com.pelleren.communication.protocal;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.torletia.commonlib.UploadCallback;
import com.torletia.commonlib.log.Mylog;
import com.pelvalix.UtilsConstant;
import com.pelleren.utrl.ByteUtil;
import com.pelleren.utrl.Socket_Utril;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class SocketNio_Control extends Thread {

    private final int SocketTimeOut = 3000;

    /**
     * The single live instance; CreatObject replaces it and GetInstance returns it, which is null
     * before the first CreatObject call.
     */
    private static SocketNio_Control single_Object = null;
    private Gson gson = new Gson();
    private IoSession session;
    private ConnectFuture future;
    private IoConnector connector;
    //ip和port地址
    public String ip="192.168.0.10";
    public String ip_local;
    private  MyIoHandlerAdapter ioHandlerAdapter;
    /**
     * Marker byte that starts every frame written here; SocketNio_Decoder expects the same value
     * first.
     */
    private static final int HEAD = 0x4d;
    /**
     * Read buffer reused for every chunk of every file transfer, which is why SendBytes copies
     * before writing.
     */
    private  byte[] buffer = new byte[1024 * 8];
    /**
     * Receives every what code from this class and from MyIoHandlerAdapter; while it is null,
     * posts are dropped.
     */
    public static Handler handler_base = null;
    private boolean CanOperate = false;
    private int CPort=6668;
    private int VPort=6666;

    private SocketNio_Control(String lan,String Ip,int socket_port , int VPort, boolean CanOperate) {
        this.ip_local=lan;
        this.ip=Ip;
        this.CPort=socket_port;
        this.VPort=VPort;
        this.CanOperate = CanOperate;


        // init must run after the fields are assigned because it copies their current values into
        // the station map; later field changes are not reflected there.
        init();
    }

    public static SocketNio_Control CreatObject(String lan,String Ip,int socket_port , int VPort, boolean CanOperate) {

        // The previous instance is released first, so its session and connector are closed before
        // the replacement is built; this check runs outside the lock.
        if (single_Object != null) {
            single_Object.Release();
            single_Object = null;
        }
        synchronized (SocketNio_Control.class) {
            single_Object = new SocketNio_Control(lan,Ip,socket_port,VPort,CanOperate);
        }
        Mylog.log("课堂助手socket--创建连接对象 ip_local:"+lan+"ip: "+Ip);
        return single_Object;

    }

    public void start2() {

        if (single_Object != null) {
            // Starts the current singleton rather than this object. A Thread can be started only
            // once, so a second call on the same instance throws IllegalThreadStateException.
            single_Object.start();
        }
    }

    public static SocketNio_Control GetInstance() {
        return single_Object;
    }

    public void CheckedConnected() {
        if (session != null && session.isConnected()) {
            Mylog.log("课堂助手socket--已连接");
        } else {
            try {
                Mylog.log("课堂助手socket--未连接");
                // If the thread was already started, start2 throws and the catch builds and starts
                // a fresh instance from the same settings.
                single_Object.start2();
            } catch (Exception e) {
                Mylog.log("课堂助手socket--开启异常"+e.getMessage());
                CreatObject(ip_local,ip,CPort,VPort,CanOperate).start2();
            }
        }
    }

    public  boolean isConnected(){
        if (session != null && session.isConnected()) {
           // Requires both a live session and the flag that decodeMsg sets on a Stanby reply and
           // Connect clears on failure.
           return UtilsConstant.isconnected;
        } else {
           return false;
        }
    }

    public static void SetHandler(Handler handler) {
        SocketNio_Control.handler_base = handler;
    }



    private HashMap<String, Object> remotedataPacket_map;
    /**
     * 组装station信息
     */

    private void init() {
        remotedataPacket_map = new HashMap<String, Object>();
        remotedataPacket_map.put("State","Connected");
        remotedataPacket_map.put("CanOperate",CanOperate);
        remotedataPacket_map.put("IPv4",ip_local);
        remotedataPacket_map.put("CPort",CPort);
        // Name reuses ip_local, so the station is identified by its LAN address.
        remotedataPacket_map.put("Name",ip_local);
        remotedataPacket_map.put("VPort",VPort);
    }

    public String GetIp_Local() {
        return ip_local;
    }

    public String GetIp_Server() {
        return ip;
    }


    @Override
    public void run() {
        Log.d("TEST", "客户端断开..." + "disconnect" + 1111 + 9999 + session);
        // Connect blocks until the session closes, so the thread ends only after a disconnect;
        // reconnecting needs a new instance.
        Connect();

        super.run();
    }

    private void Connect() {

        connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(SocketTimeOut);

        // The filter is added before connect, so the session created below uses this codec from
        // its first byte.
        connector.getFilterChain().addLast("iofilter", new ProtocolCodecFilter(new SocketNio_ProtocolCodecFactory()));

        ioHandlerAdapter = new MyIoHandlerAdapter();
        connector.setHandler(ioHandlerAdapter);

        future = connector.connect(new InetSocketAddress(ip, CPort));
        // 等待连接创建完成
        future.awaitUninterruptibly();
        // On success the thread waits on the close future, which Release completes by closing the
        // session; on failure what 2 is posted and the connected flag is cleared.
        if (future.isConnected()) {

            session = future.getSession();

            // 等待连接断开
            session.getCloseFuture().awaitUninterruptibly();
            Mylog.log("课堂助手socket--连接成功");
        } else {
            // 连接不上服务器
            Mylog.log("课堂助手socket--连接断开");
            Message msg = Message.obtain();
            msg.what = 2;
            sendMessage(msg);
            UtilsConstant.isconnected = false;
        }
    }


    public void SendControlByte(byte[] msg, int Control) {
        // Silently drops the frame when there is no session or the session is closing.
        if (session == null || session.isClosing()) {
            return;
        }
        byte[] msg_body = msg;

        // Frame layout is marker, control byte, four-byte body length, then the body. Example: a
        // 10-byte body yields a 16-byte buffer whose length bytes encode 10.
        byte[] msg_head = new byte[1 + 1 + 4];
        int index = 0;
        msg_head[index++] = HEAD;
        msg_head[index++] = (byte) Control;
        byte[] msg_lenth = ByteUtil.intToByte(msg_body.length);
        msg_head[index++] = msg_lenth[0];
        msg_head[index++] = msg_lenth[1];
        msg_head[index++] = msg_lenth[2];
        msg_head[index++] = msg_lenth[3];
        byte[] buff = new byte[msg_body.length + 1 + 1 + 4];
        System.arraycopy(msg_head, 0, buff, 0, msg_head.length);
        System.arraycopy(msg_body, 0, buff, msg_head.length, msg_body.length);
        session.write(buff);


    }

    /* 发送station信息
        */

    public void SendStation(IoSession session) {
        // Called from sessionOpened, which may run before Connect() has stored the session.
        this.session = session;
        try {
            // The station map is nested under Data with DType Station, the same shape decodeMsg
            // reads, and is sent with control byte 0.
            HashMap<String, Object> remotedataPacket = new HashMap<>();
            remotedataPacket.put("DType", "Station");
            remotedataPacket.put("Data", remotedataPacket_map);

            String finalString = gson.toJson(remotedataPacket);
            byte[] buff = finalString.getBytes("utf-8");
            SendControlByte(buff, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //传输文件
    public void SendFile(File file) throws Exception {
        //包头
        byte[] data_fileName = file.getName().getBytes("utf-8");
        // The header size below counts 16 bytes for this digest, so a longer array would overflow
        // head in ArrayMerge.
        byte[] data_head = Socket_Utril.md5(file);
        int fileName_lenth = data_fileName.length;
        byte[] data_fileName_lenth = ByteUtil.shortToByte((short) fileName_lenth);
        int data_fileSize = (int) file.length();
        byte[] data_fileSize_byte = ByteUtil.intToByte(data_fileSize);

        // packageSize counts everything after the first six bytes: digest, two-byte name length,
        // name, four-byte file size and the file data. Example: a 1000-byte file named a.txt gives
        // 1000 + 5 + 16 + 2 + 4 = 1027.
        int packageSize = (int) (file.length() + data_fileName.length + 16 + 2 + 4);
//        packageSize=filesize+filenamelenth filename md5 //  总长度 int
        byte[] data_packageSize = ByteUtil.intToByte(packageSize);
        // 1 + 1 + 4 + 16 + 2 + 4 = 28 fixed bytes plus the name; for a.txt that is 33.
        int head_lenth = data_fileName.length + 24 + 4;
        byte[] head = new byte[head_lenth];
        int index = 0;
        head[index++] = HEAD;
        head[index++] = (byte) 3;
        int sum = ArrayMerge(data_packageSize, head, index);
        sum = ArrayMerge(data_head, head, sum);
        sum = ArrayMerge(data_fileName_lenth, head, sum);
        sum = ArrayMerge(data_fileName, head, sum);
        sum = ArrayMerge(data_fileSize_byte, head, sum);
        SendBytes(head, head_lenth);


        //发送file bytes
        FileInputStream inputStream = new FileInputStream(file);
        try {
            int temp = 0;
            // Stops quietly once the session starts closing; this variant does not report an
            // incomplete transfer.
            while ((temp = inputStream.read(buffer)) != -1 && session.isClosing() == false) {

                SendBytes(buffer, temp);
            }
        } finally {
            inputStream.close();
        }
    }

    //传输文件
    public void SendFile(File file, UploadCallback uploadCallback) throws Exception {
        try {
            //包头
            byte[] data_fileName = file.getName().getBytes("utf-8");
            int packageSize = (int) (file.length() + data_fileName.length + 16 + 2 + 4);
//        packageSize=filesize+filenamelenth filename md5 //  总长度 int
            if (uploadCallback != null) {
                // uploadStart receives packageSize, the same total later used as the progress
                // divisor.
                uploadCallback.uploadStart(packageSize);
            }
            byte[] data_head = Socket_Utril.md5(file);
            int fileName_lenth = data_fileName.length;
            byte[] data_fileName_lenth = ByteUtil.shortToByte((short) fileName_lenth);
            int data_fileSize = (int) file.length();
            byte[] data_fileSize_byte = ByteUtil.intToByte(data_fileSize);

            byte[] data_packageSize = ByteUtil.intToByte(packageSize);
            int head_lenth = data_fileName.length + 24 + 4;
            byte[] head = new byte[head_lenth];
            int index = 0;
            head[index++] = HEAD;
            head[index++] = (byte) 3;
            int sum = ArrayMerge(data_packageSize, head, index);
            sum = ArrayMerge(data_head, head, sum);
            sum = ArrayMerge(data_fileName_lenth, head, sum);
            sum = ArrayMerge(data_fileName, head, sum);
            sum = ArrayMerge(data_fileSize_byte, head, sum);
            SendBytes(head, head_lenth);


            //发送file bytes
            FileInputStream inputStream = new FileInputStream(file);
            try {
                long sum_lenth = 0;
                int temp = 0;
                while ((temp = inputStream.read(buffer)) != -1 && session.isClosing() == false) {

                    sum_lenth = sum_lenth + temp;

                    SendBytes(buffer, temp);
                    // The divisor includes the header fields, so the last chunk reports below 100:
                    // 1000 of 1027 bytes gives 97.
                    int percent = (int) ((sum_lenth * 100) / packageSize);
                    if (uploadCallback != null) {
                        uploadCallback.uploadProgress(percent);
                    }

                }
                // temp still holds a chunk length only when the loop ended because the session was
                // closing.
                if (temp != -1) {
                    throw new Exception("connect is disconnect");
                }

                // An empty file skips the loop, reports no progress and still reaches
                // uploadSuccess.
                if (uploadCallback != null) {
                    uploadCallback.uploadSuccess();
                }
            } finally {
                inputStream.close();
            }

        } catch (Exception e) {
            // A lost connection goes to the caller, which reconnects.
            if ("connect is disconnect".equals(e.getMessage())) {
                // SendBytes throws this same message for a missing or closing session, so that
                // case also bypasses uploadFailure.
                throw e;
            }
            // Every other failure, such as a digest or file error, goes to uploadFailure and is
            // not rethrown.
            if (uploadCallback != null) {
                uploadCallback.uploadFailure(e);
            }
        }
    }

    /**
     * 发送数据（复制前temp个字节）
     */
    private void SendBytes(byte[] data, int temp) throws Exception {
        // Throws instead of dropping, unlike SendControlByte, so file transfers notice a lost
        // connection.
        if (session == null || session.isClosing()) {
            throw new Exception("connect is disconnect");
        }
        // Copies because session.write queues the array asynchronously while the caller reuses
        // buffer for the next read.
        byte[] temp_buff = new byte[temp];
        System.arraycopy(data, 0, temp_buff, 0, temp);
        session.write(temp_buff);

    }

    /**
     * 拼接byte[]
     */
    private static int ArrayMerge(byte[] data_send, byte[] data, int index) {
        // Returns the next free index so calls can be chained; the destination must have room for
        // all of data_send.
        System.arraycopy(data_send, 0, data, index, data_send.length);
        index = index + data_send.length;
        return index;
    }

    private void sendMessage(Message msg) {
        if (SocketNio_Control.handler_base != null) {
            SocketNio_Control.handler_base.sendMessage(msg);
        }

    }

    public void Release() {
        Mylog.log("课堂助手socket释放");
        if (session != null) {
            if (session.isConnected() == true) {
                // close(true) closes at once without flushing queued writes, which also releases
                // the run thread waiting in Connect.
                session.close(true);
            }
            session = null;
        }

        if (connector != null) {
            connector.dispose();
        }

    }
}
