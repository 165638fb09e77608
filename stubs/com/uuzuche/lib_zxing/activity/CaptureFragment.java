// Stand-in for zxing-library's CaptureFragment (not served): shows the back camera's preview
// (android.hardware.Camera) and decodes QR codes from its frames with zxing core on a worker
// thread, one frame at a time, until one is read: then onAnalyzeSuccess runs on the main thread
// and scanning stops. The camera opens while the fragment is resumed (so it opens once the camera
// permission is granted); each attempt reports to the CameraInitCallBack (null = opened).
// analyze(Bitmap) decodes a given picture instead (a picture source, e.g. in tests).
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public interface CameraInitCallBack {
        void callBack(Exception e);
    }

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private CameraInitCallBack cameraInitCallBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExecutorService decoder;
    private SurfaceHolder holder;
    private Camera camera;
    private Camera.Size previewSize;
    private boolean done;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        analyzeCallback = callback;
    }

    public void setCameraInitCallBack(CameraInitCallBack callBack) {
        cameraInitCallBack = callBack;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView surfaceView = new SurfaceView(inflater.getContext());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (decoder == null) decoder = Executors.newSingleThreadExecutor();
        if (holder != null) openCamera();
    }

    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (decoder != null) decoder.shutdownNow();
        decoder = null;
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        this.holder = holder;
        if (isResumed()) openCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        this.holder = null;
        closeCamera();
    }

    private void openCamera() {
        if (camera != null || done) return;
        try {
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) id = i;
            }
            if (id < 0) throw new IllegalStateException("no back camera");
            camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            previewSize = params.getPreviewSize();
            int rotation = requireActivity().getWindowManager().getDefaultDisplay().getRotation();
            int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                    : rotation == Surface.ROTATION_270 ? 270 : 0;
            camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
            if (cameraInitCallBack != null) cameraInitCallBack.callBack(null);
        } catch (Exception e) {
            closeCamera();
            if (cameraInitCallBack != null) cameraInitCallBack.callBack(e);
        }
    }

    private void closeCamera() {
        if (camera == null) return;
        camera.setOneShotPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera c) {
        if (decoder == null || data == null) return;
        final int w = previewSize.width, h = previewSize.height;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
                final String text = decode(source, false);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null) {
                            if (camera != null) camera.setOneShotPreviewCallback(CaptureFragment.this);
                            return;
                        }
                        Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                        success(bitmap, text);
                    }
                });
            }
        });
    }

    /** Decodes a QR code in the given picture on the calling thread and reports the outcome. */
    public void analyze(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = decode(new RGBLuminanceSource(w, h, pixels), true);
        if (text != null) success(bitmap, text);
        else if (analyzeCallback != null) analyzeCallback.onAnalyzeFailed();
    }

    private void success(Bitmap bitmap, String text) {
        done = true;
        closeCamera();
        if (analyzeCallback != null) analyzeCallback.onAnalyzeSuccess(bitmap, text);
    }

    private static String decode(LuminanceSource source, boolean tryHarder) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (tryHarder) hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
