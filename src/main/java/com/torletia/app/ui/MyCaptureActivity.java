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

import com.torletia.app.util.DialogUtils;
import com.torletia.upclass.R;

/**
 * Hosts the QR scanner fragment and returns what it read to the caller through setResult.
 */
public class MyCaptureActivity extends BaseActivity {
    @BindView
    View toolbar;
    /**
     * Closes the screen if the camera permission request with code 102 is refused, since scanning
     * cannot work without it.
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
     * "result_type": 1 carries the scanned text, 2 carries an empty string.
     */
    com.uuzuche.lib_zxing.activity.b_2 scanCallback = new com.uuzuche.lib_zxing.activity.b_2() {

        @Override
        public void a() {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            intent.putExtras(bundle);
            MyCaptureActivity.this.setResult(-1, intent);
            MyCaptureActivity.this.finish();
        }

        @Override
        public void b(Bitmap bitmap, String result) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            intent.putExtras(bundle);
            MyCaptureActivity.this.setResult(-1, intent);
            MyCaptureActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mycamera);
        ButterKnife.bind(this, getWindow().getDecorView());
        initToolbar(this.toolbar, true, "扫描二维码");
        setTitle("");
        // Registered before the permission request so a result arriving for code 102 reaches the
        // callback.
        addPermissionCallback(this.permissionCallback);
        if (!hasPermission("android.permission.CAMERA")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 102);
        }
        com.uuzuche.lib_zxing.activity.a_2 captureFragment = new com.uuzuche.lib_zxing.activity.a_2();
        captureFragment.e(this.scanCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
        // Set after the commit; commit is asynchronous, so the fragment is not yet attached when
        // this runs.
        captureFragment.f(new com.uuzuche.lib_zxing.activity.a_2.b_2() {

            @Override
            public void a(Exception e) {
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
        // Unregistered here so the base activity no longer calls back into a destroyed screen.
        removePermissionCallback(this.permissionCallback);
    }
}
