/*
 * A settings screen that shows the version and toggles debug mode on a long press. It stores the
 * auto-connect switch in the current Account and routes buttons to system settings, web pages, the
 * update check and the log screen. It also asks for battery-optimization exemption and clears
 * local data. Registering with EventBus in onCreate and unregistering in onDestroy lets a
 * SettingUpdateEvent open the update dialog while the screen is alive. Zipping and clearing run in
 * AsyncTasks that call show() first and dismiss the inherited progressDlg in onPostExecute or
 * onCancelled.
 */
package com.torletia.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.StarEtApplication;
import com.torletia.app.database.ConnectPcDataStore;
import com.torletia.app.database.NoteFileDataStore;
import com.torletia.app.database.PptDetailDataStore;
import com.torletia.app.model.Account;
import com.torletia.app.model.CloudInfoBean;
import com.torletia.app.model.PptPageDetail;
import com.torletia.app.model.SettingUpdateEvent;
import com.torletia.app.ui.socket.Activity_Event_library;
import com.torletia.app.utils.AppUtil;
import com.torletia.app.utils.DeviceUtils;
import com.torletia.app.utils.ToastUtils;
import com.torletia.app.utils.ZipUtils;
import com.torletia.app.widget.updateutil.util.DownloadAppUtils;
import com.torletia.commonlib.log.FileLogUtil;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.util.net.CommonFileUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.tv_version)
    TextView mVersionTv;
    @BindView(R.id.appicon)
    ImageView appicon;
    @BindView(R.id.upload_rl)
    View upload_rl;
    @BindView(R.id.auto_connect_sw)
    Switch aSwitch;
    @BindView(R.id.tips)
    TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initToolBar(toolbar, true, "通用");
        setTitle("");
        mVersionTv.setText("V2.0.1230907");
        // A long press flips the Account's isdebug flag, saves it and shows the Mylog floating
        // view whether the flag went on or off; returning false leaves the event unconsumed.
        mVersionTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Account current = Account.getCurrent();
                if (current == null) {
                    return false;
                }
                if (current.isIsdebug()) {
                    current.setIsdebug(false);
                } else {
                    current.setIsdebug(true);
                }
                current.save();
                Mylog.showFloatView(StarEtApplication.getContext(), BaseActivity.class, Activity_Event_library.class);
                return false;
            }
        });
        appicon.setImageResource(R.drawable.up);
        upload_rl.setVisibility(View.GONE);
        EventBus.getDefault().register(this);
        // The saved state is applied before the listener is attached, so this setChecked does not
        // write back to the Account.
        if (Account.getCurrent() != null) {
            aSwitch.setChecked(Account.getCurrent().isAutoConnect());
        } else {
            aSwitch.setChecked(false);
        }
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is written through at once with update(); there is no separate save
                // step.
                Account current = Account.getCurrent();
                if (current == null) {
                    return;
                }
                current.setAutoConnect(isChecked);
                current.update();
            }
        });

        // The app name comes from resources, so the settings path in the tip matches the label
        // shown by the system.
        tips.setText("为保障您的投屏体验，减少电池优化给镜像过程中带来的意外中断:" +
                "请在设置->应用启动管理->" + getResources().getString(R.string.app_name) + "->关闭自动管理->开启允许后台活动");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers on the UI thread, which the dialog needs; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCloudInfoEvent(SettingUpdateEvent bean) {
        if (bean != null) {
            AppUtil.showUpdateDialogInSettingActivity(this);
        }
    }

    @OnClick(R.id.btn_setting)
    void setting() {
        DeviceUtils.openSetting(this);
    }

    @OnClick(R.id.btn_complaint)
    void complaint() {
        Intent intent = new Intent(this, Web2Activity.class);
        intent.putExtra("title", "投诉");
        startActivity(intent);
    }

    @OnClick(R.id.btn_update)
    void update() {
        // While DownloadAppUtils.isdownload is set, a second update check is refused with a toast.
        if (DownloadAppUtils.isdownload) {
            ToastUtils.show(SettingActivity.this, "正在下载中");
            return;
        }
        CloudInfoBean cloudInfoBean = Constant.cloudInfoBean;
        AppUtil.checkUpdate(this);
    }

    @OnClick(R.id.btn_upload)
    void upload() {
        startActivity(new Intent(this, LogActivity.class));
    }

    /**
     * Zips the log folder in the background and reports through a string result: "1" means there
     * was nothing to zip and gives a toast, an empty string means an exception and does nothing,
     * and any other value is a path handed to shareTxtFile.
     */
    void zipFile() {

        try {
            AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    show("正在压缩数据");
                    System.out.println("params11111");
                }

                @Override
                protected String doInBackground(String... params) {
                    System.out.println("params11111" + params);

                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                        // The log folder sits under external storage; the zip goes to a sibling
                        // "logzip" folder under the same parent.
                        String pushLogFolder = Environment.getExternalStorageDirectory() + "/upClass/log";

                        // A missing or empty log folder ends the task early with the "1" marker.
                        if (!new File(pushLogFolder).exists() || new File(pushLogFolder).list().length == 0) {
                            return "1";
                        }
                        if (!new File(new File(pushLogFolder).getParentFile().getPath() + "/logzip/").exists()) {
                            new File(new File(pushLogFolder).getParentFile().getPath() + "/logzip/").mkdirs();
                        }
                        // The zip name is the yyyy-MM-dd date plus "logs.zip", so a second run on
                        // the same day deletes and recreates that day's file instead of adding a
                        // new one.
                        if (!new File(new File(pushLogFolder).getParentFile().getPath() + "/logzip/" + date + "logs.zip").exists()) {
                            new File(new File(pushLogFolder).getParentFile().getPath() + "/logzip/" + date + "logs.zip").createNewFile();
                        } else {
                            new File(new File(pushLogFolder).getParentFile().getPath() + "/logzip/" + date + "logs.zip").delete();
                            new File(new File(pushLogFolder).getParentFile().getPath() + "/logzip/" + date + "logs.zip").createNewFile();
                        }
                        ZipUtils.ZipFolder(pushLogFolder, FileLogUtil.file.getParentFile().getParentFile().getPath() + "/logzip/" + date + "logs.zip");
                        return new File(new File(pushLogFolder).getParentFile().getPath() + "/logzip/" + date + "logs.zip").getPath();
                    } catch (Exception e) {
                        System.out.println("params11111" + e.getMessage());

                    }
                    return "";
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    System.out.println("params11111");

                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // progressDlg is not declared in this class; it is dismissed only when it
                    // exists and is showing, because show() may not have created it.
                    if (progressDlg != null && progressDlg.isShowing()) {
                        progressDlg.dismiss();
                    }
                    if (TextUtils.equals("1", s)) {
                        ToastUtils.show(SettingActivity.this, "无内容可发送");
                        return;
                    }
                    if (!TextUtils.isEmpty(s)) {
                        shareTxtFile(s);
                    }
                }

                @Override
                protected void onCancelled() {
                    if (progressDlg != null && progressDlg.isShowing()) {
                        progressDlg.dismiss();
                    }
                }
            };

            // executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run in parallel instead of
            // queuing on the default serial executor; that method needs API 11, hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void shareTxtFile(String filePath) {
        System.out.println("params11111onCancelledshareTxtFile11");
        if (!new File(filePath).exists()) {
            return;
        }
        System.out.println("params11111onCancelledshareTxtFile");

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, "com.torletia.upclass.provider", new File(filePath)) :
                Uri.fromFile(new File(filePath)));
        startActivity(Intent.createChooser(share, "分享"));
    }

    @OnClick(R.id.btn_yhxy)
    void toone() {
        // Web2Activity is opened with only a "title" extra; the complaint, agreement and privacy
        // buttons differ only in that string.
        Intent intent = new Intent(this, Web2Activity.class);
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

    @OnClick(R.id.btn_yszc)
    void totwo() {
        Intent intent = new Intent(this, Web2Activity.class);
        intent.putExtra("title", "隐私政策");
        startActivity(intent);
    }

    @OnClick(R.id.tv_ignore)
    void totwothree() {
        // Below API 23 there is no battery-optimization API, so the click does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            Intent intent = new Intent();

            // If the app is not yet exempt, the system dialog is asked for this package directly;
            // if it already is, the general battery-optimization settings list opens instead.
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + packageName));
            } else {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            }
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_clear)
    void clear() {
        // Clears local data in the background: the PC list, note files, PPT details, all
        // PptPageDetail rows and the account's data directory, then asks for media and storage
        // permissions to delete the log folder.
        AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                show("正在清除数据");
                System.out.println("params11111");
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    ConnectPcDataStore.clearPcList();
                    NoteFileDataStore.deleteAllData();
                    PptDetailDataStore.clearAllData();
                    SQLite.delete().from(PptPageDetail.class).execute();
                    CommonFileUtils.deleteDirectory(Account.getCurrent().getDatapath());
                    // The permission request only starts here; the log folder is deleted later in
                    // its callback, if at all.
                    XXPermissions.with(SettingActivity.this).permission("android.permission.READ_MEDIA_VIDEO").permission("android.permission.WRITE_EXTERNAL_STORAGE").
                            permission("android.permission.READ_MEDIA_IMAGES").
                            permission("android.permission.READ_MEDIA_AUDIO").request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // The logs are deleted only when every requested permission
                                    // was granted; a partial grant leaves them in place.
                                    if (!all) {
                                        return;
                                    }
                                    String pushLogFolder = Environment.getExternalStorageDirectory() + "/upClass/log";

                                    if (!new File(pushLogFolder).exists() || new File(pushLogFolder).list().length == 0) {
                                        return;
                                    }

                                    CommonFileUtils.deleteDirectory(pushLogFolder);

                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // When the denial is permanent, the user is sent to the app's
                                    // permission settings page, since the system will not show the
                                    // request again.
                                    if (never) {
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(SettingActivity.this, permissions);
                                    }
                                }
                            });
                    // "1" is returned as soon as the request is issued, so "清除成功" shows whatever
                    // the permission outcome and whether the log folder was removed.
                    return "1";
                } catch (Exception e) {
                    // Any failure in the deletions yields an empty result, so the dialog is
                    // dismissed without a success toast.
                    System.out.println("params1111111" + e.getMessage());
                }
                return "";
            }

            @Override
            protected void onProgressUpdate(Integer... values) {

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (progressDlg != null && progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
                if (!TextUtils.isEmpty(s)) {
                    ToastUtils.show(SettingActivity.this, "清除成功");
                }
            }

            @Override
            protected void onCancelled() {
                if (progressDlg != null && progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
            }
        };
        // Uses the same parallel-executor choice as zipFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncTask.execute();
        }
    }
}
