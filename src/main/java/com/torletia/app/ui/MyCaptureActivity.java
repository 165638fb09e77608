/*
 * Shows a QR-code scanning screen and returns the scanned text to the caller as an activity
 * result. onCreate sets up the toolbar, registers a camera-permission callback, asks for the
 * permission if it is missing, and puts a CaptureFragment with scanCallback into the container;
 * either scan outcome sets the result and finishes. The permission callback is added in onCreate
 * and removed in onDestroy.
 */
package com.torletia.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torletia.app.Constant;
import com.torletia.app.utils.DialogUtils;
import com.torletia.upclass.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class MyCaptureActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    View toolbar;
    /**
     * Reacts only to request 102, the code used for the camera request in onCreate. A denial shows
     * a toast and closes the screen, since scanning cannot work without the camera; grants and
     * other request codes are ignored.
     */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {

        @Override
        public void onPermissionResult(Boolean granted, int requestCode) {
            if (requestCode == 102 && !granted.booleanValue()) {
                DialogUtils.showToast(MyCaptureActivity.this, "授权拒绝，无法使用");
                MyCaptureActivity.this.finish();
            }
        }
    };
    /**
     * Both outcomes finish with result code -1 (RESULT_OK); callers tell them apart by
     * Constant.RESULT_TYPE: 1 carries the scanned text, 2 carries an empty string. The text goes
     * under Constant.RESULT_STRING, the key ActivityUtil.dealScanResult reads.
     */
    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {

        @Override
        public void onAnalyzeFailed() {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.RESULT_TYPE, 2);
            bundle.putString(Constant.RESULT_STRING, "");
            intent.putExtras(bundle);
            // The result is set before finish, otherwise the caller would get the default canceled
            // result instead.
            MyCaptureActivity.this.setResult(-1, intent);
            MyCaptureActivity.this.finish();
        }

        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.RESULT_TYPE, 1);
            bundle.putString(Constant.RESULT_STRING, result);
            intent.putExtras(bundle);
            MyCaptureActivity.this.setResult(-1, intent);
            MyCaptureActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this, getWindow().getDecorView());
        initToolbar(this.toolbar, true, "扫描二维码");
        setTitle("");
        addPermissionCallback(this.permissionCallback);
        // The permission request does not block: the fragment below is added right away, and a
        // denial reaches permissionCallback, which closes the screen.
        if (!hasPermission("android.permission.CAMERA")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 102);
        }
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(this.scanCallback);
        // replace swaps out anything already in fl_zxing_container, and the analyze callback was
        // attached before the transaction was queued.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
        captureFragment.setCameraInitCallBack(new CaptureFragment.CameraInitCallBack() {

            @Override
            public void callBack(Exception e) {
                Log.e("TAG", "callBack: ", e);
                if (e != null) {
                    Log.e("TAG", "callBack: ", e);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removePermissionCallback(this.permissionCallback);
    }
}
