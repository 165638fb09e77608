/*
 * Turns results from other screens into app actions: which feature to open after a connection is
 * made, and what to do with a scanned code. dealAppOpenResult picks the App whose list index
 * equals the request code and opens its screen, requesting runtime permissions first for the image
 * picker. Each dealScanResult overload reads the RESULT_STRING extra from a RESULT_OK intent. The
 * six-argument one decodes a Base64 JSON payload into a map, checks the user and the network, and
 * connects through SignalaManager; it hands "pptcontroller" codes to the three-argument overload,
 * which starts a Socket.IO connection. CreatConnection builds and starts a SocketNio_Control from
 * a decoded map and is called from CreateConnectionClickListener.
 */
package com.torletia.app.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.torletia.app.R;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.model.Account;
import com.torletia.app.model.App;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.ui.ControlListActivity;
import com.torletia.app.ui.MyPPTViewActivity;
import com.torletia.app.ui.WebActivity;
import com.torletia.app.ui.imgsel.ISNav;
import com.torletia.app.ui.imgsel.common.ImageLoader;
import com.torletia.app.ui.imgsel.config.ISListConfig;
import com.torletia.app.ui.newui.camera.MainActivity2;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.util.net.NetworkUtils;
import com.pelvalix.application.Toast_Util;
import com.pelleren.communication.protocal.SocketNio_Control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and no fields; connection state is read from SignalaManager and from
 * the ConnectedPc objects it returns.
 */
public class ActivityUtil {


    /**
     * Acts on at most one entry, the App at index requestCode, and then breaks. For example,
     * requestCode 2 with five apps handles the third app, while a negative or too large code
     * matches no index and does nothing. The app id picks the action: 3 opens the image picker
     * after permissions, 4 opens the PPT control screens, 7 opens MainActivity2, and any other id
     * starts the app's own intent.
     */
    public static void dealAppOpenResult(final Activity activity, int requestCode, List<App> list) {
        for (int i = 0; i < list.size(); i++) {
            App app = list.get(i);
            if (i != requestCode)
                continue;
            Mylog.log("连接成功后打开 " + app.getAppName() + " requestCode:" + requestCode);
            if (3 == app.getAppId()) {
                XXPermissions.with(activity)

                        .permission(Manifest.permission.CAMERA)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.READ_MEDIA_IMAGES)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // XXPermissions also calls onGranted when only some permissions
                                // were granted; all is false then, so the picker stays closed and
                                // a failure toast shows.
                                if (!all) {
                                    ToastUtils.show(activity, "授权失败,无法使用");
                                    return;
                                }
                                // The loader is set on ISNav every time before the picker opens,
                                // so the picker's thumbnails are loaded from file paths with
                                // Glide.
                                ISNav.getInstance().init(new ImageLoader() {
                                    @Override
                                    public void displayImage(Context context, String path, ImageView imageView) {
                                        Glide.with(context).load(path).into(imageView);
                                    }
                                });
                                // Multi-select capped at four images, no cropping, and a camera
                                // entry shown first; 996 is the request code handed to
                                // toListActivity.
                                ISListConfig config = new ISListConfig.Builder()
                                        // 是否多选
                                        .multiSelect(true)
                                        // “确定”按钮文字
                                        .btnText("确定")
                                        // 状态栏颜色
                                        .statusBarColor(Color.parseColor("#ededed"))
                                        // 返回图标ResId
                                        .backResId(R.drawable.ic_back_black)
                                        // 标题
                                        .title("图片")
                                        // 标题文字颜色
                                        .titleColor(Color.parseColor("#242424"))
                                        // TitleBar背景色
                                        .titleBgColor(Color.parseColor("#ededed"))
                                        // 所有图片文件夹文字
                                        .allImagesText("所有图片")
                                        // 图片是否支持裁剪
                                        .needCrop(false)
                                        // 裁剪尺寸
                                        .cropSize(1, 1, 200, 200)
                                        // 第一个是否显示相机
                                        .needCamera(true)
                                        //设置最大选择数量
                                        .maxNum(4)
                                        .build();
                                //to start image select activity
                                ISNav.getInstance().toListActivity(activity, config, 996);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // never is true when a permission was permanently denied, and a
                                // new request would then show no prompt, so only the settings page
                                // lets the user grant it.
                                if (never) {
                                    Toast.makeText(activity, "文件读取权限或相机权限被禁用，请打开", Toast.LENGTH_SHORT).show();
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(activity, permissions);
                                } else {
                                    ToastUtils.show(activity, "授权失败,无法使用");
                                }
                            }
                        });
            } else if (4 == app.getAppId()) {
                // Exactly one control-data entry opens its viewer directly, using that entry's
                // ContectId, unless it has no pages, in which case a no-content toast shows. A
                // null list, an empty list or several entries open ControlListActivity instead.
                if (SignalaManager.getNetConnectServiceImp().getControlDatas() != null && SignalaManager.getNetConnectServiceImp().getControlDatas().size() == 1) {
                    if (SignalaManager.getNetConnectServiceImp().getControlDatas().get(0).getPageCount() > 0) {
                        Intent intent = new Intent(activity, MyPPTViewActivity.class);
                        intent.putExtra("ContectId", SignalaManager.getNetConnectServiceImp().getControlDatas().get(0).getContectId());
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.show(activity, "该ppt无内容");
                    }
                } else {
                    activity.startActivity(new Intent(activity, ControlListActivity.class));
                }
            } else if (7 == app.getAppId()) {
                if (7 == app.getAppId()) {
                    MainActivity2.startMe(activity);
                }
            } else {
                // Apps without a special case start their own intent; a null intent does nothing.
                Intent intent = app.getActivityIntent();
                if (intent != null) {
                    activity.startActivity(intent);
                }
            }
            break;
        }
    }

    /**
     * Receives the scanned text from the four-argument dealScanResult, which calls it directly
     * during that call.
     */
    public interface ScanResultCallback {
        void onCallback(Object result);
    }


    public static void dealScanResult(final Activity activity, int resultCode, Intent data, String qrCode, final ScanResultCallback callback) {
        // 扫描二维码/条码回传
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("RESULT_STRING")) && !TextUtils.isEmpty(data.getStringExtra("RESULT_STRING"))) {
                String result = data.getStringExtra("RESULT_STRING");
                if (activity instanceof WebActivity) {
                    // Only the prefix is checked: text starting "https:" passes because it starts
                    // with "http", while text starting "ftp:" gets the toast.
                    if (result.startsWith("http") || result.startsWith("www.")) {
                        callback.onCallback(result);
                    } else
                        Toast_Util.showToast(activity, "错误二维码，请检查");
                }

            }
        }
    }

    /**
     * Scans that contain both "pptcontroller" and "staret" start a Socket.IO connection, but only
     * when an account is logged in. Any connect failure shows a wrong-code toast to the user.
     */
    public static void dealScanResult(Activity activity, int resultCode, Intent data) {
        // 扫描二维码/条码回传
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("RESULT_STRING")) && !TextUtils.isEmpty(data.getStringExtra("RESULT_STRING"))) {
                String result = data.getStringExtra("RESULT_STRING");
                // Both substrings may appear anywhere in the text; their order and position are
                // not checked.
                if (result.contains("pptcontroller") && result.contains("staret")) {
                    // With no logged-in account the scan is dropped without any message.
                    if (Account.getCurrent() != null) {
                        try {
                            SignalaManager.setConnectType(ConnectType.SOCKETIO);
                            SignalaManager.connect(result);
                        } catch (Exception e) {
                            ToastUtils.show(activity, "错误二维码，请检查");
                        }

                    }

                }
            }
        }
    }


    /**
     * Routes a scanned code by substring, in this order: "html?s=" carries a PC connection
     * payload, "html?scan=nrms" gets a student-device hint, "pptcontroller" goes to the
     * three-argument overload, and anything else gets the wrong-code toast. ip_local is the
     * phone's own address, used in the same-network check. connectedPcs is the list whose
     * connected flags are cleared when the user replaces a live connection.
     */
    public static void dealScanResult(final Activity activity, int resultCode, Intent data, BluetoothAdapter mBluetoothAdapter, String ip_local, ArrayList<ConnectedPc> connectedPcs) {
        // 扫描二维码/条码回传
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("RESULT_STRING")) && !TextUtils.isEmpty(data.getStringExtra("RESULT_STRING"))) {
                String result = data.getStringExtra("RESULT_STRING");
                Mylog.log("手机ip:" + ip_local + " 二维码信息：" + result);
                // This test runs first, so a code that contains both "html?s=" and "pptcontroller"
                // is handled as a connection payload.
                if (result.contains("html?s=")) {
                    // The payload starts right after the first "s=": for a result ending in
                    // "x.html?s=ABC", index points at that "s=" and result becomes "ABC".
                    int index = result.indexOf("s=");
                    if (index > 0) {
                        result = result.substring(index + 2);
                        final String deCode = Base64Utils.decode(result);
                        // The decoded text must be non-empty and mention both hostName and IPv4
                        // before it is parsed; otherwise the wrong-code toast shows.
                        if (!TextUtils.isEmpty(deCode) && deCode.contains("hostName") && deCode.contains("IPv4")) {
                            try {
                                // Parsing into a raw HashMap makes Gson store JSON strings as
                                // String and JSON numbers as Double. The String casts below
                                // therefore expect SPort, uid and the other fields as quoted
                                // strings; a JSON number there throws ClassCastException on the
                                // cast.
                                final HashMap finalHashmap = new Gson().fromJson(deCode, new HashMap().getClass());
                                if (finalHashmap == null) {
                                    ToastUtils.show(activity, "错误二维码，请检查");
                                    return;
                                }
                                // A PC that is already connected triggers a confirmation dialog.
                                // The replacement runs only if the user confirms, and this method
                                // returns right after showing the dialog.
                                if (SignalaManager.getNetConnectServiceImp() != null && SignalaManager.getNetConnectServiceImp().getConnectedPc() != null && SignalaManager.getNetConnectServiceImp().getConnectedPc().isConnected()) {
                                    AlertDialog alertDialog1 = new AlertDialog.Builder(activity)
                                            .setTitle("操作提示")
                                            .setMessage("当前已连接，是否断开")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // A role 0 account may connect only when the code's
                                                    // uid is missing, empty or equal to its own user id.
                                                    // For example, uid "u1" with user id "u2" stops here
                                                    // before the current connection is touched.
                                                    if (Account.getCurrent().getRole() == 0 && finalHashmap.containsKey("uid") && !TextUtils.isEmpty((String) finalHashmap.get("uid")) && !((String) finalHashmap.get("uid")).equals(Account.getCurrent().getUserId())) {
                                                        ToastUtils.show(activity, "与PC端登录用户不一致");
                                                        return;
                                                    }
                                                    ConnectedPc connectedPc = SignalaManager.getNetConnectServiceImp().getConnectedPc();
                                                    if (connectedPc != null) {
                                                        if (connectedPc.isConnected()) {
                                                            // The current PC is marked as disconnected by the
                                                            // user only after the uid check has passed.
                                                            connectedPc.update2();
                                                        }
                                                        connectedPc.setDisconnectByself(true);
                                                    }
                                                    // After disconnecting, every PC in connectedPcs is
                                                    // marked not connected, so no entry in the caller's
                                                    // list still shows as connected.
                                                    SignalaManager.disConnect();
                                                    for (int i1 = 0; i1 < connectedPcs.size(); i1++) {
                                                        if (connectedPcs.get(i1).isConnected())
                                                            connectedPcs.get(i1).setConnected(false);
                                                    }
                                                    // If the previous PC still reports connecting after
                                                    // the disconnect, no new connection is started.
                                                    if (connectedPc != null && connectedPc.isConnecting()) {
                                                        return;
                                                    }
                                                    ConnectedPc connectedPc_temp = new ConnectedPc();
                                                    if (finalHashmap.containsKey("IPv4")) {
                                                        String address = (String) finalHashmap.get("IPv4");
                                                        // The connection starts only when
                                                        // NetworkUtils.isLocalNet accepts the PC address
                                                        // together with ip_local; otherwise only the
                                                        // same-network hint shows.
                                                        if (NetworkUtils.isLocalNet(address, ip_local)) {
                                                            connectedPc_temp.setIp((String) finalHashmap.get("IPv4"));
                                                            // SPort must be a decimal string when present, so
                                                            // "9000" gives port 9000; without SPort this path
                                                            // falls back to 16535.
                                                            if (finalHashmap.containsKey("SPort"))
                                                                connectedPc_temp.setPort(Integer.parseInt((String) finalHashmap.get("SPort")));
                                                            else
                                                                connectedPc_temp.setPort(16535);
                                                            if (finalHashmap.containsKey("mid"))
                                                                connectedPc_temp.setMid((String) finalHashmap.get("mid"));
                                                            if (finalHashmap.containsKey("mname"))
                                                                connectedPc_temp.setDeviceName((String) finalHashmap.get("mname"));
                                                            if (finalHashmap.containsKey("Ver"))
                                                                connectedPc_temp.setHostVer((String) finalHashmap.get("Ver"));
                                                            if (finalHashmap.containsKey("hostName"))
                                                                connectedPc_temp.setHostname((String) finalHashmap.get("hostName"));
                                                            connectedPc_temp.setLocalData(false);
                                                            // The SIGNALA type is set before connect is called,
                                                            // the same order the direct-connect branch uses.
                                                            SignalaManager.setConnectType(ConnectType.SIGNALA);
                                                            SignalaManager.connect(connectedPc_temp, "");
                                                        } else
                                                            ToastUtils.show(activity, "请检查是否在一个网络下");
                                                    } else
                                                        ToastUtils.show(activity, "错误二维码，请检查");
                                                }
                                            })

                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create();// 创建对话框
                                    alertDialog1.show();// 显示对话框
                                    // Button colors are set after show() because
                                    // AlertDialog.getButton returns the buttons only once the
                                    // dialog has been shown.
                                    alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4b96fc"));
                                    alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                                    return;
                                } else {
                                    // Direct path when no PC is connected: a connection still in
                                    // progress makes this scan a no-op, and then the same uid rule
                                    // as in the dialog applies.
                                    if (SignalaManager.getNetConnectServiceImp() != null && SignalaManager.getNetConnectServiceImp().getConnectedPc() != null && SignalaManager.getNetConnectServiceImp().getConnectedPc().isConnecting()) {
                                        return;
                                    }
                                    if (Account.getCurrent().getRole() == 0 && finalHashmap.containsKey("uid") && !TextUtils.isEmpty((String) finalHashmap.get("uid")) && !((String) finalHashmap.get("uid")).equals(Account.getCurrent().getUserId())) {
                                        ToastUtils.show(activity, "与PC端登录用户不一致");
                                        return;
                                    }

                                    ConnectedPc connectedPc = new ConnectedPc();
                                    if (finalHashmap.containsKey("IPv4")) {
                                        String ip = (String) finalHashmap.get("IPv4");
                                        if (NetworkUtils.isLocalNet(ip, ip_local)) {
                                            // The port is set only when SPort is present; otherwise
                                            // the ConnectedPc default applies.
                                            connectedPc.setIp((String) finalHashmap.get("IPv4"));
                                            if (finalHashmap.containsKey("SPort"))
                                                connectedPc.setPort(Integer.parseInt((String) finalHashmap.get("SPort")));
                                            if (finalHashmap.containsKey("mname"))
                                                connectedPc.setDeviceName((String) finalHashmap.get("mname"));
                                            else
                                                connectedPc.setDeviceName((String) finalHashmap.get(""));
                                            if (finalHashmap.containsKey("hostName"))
                                                connectedPc.setHostname((String) finalHashmap.get("hostName"));
                                            if (finalHashmap.containsKey("Ver"))
                                                connectedPc.setHostVer((String) finalHashmap.get("Ver"));
                                            if (finalHashmap.containsKey("mid"))
                                                connectedPc.setMid((String) finalHashmap.get("mid"));
                                            connectedPc.setLocalData(false);
                                            SignalaManager.setConnectType(ConnectType.SIGNALA);
                                            SignalaManager.connect(connectedPc, "");
                                        } else {
                                            System.out.println(ip + " ip_localip_localip_local " + ip_local);
                                            ToastUtils.show(activity, "请检查是否在一个网络下");
                                        }
                                    } else
                                        ToastUtils.show(activity, "错误二维码，请检查");
                                }
                            } catch (Exception e) {
                                // Covers JSON parsing and the direct-connect branch; the dialog's
                                // click handler runs later, after this method has returned.
                                ToastUtils.show(activity, "错误二维码，请检查");
                            }
                        } else
                            ToastUtils.show(activity, "错误二维码，请检查");
                    } else
                        ToastUtils.show(activity, "错误二维码，请检查");
                } else if (result.contains("html?scan=nrms"))
                    ToastUtils.show(activity, "请使用学生设备扫描");
                else if (result.contains("pptcontroller")) {
                    // The three-argument overload reads RESULT_STRING from data again and applies
                    // its own "staret" and login checks.
                    dealScanResult(activity, resultCode, data);
                } else
                    ToastUtils.show(activity, "错误二维码，请检查");
            }
        }
    }

    /**
     * Starts a socket control session from a decoded map. It needs a non-empty ip_local (else a
     * check-network toast), a non-null IPv4 entry (else nothing happens) and an address pair that
     * isLocalNet accepts (else a timeout toast).
     */
    static void CreatConnection(HashMap<String, Object> finalHashmap, String ip_local, Activity activity) {
        String ip = (String) finalHashmap.get("IPv4");
        if (TextUtils.isEmpty(ip_local)) {
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ip != null) {
            if (NetworkUtils.isLocalNet(ip, ip_local)) {
                // The type of CPort picks the parsing path. Gson yields a Double for a JSON
                // number, so {"CPort": 8000} gives 8000.0 and intValue returns 8000, while
                // {"CPort": "8000"} goes through Integer.parseInt. VPort and CanOperate are read
                // with the same encoding as CPort, and Boolean.parseBoolean gives true only for
                // "true" in any letter case.
                if (finalHashmap.get("CPort") instanceof Double) {
                    SocketNio_Control socketNio_control = SocketNio_Control.CreatObject(ip_local, (String) finalHashmap.get("IPv4"), ((Double) finalHashmap.get("CPort")).intValue(), ((Double) finalHashmap.get("VPort")).intValue(), (Boolean) finalHashmap.get("CanOperate"));
                    socketNio_control.start2();
                } else {
                    SocketNio_Control socketNio_control = SocketNio_Control.CreatObject(ip_local,
                            (String) finalHashmap.get("IPv4"),
                            Integer.parseInt((String) finalHashmap.get("CPort")),
                            Integer.parseInt((String) finalHashmap.get("VPort")),
                            Boolean.parseBoolean((String) finalHashmap.get("CanOperate")));
                    socketNio_control.start2();
                }
            } else
                ToastUtils.show(activity, "连接超时！请检查网络网络配置");

        }
    }

}
