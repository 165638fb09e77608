/*
 * Shows a camera preview on a SurfaceView and hands its NV21 frames to an AvcEncoder thread. When
 * the surface is created, the camera's preview and picture sizes are matched to the screen's
 * aspect ratio and one callback buffer is registered. Each frame delivered to that buffer is
 * copied into a static bounded queue before the buffer goes back to the camera. startEcncoder
 * gives that same queue, with a socket sender, to the encoder and starts its thread, and
 * surfaceDestroyed stops the thread and releases the camera. Every rotation value comes from the
 * display rotation read once at construction.
 */
package com.torletia.app.ui.newui.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelleren.h264.encoder.SocketSend264;
import com.pelleren.utrl.ReHandleMessage;

import java.io.IOException;
import java.util.SortedSet;
import java.util.concurrent.ArrayBlockingQueue;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Context context;

    private SurfaceHolder mHolder;
    private Camera mCamera;

    SocketSend264 ss_264;

    AvcEncoder avcEncoder;

    Callback callback;
    long presentationTimeUs;
    /**
     * Shorter and longer side of the chosen preview size, set in surfaceCreated; the camera itself
     * is configured with the longer side as width.
     */
    int width, height;
    ReHandleMessage rehandleMessage;
    /**
     * Set only after surfaceCreated gets through without an exception; surfaceDestroyed releases
     * the camera only while it is true.
     */
    private boolean isPreview;

    /**
     * Both maps store sizes as (shorter, longer), so ratio lookups do not depend on the camera
     * reporting sizes in landscape.
     */
    private final SizeMap mPreviewSizes = new SizeMap();
    private final SizeMap mPictureSizes = new SizeMap();
    private AspectRatio mAspectRatio;
    // MediaCodec encoder
    MediaCodec encoder;
    MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * A Surface.ROTATION_* constant read once in the constructor; a later rotation of the display
     * does not update it.
     */
    private int mDisplayOrientation;

    /**
     * The single array handed to the camera for preview frames; it cycles between the camera and
     * onYuvFrame.
     */
    private byte[] buffer;

    private static int yuvqueuesize = 10;
    /**
     * Static, so every CameraPreview instance and each encoder built by startEcncoder share this
     * one queue of capacity ten.
     */
    private static  ArrayBlockingQueue<byte[]> YUVQueue = new ArrayBlockingQueue<>(yuvqueuesize);


    @SuppressWarnings("deprecation")
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.context = context;
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mDisplayOrientation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        mAspectRatio = AspectRatio.of(9, 16);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mAspectRatio = getDeviceAspectRatio((Activity) context);
            mCamera.setDisplayOrientation(getDisplayOrientation());
            Camera.Parameters cameraParameters = mCamera.getParameters();
            // Each Camera.Size is normalized to (shorter, longer), so a reported 1920x1080 is
            // stored as 1080x1920.
            mPreviewSizes.clear();
            for (Camera.Size size : cameraParameters.getSupportedPreviewSizes()) {
                int min = Math.min(size.width, size.height);
                int max = Math.max(size.width, size.height);
                mPreviewSizes.add(new Size(min, max));
            }
            mPictureSizes.clear();
            for (Camera.Size size : cameraParameters.getSupportedPictureSizes()) {
                int min = Math.min(size.width, size.height);
                int max = Math.max(size.width, size.height);
                mPictureSizes.add(new Size(min, max));
            }
            // A screen ratio the camera does not offer (e.g. 1080x2340) falls back to 3:4, which
            // cameras have.
            if (mPreviewSizes.sizes(mAspectRatio).isEmpty() || mPictureSizes.sizes(mAspectRatio).isEmpty()) {
                mAspectRatio = AspectRatio.of(3, 4);
            }
            Size previewSize = chooseOptimalSize(mPreviewSizes.sizes(mAspectRatio));
            // Takes the largest picture size with that ratio.
            Size pictureSize = mPictureSizes.sizes(mAspectRatio).last();
            // Camera.Parameters takes landscape sizes, so the longer side goes first: a chosen
            // 1080x1920 becomes setPreviewSize(1920, 1080).
            cameraParameters.setPreviewSize(Math.max(previewSize.getWidth(), previewSize.getHeight()), Math.min(previewSize.getWidth(), previewSize.getHeight()));
            cameraParameters.setPictureSize(Math.max(pictureSize.getWidth(), pictureSize.getHeight()), Math.min(pictureSize.getWidth(), pictureSize.getHeight()));
            cameraParameters.setPictureFormat(ImageFormat.JPEG);
            cameraParameters.setPreviewFormat(ImageFormat.NV21);
            cameraParameters.setRotation(getPictureRotation());
            mCamera.setParameters(cameraParameters);

            width = previewSize.getWidth();
            height = previewSize.getHeight();
            int bufflen = getYuvBuffer(width, height,cameraParameters);
            int bufflen1= getYuvBuffe1r(width, height,cameraParameters);

            buffer = new byte[bufflen];
            // Only one buffer is queued, so with setPreviewCallbackWithBuffer the camera can fill
            // a new frame only after onYuvFrame hands this array back.
            mCamera.addCallbackBuffer(buffer);
            mCamera.setPreviewCallbackWithBuffer(onYuvFrame);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            Log.e("CameraPreview", "相机预览错误: 111");
            // callback is used without a null check, so setCallback must run before the surface is
            // created; any exception goes to the catch below and leaves isPreview false.
            if (holder.getSurface().isValid())
                callback.surfaceCreated(holder, width, height);
            isPreview = true;
        } catch (Exception e) {
            Log.e("CameraPreview", "相机预览错误: " + e.getMessage());
        }
    }

    /**
     * Forwards to the handler given to startEcncoder and does nothing before that call.
     */
    private void SendHandMsg(Message message) {
        if (rehandleMessage != null) {
            rehandleMessage.HandlerMessage(message);
        }
    }

    /**
     * Keeps the last codec in the list that encodes video/avc, then returns the highest of its
     * color formats that lies between the YUV411Planar and YUV422SemiPlanar constants, or 0 if
     * none does.
     */
    private int chooseColorFormat() {
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo codecInfo = null;
        // the last encoder that supports video/avc is used
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase("video/avc")) {
                        codecInfo = info;
                        break;
                    }
                }
            }
        }
        MediaCodecInfo.CodecCapabilities cc = codecInfo.getCapabilitiesForType("video/avc");
        int colorFormat = 0;
        for (int i = 0; i < cc.colorFormats.length; i++) {
            int format = cc.colorFormats[i];
            if (format >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar
                    && format <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar) {
                if (format > colorFormat)
                    colorFormat = format;
            }
        }
        return colorFormat;
    }

    /**
     * Bytes as pixel count times the preview format's bits per pixel over 8; NV21 has 12 bits, so
     * 480x640 gives 307200*12/8 = 460800.
     */
    private int getYuvBuffe1r(int width, int height,Camera.Parameters parameters) {
        int pixelsCount = width * height;
        int pixelsPerCode = ImageFormat.getBitsPerPixel(parameters.getPreviewFormat());
        return pixelsCount*pixelsPerCode/8;
    }

    /**
     * A Y plane with rows padded to a multiple of 16, plus two chroma planes with half-width rows
     * padded to 16 and half the height. For 480x640: stride 480, Y 307200, each chroma plane
     * 15*16*640/2 = 76800, total 460800.
     */
    private int getYuvBuffer(int width, int height,Camera.Parameters parameters) {
        int rowStride = (int) Math.ceil(width / 16.0) * 16;
        int yPlaneSize = rowStride * height;

        int uvPlaneSize = (int) Math.ceil(width / 32.0) * 16 * height / 2;
        return yPlaneSize + uvPlaneSize * 2;
    }


    final Camera.PreviewCallback onYuvFrame = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            int val = data[data.length -2];
            int val1 = data[data.length -3];
            int val2 = data[data.length -4];
            putYUVData(data.clone(), data.length);
            // The queue holds a copy, so returning the array to the camera leaves queued data
            // untouched.
            camera.addCallbackBuffer(data);
        }
    };

    /**
     * Drops the oldest frame when ten are already queued, so the camera thread never blocks on a
     * slow consumer and add never meets a full queue from this producer.
     */
    public void putYUVData(byte[] buffer, int length) {
        if (YUVQueue.size() >= 10) {
            YUVQueue.poll();
        }
        YUVQueue.add(buffer);
    }

    /**
     * Builds a socket sender and an encoder around the shared frame queue and starts the encoder
     * thread; the handler given here is also the one SendHandMsg uses.
     */
    void startEcncoder(int width, int height, String ip, int port, ReHandleMessage rehandleMessage) {
        this.rehandleMessage = rehandleMessage;
        ss_264 = new SocketSend264(ip, rehandleMessage,port);
        avcEncoder = new AvcEncoder(width, height, 125000, YUVQueue, ss_264);
        avcEncoder.StartEncoderThread();
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }

        // 改变预览尺寸之前：先暂停预览
        mCamera.stopPreview();

        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Camera.Parameters parameters = mCamera.getParameters();

        Log.e("surfaceChanged", "相机预览错误: " + width + "  " + height);

        mCamera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released only when the preview started; the encoder thread is stopped in
        // either case.
        if (mCamera != null && isPreview) {
            callback.surfaceDestroyed(holder);
            mCamera.stopPreview();
            mCamera.release();
        }
        if (avcEncoder != null) {
            avcEncoder.StopThread();
        }
    }

    public interface Callback {

        /**
         * 视图创建成功
         *
         * @param holder
         */
        void surfaceCreated(SurfaceHolder holder, int width, int height);

        /**
         * 视图改变
         *
         * @param holder
         */
        void surfaceChanged(SurfaceHolder holder);

        /**
         * 视图销毁
         *
         * @param holder
         */
        void surfaceDestroyed(SurfaceHolder holder);
    }

    /**
     * 获取设备宽高比
     */
    private AspectRatio getDeviceAspectRatio(Activity activity) {
        AspectRatio aspectRatio;
        // Reads the decor view's laid-out size and orders it shorter:longer, so a 1080x2340 window
        // gives the same ratio in portrait and landscape.
        int width = activity.getWindow().getDecorView().getWidth();
        int height = activity.getWindow().getDecorView().getHeight();
        aspectRatio = AspectRatio.of(Math.min(width, height), Math.max(width, height));
        return aspectRatio;
    }

    /**
     * Chooses the smallest size in {@param sizes} that is no smaller than this view.
     * Falls back to the largest size if none is big enough.
     */
    private Size chooseOptimalSize(SortedSet<Size> sizes) {
        int surfaceShorter, surfaceLonger;
        final int surfaceWidth = getWidth();
        final int surfaceHeight = getHeight();
        // Sizes are held as (shorter, longer), so the view's sides are ordered the same way, using
        // the rotation read at construction.
        if (isLandscape(mDisplayOrientation)) {
            surfaceShorter = surfaceHeight;
            surfaceLonger = surfaceWidth;
        } else {
            surfaceShorter = surfaceWidth;
            surfaceLonger = surfaceHeight;
        }
        // This view-sized value is returned as it is when sizes is null or empty.
        Size size = new Size(surfaceShorter, surfaceLonger);
        if (sizes != null && !sizes.isEmpty()) {
            // Walks in the set's order and keeps the last size seen, so when none covers both
            // sides the last one is returned. A portrait 1080x1920 view with 720x1280 then
            // 1080x1920 gets 1080x1920.
            for (Size s : sizes) {
                size = s;
                if (surfaceShorter <= s.getWidth() && surfaceLonger <= s.getHeight()) {
                    return s;
                }
            }
        }
        return size;
    }

    /**
     * Calculate display orientation
     * https://developer.android.com/reference/android/hardware/Camera.Parameters.html#setRotation(int)
     * <p>
     * This calculation is used for orienting the preview
     * <p>
     * Note: This is not the same calculation as the camera rotation
     *
     * @return Orientation or orientation changes
     */
    private int getDisplayOrientation(){
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        // The CAMERA_FACING_BACK constant is passed as a camera id, so this reads the info of the
        // camera with that id.
        android.hardware.Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);

        int degrees = 0;
        switch (mDisplayOrientation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int previewOrientation=0;

        // Degrees are already multiples of 90, so rounding leaves them unchanged; a back camera
        // with orientation 90 at ROTATION_90 gives (90-90+360)%360 = 0.
        int roundedDegrees = ((degrees+45)/90)*90;
        // For a front camera the sum is subtracted from 360: orientation 270 at ROTATION_0 gives
        // (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            previewOrientation = (360 - (info.orientation + roundedDegrees) % 360) % 360;
        } else {  // back-facing
            previewOrientation = (info.orientation - roundedDegrees + 360) % 360;
        }

        return  previewOrientation;
    }

    private int getPictureRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        // ROTATION_0 to ROTATION_270 are 0 to 3, so multiplying by 90 gives degrees; a back camera
        // with orientation 90 gives 90 at ROTATION_0 and 180 at ROTATION_90.
        int degrees = mDisplayOrientation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + 360 - degrees) % 360;
        }
        return (info.orientation + degrees) % 360;
    }

    /**
     * Test if the supplied display rotation is in landscape.
     *
     * @param orientationDegrees Display rotation constant (Surface.ROTATION_0 .. ROTATION_270)
     * @return True if in landscape, false if portrait
     */
    private boolean isLandscape(int orientationDegrees) {
        return (orientationDegrees == Surface.ROTATION_90 ||
                orientationDegrees == Surface.ROTATION_270);
    }
}
