/*
 * Connects a network frame source to an on-screen H.264 decoder through two threads that share one
 * frame list. start() creates a producer that reads frames from the Server and a consumer that
 * feeds them to a MediaCodec drawing on the Surface, then starts both. stop() clears both run
 * flags, interrupts both threads and disconnects the server.
 */
package com.pelleren.h264.decord;

import android.view.Surface;

import java.util.ArrayList;

public class Decoder_H264 implements VideoCodec {

    //读取容量
    private static final int CAPACITY = 1;

    //copy同步锁
    private static final Object copydata = new Object();
    //解码surface
    private Surface mSurface;
    //远程连接对象
    private Server mServer;

    //工作线程
    private Frame_Producer producer;
    private Frame_Consumer consumer;

    //数据缓存 用于保存读取到的数据等待分析读取
    private ArrayList<Frame> FrameList = new ArrayList<Frame>();

    public Decoder_H264(Surface mSurface, Server mServer) {
        this.mSurface = mSurface;
        this.mServer = mServer;

    }

    public void start() {
        producer = new Frame_Producer(FrameList, mServer, CAPACITY, copydata);
        consumer = new Frame_Consumer(mSurface, FrameList, CAPACITY, copydata);
        producer.start();
        consumer.start();
    }

    /**
     * The null checks let stop() be called before start(). The consumer stops and releases its own
     * codec when its loop ends.
     */
    public void stop() {
        if (producer != null) {
            producer.setRun(false);
        }
        if (consumer != null) {
            consumer.setRun(false);
        }
        if (mServer != null) {
            mServer.disconnect();
        }
    }
}
