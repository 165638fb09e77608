package com.torletia.app.ui.newui.camera;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.pelleren.h264.encoder.SocketSend264;
import com.pelvalix.UtilsConstant;
import com.torletia.commonlib.log.Mylog;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * H.264 encoder for camera frames. A worker thread takes NV21 preview frames from the queue,
 * turns them upright (the back camera delivers them landscape, height x width, so they are
 * rotated 90 degrees clockwise into width x height), writes them into the encoder's own YUV 420
 * layout and sends the output through SocketSend264 the way ScreenRecorder does: SPS and PPS when
 * the output format is known, then every encoded frame. The thread ends on StopThread or when the
 * socket is gone, then releases the codec and closes the socket.
 */
public class AvcEncoder {

    private static final String MIME_TYPE = "video/avc";
    /**
     * Wait of at most 10 ms for a queued frame or a free input buffer.
     */
    private static final int TIMEOUT_US = 10000;

    private final int width;
    private final int height;
    private final int bitrate;
    private final ArrayBlockingQueue<byte[]> yuvQueue;
    private final SocketSend264 sender;

    private volatile boolean isRunning;
    private Thread encoderThread;
    private MediaCodec mediaCodec;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * Upright planes of the current frame: Y width x height, U and V each a quarter of that.
     */
    private final byte[] yPlane;
    private final byte[] uPlane;
    private final byte[] vPlane;

    /**
     * width and height are the upright (portrait) size; frames in the queue are height x width.
     */
    public AvcEncoder(int width, int height, int bitrate, ArrayBlockingQueue<byte[]> yuvQueue, SocketSend264 sender) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.yuvQueue = yuvQueue;
        this.sender = sender;
        yPlane = new byte[width * height];
        uPlane = new byte[width * height / 4];
        vPlane = new byte[width * height / 4];
    }

    public void StartEncoderThread() {
        if (encoderThread != null) {
            return;
        }
        isRunning = true;
        encoderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encode();
            }
        }, "AvcEncoder");
        encoderThread.start();
    }

    /**
     * Only lowers the flag; the thread leaves within one wait and cleans up itself.
     */
    public void StopThread() {
        isRunning = false;
    }

    private void encode() {
        try {
            // Frames queued before the stream started are stale.
            yuvQueue.clear();
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // Flexible YUV lets the codec hand out an Image with its own plane layout
            // (planar or semi-planar), which writePlane fills.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, UtilsConstant.framerate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, UtilsConstant.iframeinterval);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            Mylog.log("实物展台编码开始 " + width + "x" + height);
            long startNs = System.nanoTime();
            while (isRunning && sender.SocketAvialble()) {
                byte[] frame = yuvQueue.poll(TIMEOUT_US, TimeUnit.MICROSECONDS);
                if (frame != null) {
                    queueFrame(frame, (System.nanoTime() - startNs) / 1000);
                }
                drainOutput();
            }
        } catch (Exception e) {
            Mylog.log("实物展台编码异常:" + e.getMessage());
        } finally {
            if (mediaCodec != null) {
                try {
                    mediaCodec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaCodec.release();
                mediaCodec = null;
            }
            // A socket that failed a send was already closed by SocketSend264.
            if (sender.SocketAvialble()) {
                sender.Close();
            }
            Mylog.log("实物展台编码结束");
        }
    }

    private void queueFrame(byte[] frame, long presentationTimeUs) {
        if (frame.length < width * height * 3 / 2) {
            return;
        }
        int index = mediaCodec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            // No free input buffer: the frame is dropped.
            return;
        }
        rotateNV21(frame);
        Image image = mediaCodec.getInputImage(index);
        Image.Plane[] planes = image.getPlanes();
        writePlane(planes[0], yPlane, width, height);
        writePlane(planes[1], uPlane, width / 2, height / 2);
        writePlane(planes[2], vPlane, width / 2, height / 2);
        mediaCodec.queueInputBuffer(index, 0, width * height * 3 / 2, presentationTimeUs, 0);
    }

    /**
     * Rotates an NV21 frame of height x width (landscape) 90 degrees clockwise into the upright
     * Y, U and V planes; NV21 stores V before U in each chroma pair.
     */
    private void rotateNV21(byte[] frame) {
        int srcWidth = height;
        int srcHeight = width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                yPlane[y * width + x] = frame[(srcHeight - 1 - x) * srcWidth + y];
            }
        }
        int chromaStart = srcWidth * srcHeight;
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        for (int y = 0; y < chromaHeight; y++) {
            for (int x = 0; x < chromaWidth; x++) {
                int src = chromaStart + (srcHeight / 2 - 1 - x) * srcWidth + 2 * y;
                vPlane[y * chromaWidth + x] = frame[src];
                uPlane[y * chromaWidth + x] = frame[src + 1];
            }
        }
    }

    private static void writePlane(Image.Plane plane, byte[] data, int planeWidth, int planeHeight) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        if (pixelStride == 1 && rowStride == planeWidth) {
            buffer.position(0);
            buffer.put(data, 0, planeWidth * planeHeight);
            return;
        }
        for (int row = 0; row < planeHeight; row++) {
            int base = row * rowStride;
            for (int col = 0; col < planeWidth; col++) {
                buffer.put(base + col * pixelStride, data[row * planeWidth + col]);
            }
        }
    }

    private void drainOutput() {
        while (true) {
            int index = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // csd-0 is the SPS and csd-1 the PPS; the receiver needs them before any frame.
                MediaFormat outputFormat = mediaCodec.getOutputFormat();
                sender.SendByte(toBytes(outputFormat.getByteBuffer("csd-0")), true);
                sender.SendByte(toBytes(outputFormat.getByteBuffer("csd-1")), true);
            } else if (index >= 0) {
                sendFrame(index);
                mediaCodec.releaseOutputBuffer(index, false);
            } else if (index != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                return;
            }
        }
    }

    /**
     * Codec-config buffers are skipped because SPS and PPS went out with the format change.
     */
    private void sendFrame(int index) {
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || bufferInfo.size == 0) {
            return;
        }
        ByteBuffer encoded = mediaCodec.getOutputBuffer(index);
        if (encoded == null) {
            return;
        }
        byte[] data = new byte[bufferInfo.size];
        encoded.position(bufferInfo.offset);
        encoded.limit(bufferInfo.offset + bufferInfo.size);
        encoded.get(data);
        sender.SendByte(data, true);
    }

    private static byte[] toBytes(ByteBuffer buffer) {
        ByteBuffer copy = buffer.duplicate();
        copy.position(0);
        byte[] data = new byte[copy.remaining()];
        copy.get(data);
        return data;
    }
}
