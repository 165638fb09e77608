package com.torletia.app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.torletia.app.R;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.connect.NetService.NetConnectServiceImp;
import com.torletia.app.database.ConnectPcDataStore;
import com.torletia.app.model.Account;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.Resource;
import com.torletia.app.model.ResponseData;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.service.AccountService;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Common base of the app screens: title bar helpers, a progress dialog, runtime permission
 * callbacks, and the start-up jobs of the main screen (token refresh, reconnecting the PC that
 * exited abnormally). It does not register EventBus; subclasses do that themselves.
 */
public class BaseActivity extends AppCompatActivity {

    /** Shown by show(String); subclasses dismiss it when their work is done. */
    protected Dialog progressDlg;

    /** Shown by showProgressDialog(String) / showLoading(String); subclasses dismiss it. */
    protected ProgressDialog progressDialog;

    /** The Resource (photo, audio, video, whiteboard, note) this screen is working on, if any. */
    protected Resource resource;

    private final List<PermissionCallback> permissionCallbacks = new ArrayList<>();

    public interface PermissionCallback {
        void onPermissionResult(Boolean granted, int requestCode);
    }

    /**
     * Fills R.id.mytitle of the title bar, makes R.id.back_iv close the screen and shows the back
     * arrow only when showBack is true.
     */
    public void setupToolbar(View toolbar, boolean showBack, String title) {
        if (toolbar == null) {
            return;
        }
        TextView mytitle = (TextView) toolbar.findViewById(R.id.mytitle);
        if (mytitle != null) {
            mytitle.setText(title);
        }
        ImageView backView = (ImageView) toolbar.findViewById(R.id.back_iv);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            backView.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
    }

    public void initToolBar(View toolbar, boolean showBack, String title) {
        setupToolbar(toolbar, showBack, title);
    }

    public void initToolBar(RelativeLayout toolbar, String title) {
        setupToolbar(toolbar, true, title);
    }

    public void initToolbar(View toolbar, boolean showBack, String title) {
        setupToolbar(toolbar, showBack, title);
    }

    /** The spinner of showProgressDialog, under the name these callers dismiss it by. */
    public void show(String msg) {
        showProgressDialog(msg);
        progressDlg = progressDialog;
    }

    /** Spinner dialog with the message; the same dialog is reused with the new message. */
    public void showProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void showLoading(String msg) {
        showProgressDialog(msg);
    }

    /** A question with two buttons; the callback gets 1 for the first button, 2 for the second. */
    public ConfirmDialog showConfirmDialog(String message, String first, String second, ConfirmDialog.ConfirmDialogCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(this, callback).setContent(message).setButtonText(first, second);
        dialog.show();
        return dialog;
    }

    /**
     * Stores the Resource in the local Resource table, owned by the signed-in account and marked
     * as changed so it gets synced; with finish the screen closes with result 600 ("resource saved").
     */
    public void saveResource(Resource resource, boolean finish) {
        Account account = Account.getCurrent();
        if (account != null) {
            resource.setUserId(account.getUserId());
        }
        resource.setChange(true);
        resource.save();
        this.resource = resource;
        Mylog.log("saveResource " + resource.getTitle() + " " + resource.getPath());
        if (finish) {
            setResult(600);
            finish();
        }
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void addPermissionCallback(PermissionCallback callback) {
        if (callback != null && !permissionCallbacks.contains(callback)) {
            permissionCallbacks.add(callback);
        }
    }

    public void removePermissionCallback(PermissionCallback callback) {
        permissionCallbacks.remove(callback);
    }

    /**
     * Makes callback the only one that receives permission results.
     */
    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallbacks.clear();
        addPermissionCallback(callback);
    }

    /**
     * Hands the result on to the registered callbacks: granted only when every requested
     * permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        for (PermissionCallback callback : new ArrayList<>(permissionCallbacks)) {
            callback.onPermissionResult(granted, requestCode);
        }
    }

    /**
     * Refreshes the access token of the signed-in account. The new token is saved on the
     * account; on any failure the old one is kept.
     */
    public void getToken() {
        Account account = Account.getCurrent();
        if (account == null || TextUtils.isEmpty(account.getAccessToken())) {
            return;
        }
        final String userId = account.getUserId();
        try {
            AccountService.refreshToken(account.getAccessToken())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Mylog.log("刷新token失败" + e.getMessage());
                        }

                        @Override
                        public void onNext(String response) {
                            try {
                                ResponseData data = new Gson().fromJson(response, ResponseData.class);
                                if (data == null || !TextUtils.equals(data.getCode(), "0") || TextUtils.isEmpty(data.getAccess_token())) {
                                    Mylog.log("刷新token失败" + response);
                                    return;
                                }
                                // Read again so changes made while the request ran are kept.
                                Account current = Account.getCurrent();
                                if (current != null && TextUtils.equals(current.getUserId(), userId)) {
                                    current.setAccessToken(data.getAccess_token());
                                    current.update();
                                    Mylog.log("刷新token成功");
                                }
                            } catch (Exception e) {
                                Mylog.log("刷新token失败" + e.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Mylog.log("刷新token失败" + e.getMessage());
        }
    }

    /**
     * With auto-connect on and no PC connected or connecting, reconnects the PC whose connection
     * ended abnormally most recently.
     */
    public void connectErrPc() {
        Account account = Account.getCurrent();
        if (account == null || !account.isAutoConnect()) {
            return;
        }
        NetConnectServiceImp service = SignalaManager.getNetConnectServiceImp();
        if (service != null) {
            // A cloud (Socket.IO) link or a live PC link is left alone.
            if (SignalaManager.getConnectType() != ConnectType.SIGNALA) {
                return;
            }
            ConnectedPc current = service.getConnectedPc();
            if (current != null && (current.isConnected() || current.isConnecting())) {
                return;
            }
        }
        List<ConnectedPc> pcs = ConnectPcDataStore.queryPcListByErrTime();
        if (pcs == null || pcs.isEmpty()) {
            return;
        }
        // The list is ordered by exit time, oldest first.
        ConnectedPc pc = pcs.get(pcs.size() - 1);
        Mylog.log("自动重连异常退出的电脑 " + pc.getName());
        SignalaManager.setConnectType(ConnectType.SIGNALA);
        SignalaManager.connect(pc, "");
    }
}
