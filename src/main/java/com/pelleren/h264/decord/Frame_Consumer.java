/*
 * Decodes H.264 frames on its own thread. The constructor creates and starts a MediaCodec that
 * renders straight to the given Surface. Each pass of run() waits on the shared list's monitor
 * until frames arrive, moves all of them into a private batch, empties the shared list and
 * notifies, then decodes the batch outside the lock. Each frame fills one input buffer, and any
 * ready output buffers are released to the Surface for display. setRun also interrupts the thread,
 * and when the loop ends the codec is stopped and released.
 */
package com.pelleren.h264.decord;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.torletia.commonlib.log.Mylog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 工作线程：
 * 消费者 使用mediacodec解码 视屏H264 数据流
 */
public class Frame_Consumer extends Thread {

    ByteBuffer buffer;
    //解码器
    private MediaCodec decoder;
    //图片宽 图片高
    private final int mWidth = 720;
    private final int mHeight = 1080;
    private final int TIMEOUT_US = 10000;
    // 标志是否处于工作状态：true 一直需要解码数据  fale 停止
    private boolean run = true;

    ArrayList<Frame> frame_list;
    private final int MAX_CAPACITY;
    Surface mSurface;


    public Frame_Consumer(Surface mSurface, ArrayList<Frame> frame_list, int MAX_CAPACITY, Object copydata) {
        this.frame_list = frame_list;
        this.MAX_CAPACITY = MAX_CAPACITY;
        this.mSurface = mSurface;
        this.copydata = copydata;
        initDecoder();
    }

    MediaCodec.BufferInfo mBufferInfo;

    // 初始化解码器 初始化信息
    private void initDecoder() {
        mBufferInfo = new MediaCodec.BufferInfo();
        //配置MediaFormat
        MediaFormat format = MediaFormat.createVideoFormat(VideoCodec.MIME_TYPE, mWidth, mHeight);
        // Asks for input buffers of at least 720*1080 = 777,600 bytes. decoder() checks each frame
        // against the buffer's actual capacity.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mWidth * mHeight);
        format.setInteger(MediaFormat.KEY_MAX_HEIGHT, mHeight);
        format.setInteger(MediaFormat.KEY_MAX_WIDTH, mWidth);
        //创建解码器
        try {
            //获取硬件解码器
            decoder = MediaCodec.createDecoderByType(VideoCodec.MIME_TYPE);
        } catch (IOException e) {
            Mylog.log("远程控制解码器初始化异常" + e.getMessage());
            e.printStackTrace();
            // With run false, run() skips its loop and goes straight to release(), where decoder
            // is still null.
            run = false;
            return;
        }
        //开启解码器
        decoder.configure(format, mSurface, null, 0);
        decoder.start();
    }

    //copy同步锁
    private Object copydata;
    ArrayList<Frame> mylist = new ArrayList<Frame>();

    @Override
    public void run() {
        while (run && !Thread.interrupted()) {
            consumer();
        }
        release();
    }

    public void consumer() {
        synchronized (frame_list) {
            //没有数据时等待生产者通知
            if (frame_list.isEmpty()) {
                try {
                    // An InterruptedException here normally comes from setRun. Returning lets
                    // run() recheck the flag and release the codec.
                    frame_list.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            //复制集合 到mylist,清除原集合，
            mylist.addAll(frame_list);
            frame_list.clear();
            //通知生产者
            frame_list.notifyAll();
        }
        decoder();
    }

    /**
     * 解码器 将InputBuffer 解码传输到 OutputBuffer 并且绑定surface
     */
    private void decoder() {
        try {
            for (Frame frame : mylist) {
                // This uses continue, not break, so after a stop the rest of the batch is walked
                // without decoding. The finally block still empties mylist.
                if (!run || Thread.interrupted()) continue;//如果停止解码跳过该帧
                // Waits up to 10 ms (TIMEOUT_US is in microseconds) for a free input buffer. If
                // none comes, the frame is dropped, but ready output is still drained below.
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                //输入缓冲区索引
                if (inIndex >= 0) {
                    //解码器 缓存数据清除
                    decoder.getInputBuffer(inIndex).clear();

                    /********至此输入准备工作完成，准备将数据输入硬件解码 到 mediacodec************/

                    //填充buffer
                    ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                    // A frame with no data, a negative length or more bytes than the buffer holds
                    // is handed back as an empty input, so the buffer index is not kept.
                    if (frame.mData == null || frame.length < 0
                            || frame.length > buffer.capacity()
                            || frame.mData.length > buffer.capacity()) {
                        //帧长度无效 归还缓冲区并跳过该帧
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, 0);
                        continue;
                    }
                    buffer.put(frame.mData);
                    buffer.clear();
                    // put() copies the whole array and moves the position forward. clear() resets
                    // the position to 0 so the limit marks only frame.length bytes: a 5000-byte
                    // array with length 4200 submits its first 4200 bytes. Flag 1 is
                    // MediaCodec.BUFFER_FLAG_KEY_FRAME, and the presentation time is 0.
                    buffer.limit(frame.length);
                    // 将存储了 sample 的缓冲区提交给 解码器 进行解码
                    decoder.queueInputBuffer(inIndex, 0, frame.length,
                            0, 1);
                }
                //解码完成准备从缓冲区读取 并绘制到surface
                {
                    final MediaCodec.BufferInfo info = mBufferInfo;
                    // Drains each output buffer that becomes ready within 10 ms. Any negative
                    // index, including format or buffer change codes, ends draining for this
                    // frame. Passing true to releaseOutputBuffer renders it to the Surface.
                    for (; ; ) {
                        //获取输出缓冲区的索引
                        final int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                        //输出有效 就直接写出
                        if (outIndex >= 0) {//如果小于0 代表当前没有可用的输出
                            //如果退出跳出循环
                            if (!run || Thread.interrupted()) break;
                            //直接写出到surface
                            decoder.releaseOutputBuffer(outIndex, true);
                        } else {

                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any codec exception abandons the rest of the batch, and the finally block clears
            // mylist for the next pass.
            Mylog.log("远程控制解码异常:" + e.getMessage());
            e.printStackTrace();
        } finally {
            mylist.clear();
        }
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
        // The interrupt wakes the thread from wait() in consumer() so the cleared flag is seen.
        this.interrupt();
    }

    //释放资源 结束掉 解码
    private void release() {
        try {
            if (decoder != null) {
                // The codec is stopped before it is released. decoder is set to null so a repeated
                // call does nothing.
                decoder.stop();
                decoder.release();
                decoder = null;
            }
        } catch (Exception e) {
            Mylog.log("远程控制解码器释放异常" + e.getMessage());
            e.printStackTrace();
        }
    }
}
