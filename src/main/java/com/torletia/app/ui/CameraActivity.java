package com.torletia.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.commonlib.log.Mylog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照上传：拍一张照片存成 JPEG，以 RESULT_OK 和 extra "imagePath" 返回给调用者（UPMainActivity 请求码 20010 发送给 PC）。
 * 没有可用的相机（或相机没有给出数据）时，用一张纯色并写有时间的图片代替。
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    private Camera camera;
    private boolean taking;

    public static void startMe(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ((SurfaceView) findViewById(R.id.camera_surface)).getHolder().addCallback(this);
        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
                camera.setDisplayOrientation(orientation());
                Camera.Parameters parameters = camera.getParameters();
                parameters.setRotation(orientation());
                camera.setParameters(parameters);
                SurfaceHolder holder = ((SurfaceView) findViewById(R.id.camera_surface)).getHolder();
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    startPreview(holder);
                }
            }
        } catch (Exception e) {
            Mylog.log("相机打开失败 " + e.getMessage());
            releaseCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Mylog.log("相机预览失败 " + e.getMessage());
        }
    }

    /** 后置相机画面相对屏幕需要旋转的角度 */
    private int orientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void takePhoto() {
        if (taking) {
            return;
        }
        taking = true;
        if (camera == null) {
            finishWith(null);
            return;
        }
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    finishWith(data);
                }
            });
        } catch (Exception e) {
            Mylog.log("拍照失败 " + e.getMessage());
            finishWith(null);
        }
    }

    /** 保存 JPEG 并返回路径；没有相机数据时保存一张代替的图片 */
    private void finishWith(byte[] jpeg) {
        if (jpeg == null || jpeg.length == 0) {
            jpeg = makePicture();
        }
        Account account = Account.getCurrent();
        File dir = new File(account != null ? account.getDatapath() : getFilesDir().getAbsolutePath(), "Image");
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(dir, "IMG_" + time + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("mkdirs " + dir);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
            Mylog.log("拍照保存 " + file.getAbsolutePath());
            setResult(RESULT_OK, new Intent().putExtra("imagePath", file.getAbsolutePath()));
        } catch (IOException e) {
            Mylog.log("照片保存失败 " + e.getMessage());
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private byte[] makePicture() {
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x2E, 0x7D, 0x32));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(64);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()), 80, 380, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
