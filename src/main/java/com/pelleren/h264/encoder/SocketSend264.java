/*
 * Streams framed byte payloads over one TCP connection and reports its state through the
 * ReHandleMessage callback, using Message what codes: 6 for connected, 7 for failed connect, 20
 * after each SendByte2 write, and 21 on Close. The constructor connects and stores out, and the
 * send methods write only while out is non-null. Each frame is an optional int marker, then the
 * payload length, then the payload, with the ints encoded by ByteUtil.intToByte and flushed
 * together. A failed write calls Close, which nulls out and socket, so later sends write nothing.
 */
package com.pelleren.h264.encoder;

import android.os.Message;
import android.util.Log;

import com.torletia.commonlib.log.Mylog;
import com.pelleren.utrl.ByteUtil;
import com.pelleren.utrl.ReHandleMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketSend264 {

    ReHandleMessage rehandleMessage;
    Socket socket;
    LogManager logManager;
    OutputStream out;
    byte[] lenbyte;
    OutputStream outf;
    ExecutorService singleThread = Executors.newSingleThreadExecutor();

    public SocketSend264(String path, ReHandleMessage rehandleMessage, int port){
        this.rehandleMessage = rehandleMessage;
        // Any exception from connecting or setting options lands in the catch and reports code 7,
        // and out stays null.
        try {
            Log.d("SocketSend264", "连接准备连接，服务:" + path);
            // port 0 means the default port
            if (port == 0) {
                socket = new Socket(path, 6666);
            } else {
                socket = new Socket(path, port);
            }
            socket.setSoTimeout(3000);
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
            out = socket.getOutputStream();
            Log.d("SocketSend264", "连接成功 服务:" + path);
            Message message = Message.obtain();
            message.what = 6;
            Mylog.log("投屏数据socket开启成功消息回调对象：" + rehandleMessage );
            SendHandMsg(message);
        } catch (Exception e) {
            Mylog.log("投屏_推送异常" + e.getMessage());
            Message message = Message.obtain();
            message.what = 7;
            SendHandMsg(message);
            e.printStackTrace();
        }
    }

    /**
     * Flushes and closes the stream, then closes the socket, and nulls both so SocketAvialble
     * turns false. Code 21 is sent even when socket was already null, so repeated calls each
     * notify the callback.
     */
    public void Close() {
        if (socket != null) {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                    out = null;
                }
                if (socket.isConnected()) {
                    socket.close();
                }
                socket = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            Message message = Message.obtain();
            message.what = 21;
            SendHandMsg(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void SendHandMsg(Message message) {
        if (rehandleMessage != null) {
            rehandleMessage.HandlerMessage(message);
        } else {
            Mylog.log("投屏数据socket消息回调对象为空");
        }
    }

    /**
     * True only while a socket exists and has not been closed.
     */
    public boolean SocketAvialble() {
        return (socket == null || socket.isClosed()) ? false : true;
    }

    /**
     * Writes marker 270 only for a start frame. If out is null it returns true without writing or
     * sending code 20. Any exception, including one from null data, closes the connection and
     * returns false.
     */
    public boolean SendByte2(byte[] data,boolean isStart) {
        boolean ret = true;

        try {
            if (out != null) {
                int totalLen = data.length;
                byte[] lengthBytes = ByteUtil.intToByte(totalLen);
                if (isStart) {
                    byte[] startBytes = ByteUtil.intToByte(270);
                    out.write(startBytes);
                }
                out.write(lengthBytes);
                out.write(data);
                out.flush();
                if (logManager == null) {
                    logManager = LogManager.GetInstance();
                }
                Message message = Message.obtain();
                message.what = 20;
                SendHandMsg(message);
            }
        } catch (Exception ex) {
            Mylog.log("投屏发送数据异常:"+ex.getMessage());
            ex.printStackTrace();
            Close();
            ret = false;
        }
        return ret;
    }

    /**
     * Always writes a marker: 0 for a start frame and 360 otherwise. When out is null it calls
     * Close, so code 21 is sent, and it still returns true. Only IOException is caught, so null
     * data throws to the caller.
     */
    public boolean SendByte(byte[] data, boolean isStart) {
        boolean ret = false;
        try {
            if(out != null){
                int totalLen = data.length;
                byte[] lengthBytes = ByteUtil.intToByte(totalLen);
                if (isStart) {
                    byte[] startBytes = ByteUtil.intToByte(0);
                    out.write(startBytes);
                } else {
                    byte[] startBytes = ByteUtil.intToByte(360);
                    out.write(startBytes);
                }
                out.write(lengthBytes);
                out.write(data);
                out.flush();
                if (logManager == null) {
                    logManager = LogManager.GetInstance();
                }
            }else {
                Close();
            }
            ret = true;
        } catch (IOException e) {
            Mylog.log("投屏发送数据异常:"+e.getMessage());
            e.printStackTrace();
            Close();
        }
        return ret;
    }


}
