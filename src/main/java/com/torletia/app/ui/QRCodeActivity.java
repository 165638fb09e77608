package com.torletia.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.utils.ToastUtils;
import com.torletia.commonlib.log.Mylog;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * Hosts the QR scanner fragment and returns the scanned text to the caller as RESULT_OK with
 * extra Constant.RESULT_STRING (empty when the picture held no code).
 */
public class QRCodeActivity extends BaseActivity {
    private static final int CAMERA_REQUEST_CODE = 102;

    /** Scanning cannot work without the camera, so a refusal closes the screen. */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void onPermissionResult(Boolean granted, int requestCode) {
            if (requestCode == CAMERA_REQUEST_CODE && !granted.booleanValue()) {
                ToastUtils.show(QRCodeActivity.this, "授权拒绝，无法使用");
                QRCodeActivity.this.finish();
            }
        }
    };

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            finishWith(result);
        }

        @Override
        public void onAnalyzeFailed() {
            finishWith("");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initToolbar(findViewById(R.id.toolbar), true, getString(R.string.scr4_scan_title));
        setTitle("");
        Mylog.log("扫描二维码 Fromtype=" + getIntent().getIntExtra(Constant.Fromtype, 0));
        // Registered before the request so the result reaches the callback.
        addPermissionCallback(permissionCallback);
        if (!hasPermission("android.permission.CAMERA")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, CAMERA_REQUEST_CODE);
        }
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(analyzeCallback);
        captureFragment.setCameraInitCallBack(new CaptureFragment.CameraInitCallBack() {
            @Override
            public void callBack(Exception e) {
                if (e != null) {
                    Mylog.log("相机打开失败 " + e.getMessage());
                }
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
    }

    private void finishWith(String result) {
        Intent intent = new Intent();
        intent.putExtra(Constant.RESULT_STRING, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removePermissionCallback(permissionCallback);
    }
}
