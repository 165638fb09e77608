/*
 * Reads length-prefixed frames from the Server on its own thread and passes them to the consumer.
 * run() connects first, then loops: it reads a length header, converts it to an int, reads that
 * many bytes as a Frame, and appends the frame to the shared list under the list's monitor.
 * setRun(false) clears the flag and interrupts the thread so the loop ends after the current read.
 */
package com.pelleren.h264.decord;

import android.util.Log;

import com.pelleren.utrl.ByteUtil;

import java.util.ArrayList;

/**
 * 工作线程：
 * 生产者 分析 视屏H264 数据流
 */

public class Frame_Producer extends Thread {

    private static final String TAG = "Frame_Producer";
    // 标志是否处于工作状态：true 一直需要解码数据  fale 停止
    private boolean run = true;

    ArrayList<Frame> frame_list;
    Server mServer;
    private final int MAX_CAPACITY;

    public Frame_Producer(ArrayList<Frame> frame_list, Server mServer, int MAX_CAPACITY, Object copydata) {
        this.frame_list = frame_list;
        this.mServer = mServer;
        this.MAX_CAPACITY = MAX_CAPACITY;
        this.copydata = copydata;
    }

    //copy同步锁
    private Object copydata;

    private void init() {
        //处于等待连接状态
        mServer.connect();
    }

    @Override
    public void run() {
        init();
        while (run && !Thread.interrupted() ) {
            produce();
        }
    }

    public void produce() {
        byte[] buf = mServer.readLength();
        //读取byte数组 转换为int 对应 当前帧的长度
        int dataLength = ByteUtil.bytesToInt(buf, 0);
        // A negative length skips this pass without reading a body, and the next pass reads a new
        // header.
        if (dataLength < 0) {
            Log.v(TAG, "invalid frame length " + dataLength);
            return;
        }
        Frame frame = mServer.readFrame(dataLength);
        //加入帧集合并通知消费者
        synchronized (frame_list) {
            Log.v("Frame Frame_Producer", "produce " + frame.length);
            frame_list.add(frame);
            // Wakes the consumer blocked in wait() on this same list.
            frame_list.notifyAll();
        }
    }


    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
        this.interrupt();
    }
}
