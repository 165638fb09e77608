package com.pelleren.h264.decord;

import com.pelleren.utrl.ByteUtil;
import com.torletia.commonlib.log.Mylog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 远程控制画面的接收端：手机在视频端口（Station 里上报的 VPort）监听，PC 收到
 * Start{ShareServerScreen:true} 后连上来推送它的屏幕，每帧为 4 字节长度（ByteUtil 字节序）+ H.264 数据。
 * readLength/readFrame 从不返回 null：disconnect 之后 readLength 返回长度 -1，Frame_Producer 跳过它并结束循环；
 * PC 中途断开时则重新等待 PC 连接。
 */
public class Server {

    /** 视频端口，与 Station 的 VPort 一致；系统属性 upclass.videoport 可改（PC 与手机同一地址时避开 PC 的投屏端口） */
    private static final int VIDEO_PORT = 6666;
    /** 超过此长度视为数据流错位 */
    private static final int MAX_FRAME = 8 * 1024 * 1024;

    private static Server instance;

    private ServerSocket serverSocket;
    private Socket socket;
    private DataInputStream in;
    private volatile boolean disconnected;

    private Server() {
    }

    /**
     * 单例；每次获取时打开监听端口，这样 PC 收到 Start 时手机已在等待连接。
     */
    public static synchronized Server getInstance() {
        if (instance == null) {
            instance = new Server();
        }
        instance.listen();
        return instance;
    }

    public static int getPort() {
        return Integer.getInteger("upclass.videoport", VIDEO_PORT);
    }

    private synchronized void listen() {
        disconnected = false;
        bind();
    }

    private synchronized void bind() {
        if (serverSocket != null && !serverSocket.isClosed()) {
            return;
        }
        try {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(getPort()));
            serverSocket = ss;
            Mylog.log("远程控制：视频端口监听 " + getPort());
        } catch (IOException e) {
            Mylog.log("远程控制：视频端口监听失败 " + getPort() + " " + e.getMessage());
        }
    }

    /**
     * 阻塞等待 PC 的视频连接（在 Frame_Producer 线程）；disconnect 或线程被中断时返回。
     */
    public void connect() {
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        listen();
        accept();
    }

    private void accept() {
        while (!disconnected && !Thread.currentThread().isInterrupted()) {
            ServerSocket ss;
            synchronized (this) {
                ss = serverSocket;
            }
            if (ss == null || ss.isClosed()) {
                // 端口未能打开，稍后重试
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                if (!disconnected) {
                    bind();
                }
                continue;
            }
            try {
                Socket s = ss.accept();
                s.setTcpNoDelay(true);
                synchronized (this) {
                    if (disconnected) {
                        close(s);
                        return;
                    }
                    socket = s;
                    in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                }
                Mylog.log("远程控制：PC视频已连接 " + s.getRemoteSocketAddress());
                return;
            } catch (IOException e) {
                if (!disconnected) {
                    Mylog.log("远程控制：等待视频连接异常 " + e.getMessage());
                }
            }
        }
    }

    /**
     * 读取 4 字节帧长度；PC 断开后重新等待连接，disconnect 之后返回 -1。
     */
    public byte[] readLength() {
        byte[] buf = new byte[4];
        while (true) {
            DataInputStream din;
            synchronized (this) {
                din = in;
            }
            if (din != null) {
                try {
                    din.readFully(buf);
                    return buf;
                } catch (IOException e) {
                    if (!disconnected) {
                        Mylog.log("远程控制：视频连接断开 " + e.getMessage());
                    }
                }
                closeStream(din);
            }
            if (disconnected || Thread.currentThread().isInterrupted()) {
                return ByteUtil.intToByte(-1);
            }
            accept();
        }
    }

    /**
     * 读取 len 字节的一帧；读取失败或长度异常时返回 length 为 -1 的空帧，并断开当前连接，下次 readLength 重新等待。
     */
    public Frame readFrame(int len) {
        DataInputStream din;
        synchronized (this) {
            din = in;
        }
        if (din != null && len >= 0 && len <= MAX_FRAME) {
            try {
                byte[] data = new byte[len];
                din.readFully(data);
                return new Frame(data, len);
            } catch (IOException e) {
                if (!disconnected) {
                    Mylog.log("远程控制：读取视频帧异常 " + e.getMessage());
                }
            }
        } else if (din != null) {
            Mylog.log("远程控制：视频帧长度异常 " + len);
        }
        closeStream(din);
        return new Frame(new byte[0], -1);
    }

    /**
     * 断开视频连接并关闭监听端口（UI 线程调用），阻塞中的 accept/read 随之返回。
     */
    public void disconnect() {
        ServerSocket ss;
        Socket s;
        synchronized (this) {
            disconnected = true;
            ss = serverSocket;
            s = socket;
            serverSocket = null;
            socket = null;
            in = null;
        }
        close(s);
        close(ss);
        Mylog.log("远程控制：视频连接关闭");
    }

    private void closeStream(DataInputStream din) {
        Socket s = null;
        synchronized (this) {
            if (din != null && din == in) {
                s = socket;
                socket = null;
                in = null;
            }
        }
        close(s);
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
