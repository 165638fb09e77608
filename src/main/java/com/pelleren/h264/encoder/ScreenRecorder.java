/*
 * Mirrors the screen through a MediaProjection into a virtual display whose surface feeds a
 * hardware H.264 encoder, and sends the encoded stream through a SocketSend264 to the configured
 * IP and port. run prepares the encoder first, because the virtual display needs the encoder's
 * input surface, and then loops in recordVirtualDisplay until quit is called or the sender reports
 * its socket unavailable. The first output-format change sends the SPS and PPS and sets
 * mMuxerStarted; after that, each data buffer is copied out and sent. Failures are forwarded as
 * Message codes to the registered ReHandleMessage, and release tears everything down.
 */
package com.pelleren.h264.encoder;

import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.torletia.commonlib.log.Mylog;
import com.pelvalix.UtilsConstant;
import com.pelleren.utrl.ReHandleMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenRecorder extends Thread {

    private static final String TAG = "ScreenRecorder";
    private int mWidth;
    private int mHeight;
    private int mBitRate;
    private int mDpi;
    private MediaProjection mMediaProjection;
    private MediaCodec mEncoder;
    private Surface mSurface;
    /**
     * This is atomic so that a quit() call from another thread is seen by the encode loop in run
     * on its next check.
     */
    private AtomicBoolean mQuit = new AtomicBoolean(false);
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private VirtualDisplay mVirtualDisplay;
    /**
     * This is the dequeueOutputBuffer timeout, in microseconds (12 ms), used only by the
     * ImageReader path's drain loop.
     */
    private int mSleepTime = 12000;
    /**
     * This is set once the output format has been handled and SPS/PPS sent; the encode loop throws
     * if a data buffer arrives while it is still false.
     */
    private boolean mMuxerStarted = false;
    /**
     * This holds the last codec-config output in the ImageReader path, and it is prepended to
     * every key frame sent there.
     */
    private byte[] mSpsPps = null;
    private ImageReader mImageReader;

    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final int FRAME_RATE = 13;
    private static final int IFRAME_INTERVAL = 5;
    /**
     * This is the wait of at most 10 ms in each dequeueOutputBuffer call of the main encode loop.
     */
    private static final int TIMEOUT_US = 10000;
    private static final int MAX_IMAGE_NUMBER = 25;
    int Screenwidth;
    int Screenheight;
    static String IP = "192.168.1.100";
    SocketSend264 ss_264;
    private ReHandleMessage rehandleMessage;
    private DatagramSocket socket;


    private final int port;
    private String mDstPath;


    ImageReader imageReader;

    Surface surface;
    int videoWidth = 0;
    int videoHeight = 0;

    /**
     * The sender is replaced when recordVirtualDisplay starts, so a value set before run is
     * overwritten.
     */
    public SocketSend264 getSs_264() {
        return ss_264;
    }

    public void setSs_264(SocketSend264 ss_264) {
        this.ss_264 = ss_264;
    }

    /**
     * This only stores the parameters; nothing is opened until run. The ip value goes into the
     * static IP field, so it is shared by every instance.
     */
    public ScreenRecorder(int videoW, int videoH, int screenW, int screenH, int bitrate, int dpi, MediaProjection mp, String dstPath, String ip, int port) {
        super("ScreenRecorder");

        Screenheight = screenH;
        Screenwidth = screenW;
        videoWidth = videoW;
        videoHeight = videoH;
        mBitRate = bitrate;
        mDpi = dpi;
        mMediaProjection = mp;
        mDstPath = dstPath;
        this.IP = ip;
        this.port = port;
    }

    /**
     * This only raises the flag; the loop leaves after its current dequeue (up to 10 ms plus a 10
     * ms sleep). No resources are freed here; release does that.
     */
    public final void quit() {
        mQuit.set(true);
    }

    /**
     * This is passed with every SendByte call; no code here assigns it, so it stays true.
     */
    boolean isPORTRAIT = true;//横竖屏标志位

    @Override
    public void run() {
        // The order matters: prepareEncoder creates mSurface, and createVirtualDisplay must
        // receive it. AUTO_MIRROR makes the display mirror the default screen onto that surface.
        try {
            prepareEncoder();
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display", Screenheight, Screenwidth, mDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface, null, null);
            recordVirtualDisplay();
            sendAudioData();
        }catch (Exception e){
            e.printStackTrace();
            Mylog.log("投屏服务运行异常:"+e.getMessage());
            Message message=new Message();
            message.what=100;
            message.obj=e.getLocalizedMessage();
            SendHandMsg(message);
        }

    }
    /**
     * The sender is created here with the current rehandleMessage. The loop then polls the encoder
     * until quit or until the socket becomes unavailable.
     */
    private void recordVirtualDisplay() throws SocketException {


        ss_264 = new SocketSend264(IP, rehandleMessage, port);
        while (!mQuit.get() && ss_264.SocketAvialble()) {
            try {
                if(mEncoder!=null) {
                    // This returns INFO_OUTPUT_FORMAT_CHANGED once before any data,
                    // INFO_TRY_AGAIN_LATER when the 10 ms passes with no output, or an index of a
                    // filled buffer.
                    int index1 = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
                    if (index1 == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        resetOutputFormat();
                    } else if (index1 == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        try {
                            // Sleeping on an empty poll keeps the loop from spinning while the
                            // screen is static.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }
                    } else if (index1 >= 0) {
                        try {
                            // This guard ensures SPS/PPS went out before any frame data, since the
                            // receiver needs them to decode.
                            if (!mMuxerStarted) {
                                throw new IllegalStateException("MediaMuxer dose not call addTrack(format) ");
                            }
                            encodeToVideoTrack(index1);
                        } finally {
                            // The buffer must be handed back after sending; otherwise the encoder runs
                            // out of output buffers and stops producing frames.
                            mEncoder.releaseOutputBuffer(index1, false);
                        }
                    }
                }
            }catch (Throwable e1){
                Mylog.log("投屏数据处理异常:"+e1);
                if (!mQuit.get()) {
                    throw new RuntimeException(e1);
                }
            }
        }

    }

    /**
     * 音频数据线程运行标志
     */
    private boolean recorderState;

    /**
     * This reads 16-bit PCM chunks of recordMinBufferSize bytes from audioRecord and sends each
     * one as a UDP datagram to IP on a fixed port. audioRecord, socket and recordMinBufferSize
     * must be set before it starts, and reads that return ERROR_INVALID_OPERATION are skipped.
     */
    private class RecordThread extends Thread {
        @Override
        public void run() {
            while (recorderState) {
                buffer = new byte[recordMinBufferSize];
                if (AudioRecord.ERROR_INVALID_OPERATION != audioRecord.read(buffer, 0, buffer.length)) {
                    try {
                        DatagramPacket pack = new DatagramPacket(buffer, buffer.length,
                                InetAddress.getByName(IP),
                                6669);
                        socket.send(pack);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    AudioRecord audioRecord;
    int recordMinBufferSize;
    byte[] buffer;
    private void sendAudioData() throws SocketException {
    }

    /**
     * This builds a 44.1 kHz mono 16-bit recorder. It returns null below API 23 or on any
     * exception, and it stores recordMinBufferSize as a side effect for RecordThread. On API 29+
     * with a projection, it captures other apps' playback of media, game and unknown-usage audio.
     */
    AudioRecord recordAudio() {
        // 音频采样率
        int sampleRate = 44100;
        // 音频的录制通道,单声道
        int channel = AudioFormat.CHANNEL_IN_MONO;
        // 量化的精度
        int encodingBitrate = AudioFormat.ENCODING_PCM_16BIT;
        recordMinBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                channel, encodingBitrate);
        AudioRecord audioRecoder;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0+

                AudioRecord.Builder builder = new AudioRecord.Builder();
                builder.setBufferSizeInBytes(recordMinBufferSize);
                AudioFormat audioFormat = new AudioFormat.Builder()
                        .setSampleRate(44100)
                        .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build();
                builder.setAudioFormat(audioFormat);
                // 兼容Android10
                if (Build.VERSION.SDK_INT >= 29 && mMediaProjection != null) {
                    AudioPlaybackCaptureConfiguration.Builder configBuilder = new AudioPlaybackCaptureConfiguration.Builder(mMediaProjection);
                    configBuilder.addMatchingUsage(AudioAttributes.USAGE_MEDIA);
                    configBuilder.addMatchingUsage(AudioAttributes.USAGE_GAME);
                    configBuilder.addMatchingUsage(AudioAttributes.USAGE_UNKNOWN);
                    builder.setAudioPlaybackCaptureConfig(configBuilder.build());
                }
                audioRecoder = builder.build();
            } else {
                return null;
            }
        } catch (Exception e1) {
            return null;
        }
        return audioRecoder;
    }

    /**
     * 编码
     *
     * @param index
     */
    private void encodeToVideoTrack(int index) {
        // Codec-config buffers are zeroed out here because SPS/PPS were already sent from
        // resetOutputFormat. A zero-size buffer sends nothing.
        ByteBuffer encodedData = mEncoder.getOutputBuffer(index);
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            mBufferInfo.size = 0;
        }
        if (mBufferInfo.size == 0) {
            encodedData = null;
        }
        if (encodedData != null) {
            // The position and limit restrict reading to the valid region [offset, offset+size)
            // that the encoder reported.
            encodedData.position(mBufferInfo.offset);
            encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

            //使用 socket 的方法来实现对数据的发送
            byte[] buffer = new byte[mBufferInfo.size];
            // 将Buffer中的数据取出到数组中
            encodedData.get(buffer, 0, mBufferInfo.size);

            // A failed send is reported as what=15, and streaming continues.
            boolean SendResult = ss_264.SendByte(buffer,isPORTRAIT);
            if(!SendResult){

                Message message;
                message =android.os.Message.obtain();
                message.what=15;
                SendHandMsg(message);
            }
        }
    }



    /**
     * When no handler is registered, messages are silently dropped.
     */
    private void SendHandMsg(Message msg){
        if(rehandleMessage!=null){
            rehandleMessage.HandlerMessage(msg);
        }

    }
    public void switchWithAndHeight(boolean ispot) {
    }

    /**
     * 编码器输出缓冲区的格式发生改变时调用，
     * 取出csd-0(sps)、csd-1(pps)并发送
     */
    private void resetOutputFormat() {
        // should happen before receiving buffers, and should only happen once
        if (mMuxerStarted) {
            throw new IllegalStateException("output format already changed!");
        }
        MediaFormat newFormat = mEncoder.getOutputFormat();
        getSpsPpsByteBuffer(newFormat);
        mMuxerStarted = true;
    }

    /**
     * For H.264, csd-0 carries the SPS and csd-1 the PPS. array() returns the whole backing array.
     * Because of the short-circuit ||, the PPS is not sent if the SPS send fails, and both cases
     * report what=15.
     */
    private void getSpsPpsByteBuffer(MediaFormat newFormat) {
        ByteBuffer spsb = newFormat.getByteBuffer("csd-0");
        ByteBuffer ppsb = newFormat.getByteBuffer("csd-1");
        byte[] spsBytes = spsb.array();
        byte[] ppsBytes = ppsb.array();

        if(!ss_264.SendByte(spsBytes,isPORTRAIT) || !ss_264.SendByte(ppsBytes,isPORTRAIT)){
            Message message;
            message =android.os.Message.obtain();
            message.what=15;
            SendHandMsg(message);
        }
        Log.i(TAG, "sps pps");
    }

    /**
     * This is an alternative input path: after the usual setup, mSurface is replaced by an
     * ImageReader surface. Each captured RGBA frame is then converted to NV12, queued into the
     * encoder as bytes, and the output is drained synchronously. Callbacks run on the main looper.
     */
    private void prepareEncoder2() throws IOException {

        prepareEncoder();

        mImageReader = ImageReader.newInstance(Screenwidth,
                Screenheight, PixelFormat.RGBA_8888, MAX_IMAGE_NUMBER);//每次只存放MAX_IMAGE_NUMBER个区块
        mSurface = mImageReader.getSurface();

        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {


                    Image img = reader.acquireNextImage();
                    long time = System.nanoTime();
                    byte[] RGBAData = ImageUtil.getBytesFromImageAsType(img, 2);
                    byte[] NV21Data = Rotate90(RGBAData, mWidth, mHeight);
                    byte[] NV12Data = NV21ToNV12(NV21Data, mHeight, mWidth);

                    if (NV12Data != null) {//当数据非空时
                        try {
                            // 获取输入缓冲区，返回需要填充数据的输入buffer下标inputBufferId
                            int inputBufferId = mEncoder.dequeueInputBuffer(0);

                            if (inputBufferId >= 0) {//当index为有效值时

                                ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
                                ByteBuffer inputBuffer = inputBuffers[inputBufferId];
                                inputBuffer.clear();//将此输入buffer清空
                                inputBuffer.put(NV12Data);//将待编码的数据拷贝到此Input buffer中
                                mEncoder.queueInputBuffer(inputBufferId, 0, NV12Data.length, time, 0); //通知编码器来编码此Input Buffer
                            }


                            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                            // The drain loop sends every ready output, waiting up to 12 ms for
                            // each, until the encoder reports nothing more.
                            int outputBufferId = mEncoder.dequeueOutputBuffer(bufferInfo, mSleepTime);
                            while (outputBufferId >= 0) {
                                ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();
                                ByteBuffer mBuffer = outputBuffers[outputBufferId];
                                byte[] outData = new byte[bufferInfo.size];
                                mBuffer.get(outData);
                                // The switch matches exact flag values, so a buffer with combined
                                // flags goes to the default branch. For example, with flags=1, a
                                // 5000-byte frame and 30 bytes of SPS/PPS, a 5030-byte key frame
                                // is sent.
                                switch (bufferInfo.flags) {
                                    case MediaCodec.BUFFER_FLAG_KEY_FRAME:
                                        //flags为1，表示为I帧数据，每个I帧前，默认都需要写入sps和pps的头数据
                                        byte[] keyframe = new byte[bufferInfo.size + mSpsPps.length];
                                        System.arraycopy(mSpsPps, 0, keyframe, 0, mSpsPps.length);
                                        System.arraycopy(outData, 0, keyframe, mSpsPps.length, outData.length);
                                        if (ss_264 != null) {
                                            ss_264.SendByte2(keyframe, true);
                                        }
                                        break;
                                    case MediaCodec.BUFFER_FLAG_CODEC_CONFIG://flags为2，表示BUFFER_FLAG_CODEC_CONFIG
                                        //将sps和pps的头数据记住，在发送关键帧时使用
                                        mSpsPps = new byte[bufferInfo.size];
                                        mSpsPps = outData;
                                        break;
                                    default://其他帧数据直接发送
                                        if(ss_264!=null) {
                                            ss_264.SendByte2(outData, true);
                                        }
                                }

                                mEncoder.releaseOutputBuffer(outputBufferId, false);
                                outputBufferId = mEncoder.dequeueOutputBuffer(bufferInfo, mSleepTime);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else {
                        try {
                            // wait 10ms
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                img.close();
                }

            }

            , new Handler(Looper.getMainLooper()));
    }

    /**
     * The Y plane (height*width bytes) is copied unchanged, and the chroma loops exchange the byte
     * order of the interleaved pairs. For a 4x2 frame, the output is 8 Y bytes plus 4 chroma
     * bytes, 12 in total.
     */
    private byte[] NV21ToNV12(byte[] NV21byte, int Frameheight, int Framewidth) {
        int canvasSize = Frameheight * Framewidth;
        int CPandSP = canvasSize / 2;
        byte[] nv12byte = new byte[canvasSize * 3 / 2];
        for (int i = 0; i < canvasSize; i++) {
            nv12byte[i] = NV21byte[i];
        }
        // 交换V、U分量的位置
        for (int i = 0; i < CPandSP; i += 2) {
            nv12byte[canvasSize + i + 1] = NV21byte[canvasSize + i];
        }
        for (int i = 0; i < CPandSP; i += 2) {
            nv12byte[canvasSize + i] = NV21byte[canvasSize + i + 1];
        }
        return nv12byte;
    }


    /**
     * The Y plane is rotated clockwise: output row i is input column i read bottom to top. For
     * example, a 2x2 Y plane [a b; c d] becomes c a d b. The chroma pairs are written backwards
     * from the end of the buffer.
     */
    private byte[] Rotate90(byte[] data, int imageWidth, int imageHeight) {
        int count = 0;
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        // Rotate the Y luma
        for (int i = 0; i < imageWidth; i++) {
            for (int j = imageHeight - 1; j >= 0; j--) {
                yuv[count++] = data[j * imageWidth + i];
            }
        }
        // Rotate the U and V color components, filled from the end of the buffer
        int size = imageWidth * imageHeight;
        int uvHeight = imageHeight / 2;
        count = imageWidth * imageHeight * 3 / 2 - 1;
        for (int i = imageWidth - 1; i > 0; i -= 2) {
            for (int j = 0; j < uvHeight; j++) {
                yuv[count--] = data[size + j * imageWidth + i];
                yuv[count--] = data[size + j * imageWidth + i - 1];
            }
        }
        return yuv;
    }

    /**
     * Odd sizes are rounded down to even (1081 becomes 1080). The format takes videoHeight as its
     * width and videoWidth as its height, uses the bit rate given to the constructor, and reads frame
     * rate and I-frame interval from UtilsConstant.
     */
    private void prepareEncoder() throws IOException {

//Resolution for record video should be even
        try {
            if ((videoWidth & 1) == 1) {
                videoWidth--;
            }
            if ((videoHeight & 1) == 1) {
                videoHeight--;
            }

            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, videoHeight, videoWidth);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);//设置比特率
            format.setInteger(MediaFormat.KEY_FRAME_RATE, UtilsConstant.framerate);

            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, UtilsConstant.iframeinterval); //设置关键帧间隔
            this.mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            //使用mCodec.createInputSurface制造Surface,传入mVirtualDisplay
            mSurface = mEncoder.createInputSurface();//创建用来存放编码前数据的surface
            mEncoder.start();
            //用于对video进行分辨率的缩放比调整
            mEncoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        }catch (Exception e){
            Log.d("ScreenRecorder", "222221111"+e.getMessage());
            Mylog.log("投屏编码器开启异常:"+e.getMessage());
            // run reports the failure (what=100); the encoder is not retried with the same format.
            if (mEncoder != null) {
                mEncoder.release();
                mEncoder = null;
            }
            throw new IOException(e);
        }
    }

    /**
     * Teardown order is stop flag, sender, encoder, audio, UDP socket, virtual display,
     * input surface, projection. Any Throwable is printed, and the remaining steps are skipped.
     */
    public void release() {
        try {
            quit();
            if(ss_264!=null){
                ss_264.Close();
            }
            if (mEncoder != null) {
                mEncoder.stop();
                mEncoder.release();
                mEncoder = null;
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }

            if (socket != null) {
                socket.close();
                socket.disconnect();
                socket = null;
            }
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            if (mMediaProjection != null) {
                mMediaProjection.stop();
            }
        }catch (Throwable e){
            System.out.println("err"+e);
        }
    }

    public ReHandleMessage getRehandleMessage() {
        return rehandleMessage;
    }

    /**
     * The handler is read on every SendHandMsg, but the sender receives it only once, when
     * recordVirtualDisplay starts, so set it before run.
     */
    public void setRehandleMessage(ReHandleMessage rehandleMessage) {
        this.rehandleMessage = rehandleMessage;
    }


}
