/*
 * Shows the projection home screen: a four-column grid of app tiles taken from MainActivity, a
 * connection label, and a menu to scan a QR code or enter an address. The label is set from the
 * state in SignalaManager when the view is built. After that, ConnectStatusEvent messages from
 * EventBus rewrite it on the main thread; registration runs from onCreateView to onDestroyView.
 * OnResult messages carry JSON that is parsed into a SocketResponse and may open a group picker.
 * Tile taps are routed by app type and id and check the current connection first. The label click,
 * the event handlers and the tile taps all share the two popups, dialog and gsd.
 */
package com.torletia.app.ui.newui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.adapter.InstalledAppAdapter;
import com.torletia.app.connect.NetService.SignlarManagerService;
import com.torletia.app.connect.NetService.SocketIoService;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.connect.SocketIOUtil;
import com.torletia.app.model.Account;
import com.torletia.app.model.App;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.ControlData;
import com.torletia.app.model.DeviceDataEvent;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.EventBusBean.OnResult;
import com.torletia.app.model.OpenData;
import com.torletia.app.model.ResponseData;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.model.socketio.GroupBeans;
import com.torletia.app.model.socketio.SocketResponse;
import com.torletia.app.service.AccountService;
import com.torletia.app.ui.AddressSetActivity;
import com.torletia.app.ui.CameraActivity;
import com.torletia.app.ui.ControlListActivity;
import com.torletia.app.ui.MainActivity;
import com.torletia.app.ui.MyPPTViewActivity;
import com.torletia.app.ui.QRCodeActivity;
import com.torletia.app.ui.SignInActivity;
import com.torletia.app.ui.WebActivity;
import com.torletia.app.ui.newui.camera.MainActivity2;
import com.torletia.app.utils.DeviceUtils;
import com.torletia.app.utils.DialogUtils;
import com.torletia.app.utils.OnMultiClickListener;
import com.torletia.app.utils.ToastUtils;
import com.torletia.app.widget.CustomDialog;
import com.torletia.app.widget.DevivelistDialog;
import com.torletia.app.widget.GroupsSelectDialog;
import com.torletia.app.widget.MyClickSpan;
import com.torletia.commonlib.log.Mylog;
import com.pelvalix.UtilsConstant;

import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment holding the connection label, the app grid and two popups created on first need; it
 * implements the autosize CancelAdapt marker, so the library's density adaptation is not applied
 * to this screen.
 */
public class ProjectionScreenFragment<T extends App> extends Fragment implements CancelAdapt {
    RecyclerView installed_rv;
    /**
     * Tile list taken from MainActivity in onAttach; refresh hands it to each new adapter and
     * calls size() on it, so it must be non-null before onCreateView runs.
     */
    List<App> allApps;
    TextView connect_tv;
    /**
     * Clickable row around the label; it is also the anchor under which the device list and group
     * picker popups drop down.
     */
    View connect_ll;
    /**
     * Device list popup, built once from Constant.list and reused. Every later opener reloads
     * Constant.list into it and calls changeView before showing it, and skips it while it is
     * already showing.
     */
    DevivelistDialog dialog;
    /**
     * Group picker for socket.io responses with code 200 and action 3. It is created once and
     * later fed new groups through setData. It is dismissed when a group leader name arrives or an
     * action 4 response comes in.
     */
    GroupsSelectDialog gsd;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, otherwise the cast throws ClassCastException. If the
        // first call returns an empty list it is asked once more; a second empty result just
        // leaves the grid empty.
        allApps = ((MainActivity) context).getAllApps();
        if (allApps.size() == 0) {
            allApps = ((MainActivity) context).getAllApps();
        }

    }


    /**
     * Builds the view, wires the two click targets, sets the first label text from the current
     * connection state, and fills the grid via refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 在这里加载Fragment的布局，并返回根视图
        View rootView = inflater.inflate(R.layout.fragment_projectionscreen, container, false);
        installed_rv = rootView.findViewById(R.id.installed_rv);
        connect_tv = rootView.findViewById(R.id.connect_tv);
        connect_ll = rootView.findViewById(R.id.connect_ll);
        // Paired with the unregister in onDestroyView, so each view lifetime registers once.
        // EventBus throws if the same subscriber registers twice while already registered.
        EventBus.getDefault().register(this);
        ImageView add_iv = rootView.findViewById(R.id.add_iv);
        // 使用 GridLayoutManager 并设置每行的图标数量
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(v);
            }
        });
        // Tapping the label opens the device list under it. The first tap builds the dialog from
        // Constant.list; later taps reload that list into the same dialog and show it only if it
        // is not already visible.
        connect_ll.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (dialog == null) {
                    dialog = new DevivelistDialog((MainActivity) getActivity(), Constant.list);

                    dialog.showAsDropDown(v);
                } else {
                    if (!dialog.isShowing()) {
                        dialog.dataSetChanged(new DeviceDataEvent(Constant.list));
                        dialog.changeView();
                        dialog.showAsDropDown(v);
                    }
                }
            }
        });
        installed_rv.setLayoutManager(layoutManager);
        // Initial label, before any ConnectStatusEvent arrives. On the SIGNALA path the PC name is
        // shown only when a service and a PC object exist and the PC reports isConnected; every
        // other case falls back to the select-connection prompt.
        if (SignalaManager.connectType == ConnectType.SIGNALA) {
            if ((SignalaManager.netConnectServiceImp != null && SignalaManager.getNetConnectServiceImp().getConnectedPc() != null)) {
                ConnectedPc connectedPc = SignalaManager.getNetConnectServiceImp().getConnectedPc();
                if (connectedPc.isConnected()) {
                    connect_tv.setText("已连接：" + connectedPc.getName());

                } else {
                    connect_tv.setText("选择连接");
                }

            } else {
                connect_tv.setText("选择连接");
            }

        } else if (SignalaManager.connectType == ConnectType.SOCKETIO) {
            if (SignalaManager.netConnectServiceImp != null) {
                // Only ConnectStatus.CONTENTED counts as connected. With no group leader recorded
                // yet, the label says connected but no PC is paired.
                boolean isContent = ((SocketIoService) SignalaManager.netConnectServiceImp).getConnectStatus() == ConnectStatus.CONTENTED;
                if (isContent) {
                    if (TextUtils.isEmpty(SocketIOUtil.getSingleton().getGrpLeader())) {
                        connect_tv.setText("已连接：暂未配对PC");
                    } else {
                        // The span runs over indices 0 to 4, the four characters 已连接： of the
                        // eight-character text, so the prefix is the coloured part here.
                        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span.
                        SpannableString spannableString = new SpannableString("已连接：云服务器");
                        spannableString.setSpan(new MyClickSpan(getActivity(), Color.parseColor("#5A80D2"), false) {
                            @Override
                            public void onClick(@NonNull View widget) {
                                super.onClick(widget);
                            }
                        }, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        connect_tv.setText(spannableString);
                    }
                } else {
                    connect_tv.setText("选择连接");
                }
            } else {
                connect_tv.setText("选择连接");
            }

        } else {
            connect_tv.setText("选择连接");
        }
        // Called after installed_rv has its layout manager, so the first adapter lays out as a
        // four-column grid.
        refresh();
        return rootView;
    }

    /**
     * Opens the add menu under the tapped icon, with two entries: address entry and QR scan. The
     * rest of the window is dimmed while the menu is open.
     */
    private void showPanel(View v) {
        // Inflated with a null parent, so layout params from the root of opera_tools are dropped
        // and the popup sizes itself by WRAP_CONTENT. The measure call with 0, 0 uses UNSPECIFIED
        // specs so the content reports its natural size.
        View contentView = LayoutInflater.from(v.getContext()).inflate(R.layout.opera_tools, null);
        //处理popWindow 显示内容
        contentView.measure(0, 0);


        //创建并显示popWindow
        PopupWindow mPopWindow = new PopupWindow(contentView);
        LinearLayout doscan_ll = contentView.findViewById(R.id.scan_item_ll);
        // onscan_ll is bound to port_item_ll and opens address entry; doscan_ll is bound to
        // scan_item_ll and opens the QR scanner.
        LinearLayout onscan_ll = contentView.findViewById(R.id.port_item_ll);
        onscan_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddressSetActivity.class);
                getActivity().startActivity(intent);
                // Either item dismisses the popup, which also runs the dismiss listener that
                // restores the window alpha.
                mPopWindow.dismiss();
            }
        });
        doscan_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                intent.putExtra("Fromtype", 2);
                // The request goes through the activity, so the scan result arrives in the
                // activity's onActivityResult with Constant.SCAN_REQUEST_CODE, not in this
                // fragment.
                getActivity().startActivityForResult(intent, Constant.SCAN_REQUEST_CODE);
            }
        });

        //控制显示时背景色透明度
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the whole activity window to 40% opacity while the popup is open. The dismiss
        // listener sets it back to 1, so any path that closes the popup must go through dismiss to
        // undo the dimming.
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);

        //设置PopWindow属性
        mPopWindow.setFocusable(true);
        // A non-null background drawable, here fully transparent, lets setOutsideTouchable close
        // the popup on taps outside it on older platform releases.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //控制退出时背景色透明度
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // Drops the menu below the add icon, shifted 300 pixels left of the anchor's left edge.
        // The offset is in raw pixels, so its visible size changes with screen density.
        mPopWindow.showAsDropDown(v, -300, 0, Gravity.BOTTOM | Gravity.LEFT);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the register in onCreateView; once the view is gone, no more label updates reach
        // its TextView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rewrites connect_tv when a connection changes. SIGNALA events need a SignlarManagerService
     * with a PC object, and SOCKETIO events need a SocketIoService. If the live service is missing
     * or of the wrong kind, only the prompt text is set. Otherwise both connected and disconnected
     * outcomes also rebuild the grid via refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDeviceListEvent(ConnectStatusEvent event) {
        if (event.getConnectType() == ConnectType.SIGNALA) {

            if (SignalaManager.netConnectServiceImp == null || !(SignalaManager.netConnectServiceImp instanceof SignlarManagerService) || SignalaManager.getNetConnectServiceImp().getConnectedPc() == null) {
                connect_tv.setText("选择连接");
            } else {
                ConnectedPc connectedPc = SignalaManager.getNetConnectServiceImp().getConnectedPc();
                System.out.println("connectedPcconnectedPc" + connectedPc.isConnected());
                // The label follows the event's status, not connectedPc.isConnected(), which is
                // only printed.
                if (event.getConnectStatus() == ConnectStatus.CONTENTED) {
                    // getName: a PC entered by address has no device name, its ip is shown then.
                    String str = "已连接：" + connectedPc.getName();
                    String matchStr = connectedPc.getName();
                    // lastIndexOf finds the name after the prefix. For a name PC1 the text is
                    // 已连接：PC1, seven characters long, so index is 4 and the span covers 4 to 7,
                    // colouring just the name.
                    int index = str.lastIndexOf(matchStr);
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new MyClickSpan(getActivity(), Color.parseColor("#5A80D2"), false) {
                        @Override
                        public void onClick(@NonNull View widget) {
                            super.onClick(widget);
                        }
                    }, index, index + matchStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    connect_tv.setText(spannableString);
                    // refresh puts a new adapter over the same allApps list, so the grid is
                    // redrawn for the new state.
                    refresh();
                } else {
                    connect_tv.setText("选择连接");
                    refresh();
                }
            }
        } else if (event.getConnectType() == ConnectType.SOCKETIO) {
            if (SignalaManager.netConnectServiceImp == null || !(SignalaManager.netConnectServiceImp instanceof SocketIoService)) {
                connect_tv.setText("选择连接");
            } else {
                if (((SocketIoService) SignalaManager.netConnectServiceImp).getConnectStatus() == ConnectStatus.CONTENTED) {
                    // The leader's display name is checked here, whereas onCreateView checks
                    // getGrpLeader. The text is only reset when it differs from the same plain
                    // string.
                    if (TextUtils.isEmpty(SocketIOUtil.getSingleton().getGrpLeaderName())) {
                        if (!connect_tv.getText().equals("已连接：暂未配对PC")) {
                            connect_tv.setText("已连接：暂未配对PC");
                        }
                    } else {
                        String str = "已连接：" + SocketIOUtil.getSingleton().getGrpLeaderName();
                        // A named leader means pairing is done. A toast shows the name, an open
                        // group picker is closed, and the name becomes the coloured part, found
                        // with lastIndexOf as in the SIGNALA branch.
                        ToastUtils.show(getActivity(), "已连接：" + SocketIOUtil.getSingleton().getGrpLeaderName());
                        String matchStr = SocketIOUtil.getSingleton().getGrpLeaderName();
                        if (gsd != null) {
                            if (gsd.isShowing()) {
                                gsd.dismiss();
                            }
                        }
                        int index = str.lastIndexOf(matchStr);
                        SpannableString spannableString = new SpannableString(str);
                        spannableString.setSpan(new MyClickSpan(getActivity(), Color.parseColor("#5A80D2"), false) {
                            @Override
                            public void onClick(@NonNull View widget) {
                                super.onClick(widget);
                            }
                        }, index, index + matchStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        connect_tv.setText(spannableString);
                    }

                    refresh();
                } else {
                    connect_tv.setText("选择连接");
                    refresh();
                }
            }

        } else {
            // Unknown connect types fall back to the prompt without rebuilding the grid.
            connect_tv.setText("选择连接");
        }
    }


    /**
     * Parses the message JSON with Gson into a SocketResponse and hands it to dealData. A null or
     * empty message gives a null response, which dealData ignores apart from closing the device
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnResult content) {
        String data = content.getMesage();
        Gson gson = new Gson();
        SocketResponse scanData = gson.fromJson(data, SocketResponse.class);
        dealData(scanData);
    }

    private void dealData(SocketResponse scanData) {
        // Any result, even an unrecognised one, closes the device list first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Responses are matched on code and action. 200 with action 3 lists groups to join, 203
        // with action 0 means no PC is paired, and 200 with action 4 closes the picker and clears
        // the stored identify id. Other combinations do nothing more.
        if (scanData != null && scanData.getCode() == 200 && scanData.getAction() == 3) {
            // This subscriber already runs on the main thread, and runOnUiThread runs the block at
            // once in that case, so it executes before dealData returns.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getActivity(), "暂未配对PC");
                    if (scanData != null && scanData.getGroups() != null) {
                        if (gsd == null) {
                            gsd = new GroupsSelectDialog(getActivity(), scanData.getGroups());
                            // Picking a group sends joinOpera with the chosen GroupBeans and its
                            // identify id over whichever connection service SignalaManager
                            // currently holds.
                            gsd.setDroupDialogListener(new GroupsSelectDialog.DroupDialogListener() {
                                @Override
                                public void onClickedDroup(GroupBeans groupBeans) {
                                    SignalaManager.getNetConnectServiceImp().send("joinOpera", groupBeans, groupBeans.getIdentifyId());

                                }

                                @Override
                                public void onClickedExit() {

                                }
                            });
                        } else {
                            // A reused dialog gets the fresh group list instead of being rebuilt,
                            // so its listener is attached only once.
                            gsd.setData(scanData.getGroups());
                        }

                        // Skips showing while the activity is finishing, since attaching a popup
                        // to a window that is going away can throw a bad-token error.
                        if (!gsd.isShowing() && !getActivity().isFinishing()) {
                            gsd.showAsDropDown(connect_ll);
                        }
                    }
                }
            });


        } else if (scanData != null && scanData.getCode() == 203 && scanData.getAction() == 0) {
            ToastUtils.show(getActivity(), "暂未配对PC");
        } else if (scanData != null && scanData.getCode() == 200 && scanData.getAction() == 4) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gsd != null && gsd.isShowing()) {
                        gsd.dismiss();
                    }
                    // Because this already runs on the main thread, the inner runOnUiThread also
                    // executes at once, clearing the identify id right after the dismiss.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SocketIOUtil.getSingleton().setIdentifyId("");
                        }
                    });
                }
            });
        }
    }


    /**
     * Replaces the grid adapter with a new InstalledAppAdapter over allApps and installs the tap
     * router. Type 0 tiles need a live connection. With no service, or with a SIGNALA or SOCKETIO
     * service that is not CONTENTED, the device list drops down under the label, a toast asks to
     * pick a device, and nothing opens.
     */
    public void refresh() {
        Mylog.log("allApps: " + allApps.size());
        InstalledAppAdapter adapter = new InstalledAppAdapter(getActivity(), allApps);
        adapter.setListener(new InstalledAppAdapter.AppAdapterListener() {
            @Override
            public void onClickedApp(App app) {
                if (app.getAppType() == 0) {
                    if (SignalaManager.getNetConnectServiceImp() == null) {
                        if (dialog == null) {
                            dialog = new DevivelistDialog((MainActivity) getActivity(), Constant.list);
                            dialog.showAsDropDown(connect_ll);
                        } else {
                            if (!dialog.isShowing()) {

                                dialog.dataSetChanged(new DeviceDataEvent(Constant.list));
                                dialog.changeView();
                                dialog.showAsDropDown(connect_ll);
                            }

                        }

                        ToastUtils.show(getActivity(), "请选择设备连接");
                        return;
                    }

                    if (SignalaManager.getConnectType() == ConnectType.SIGNALA && ((SignlarManagerService) SignalaManager.getNetConnectServiceImp()).getConnectStatus() != ConnectStatus.CONTENTED) {
                        if (dialog == null) {
                            dialog = new DevivelistDialog((MainActivity) getActivity(), Constant.list);
                            dialog.showAsDropDown(connect_ll);
                        } else {
                            if (!dialog.isShowing()) {

                                dialog.dataSetChanged(new DeviceDataEvent(Constant.list));
                                dialog.changeView();
                                dialog.showAsDropDown(connect_ll);
                            }

                        }
                        ToastUtils.show(getActivity(), "请选择设备连接");
                        return;

                    } else if (SignalaManager.getConnectType() == ConnectType.SOCKETIO && ((SocketIoService) SignalaManager.getNetConnectServiceImp()).getConnectStatus() != ConnectStatus.CONTENTED) {
                        if (dialog == null) {
                            dialog = new DevivelistDialog((MainActivity) getActivity(), Constant.list);
                            dialog.showAsDropDown(connect_ll);
                        } else {
                            if (!dialog.isShowing()) {

                                dialog.dataSetChanged(new DeviceDataEvent(Constant.list));
                                dialog.changeView();
                                dialog.showAsDropDown(connect_ll);
                            }

                        }
                        ToastUtils.show(getActivity(), "请选择设备连接");
                        return;
                    } else {
                        // Ids 4 and 3 need a controlling PC. Over socket.io with no group leader,
                        // a stored pcInfo with code 200 and action 3 reopens the group picker;
                        // otherwise the user is told no controlling PC exists.
                        if (4 == app.getAppId() || 3 == app.getAppId()) {
                            if (SignalaManager.getConnectType() == ConnectType.SOCKETIO && TextUtils.isEmpty(SocketIOUtil.getSingleton().getGrpLeader())) {

                                if (SocketIOUtil.getSingleton().getPcInfo() != null) {
                                    SocketResponse scanDataBeans = SocketIOUtil.getSingleton().getPcInfo();
                                    if (scanDataBeans != null && scanDataBeans.getCode() == 200 && scanDataBeans.getAction() == 3) {
                                        showGroup(SocketIOUtil.getSingleton().getPcInfo());
                                        return;
                                    }
                                }
                                ToastUtils.show(getActivity(), "不存在控制端pc");
                                return;
                            }
                            if (4 == app.getAppId()) {

                                // Exactly one control data entry opens the viewer on its
                                // ContectId, provided it has at least one page. Null, zero or
                                // several entries go to ControlListActivity instead.
                                if ((SignalaManager.getNetConnectServiceImp().getControlDatas() != null) && (SignalaManager.getNetConnectServiceImp().getControlDatas()).size() == 1) {
                                    if (((ControlData) SignalaManager.getNetConnectServiceImp().getControlDatas().get(0)).getPageCount() > 0) {
                                        Intent intent = new Intent(getActivity(), MyPPTViewActivity.class);
                                        intent.putExtra("ContectId", ((ControlData) SignalaManager.getNetConnectServiceImp().getControlDatas().get(0)).getContectId());
                                        getActivity().startActivity(intent);
                                    } else {
                                        ToastUtils.show(getActivity(), "该ppt无内容");
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), ControlListActivity.class);
                                    getActivity().startActivity(intent);
                                }


                                return;
                            } else if (3 == app.getAppId()) {
                                // Asks for camera, write storage and media image permissions
                                // together. Only an all-granted result opens CameraActivity with
                                // request code 20010; a partial grant only shows a failure toast.
                                XXPermissions.with(getActivity())
                                        .permission(Permission.CAMERA)
                                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                                        .permission(Permission.READ_MEDIA_IMAGES)
                                        // 申请多个权限
                                        .request(new OnPermissionCallback() {

                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                if (!all) {
                                                    ToastUtils.show(getActivity(), "授权失败,无法使用");
                                                    return;
                                                }
                                                CameraActivity.startMe(getActivity(), 20010);
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean never) {
                                                // A permanent denial opens the app's system
                                                // permission page. A normal denial only shows a
                                                // toast, so the request runs again on the next tap.
                                                if (never) {
                                                    ToastUtils.show(getActivity(), "无相机权限,请在应用设置中打开");
                                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                    XXPermissions.startPermissionActivity(getActivity(), permissions);
                                                } else {
                                                    ToastUtils.show(getActivity(), "无相机权限,请在应用设置中打开");
                                                }
                                            }
                                        });
                                return;
                            }
                        }

                        // From here on, whichever service is active must report a connected PC
                        // object; otherwise the user is asked to connect a local device first.
                        if (SignalaManager.getNetConnectServiceImp() == null || SignalaManager.getNetConnectServiceImp().getConnectedPc() == null || !SignalaManager.getNetConnectServiceImp().getConnectedPc().isConnected()) {
                            ToastUtils.show(getActivity(), "请先连接本地设备");
                            return;
                        }


                        Mylog.log("Signala已连接打开 " + app.getAppName() + " requestCode:" + app.getAppId());
                        // Screen casting (1) and app 2 exclude each other: both are refused while
                        // the cast's recorder exists.
                        if (2 == app.getAppId() && UtilsConstant.mScreenRecorder != null) {
                            ToastUtils.show(getActivity(), "请先关闭投屏");
                            return;
                        } else if (1 == app.getAppId() && UtilsConstant.mScreenRecorder != null) {
                            ToastUtils.show(getActivity(), "已在投屏中");
                            return;
                        } else if (7 == app.getAppId()) {
                            MainActivity2.startMe(getActivity());
                            return;
                        } else {
                            Intent intent = app.getActivityIntent();
                            if (intent != null) {
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                } else {
                    // Tiles of any other type skip every connection check: id 6 runs openApp, id 5
                    // opens its non-empty URL in WebActivity, and the rest report that the feature
                    // is not open yet.
                    if (app.getAppId() == 6) {
                        openApp();
                    } else if (app.getAppId() == 5) {
                        if (!TextUtils.isEmpty(app.getAppurl())) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url", app.getAppurl());
                            getActivity().startActivity(intent);
                        }
                    } else {
                        ToastUtils.show(getActivity(), "功能暂未开放");
                    }
                }
            }
        });

        //给recycleview 设置adapter
        installed_rv.setAdapter(adapter);
    }

    /**
     * Same group-picker logic as the action 3 branch of dealData, fed from the cached pcInfo
     * instead of a live OnResult. Both share gsd, so whichever runs first creates the dialog and
     * sets its listener.
     */
    void showGroup(SocketResponse scanDataBeans) {
        if (scanDataBeans != null && scanDataBeans.getCode() == 200 && scanDataBeans.getAction() == 3) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (scanDataBeans != null && scanDataBeans.getGroups() != null) {
                        if (gsd == null) {
                            gsd = new GroupsSelectDialog(getActivity(), scanDataBeans.getGroups());
                            gsd.setDroupDialogListener(new GroupsSelectDialog.DroupDialogListener() {
                                @Override
                                public void onClickedDroup(GroupBeans groupBeans) {
                                    SignalaManager.getNetConnectServiceImp().send("joinOpera", groupBeans, groupBeans.getIdentifyId());

                                }

                                @Override
                                public void onClickedExit() {

                                }
                            });
                        } else {
                            gsd.setData(scanDataBeans.getGroups());
                        }

                        if (!gsd.isShowing() && !getActivity().isFinishing()) {
                            gsd.showAsDropDown(connect_ll);
                        }
                    }
                }
            });


        }
    }

    /**
     * Opens an external app with single sign-on data. The saved login JSON must parse to a
     * ResponseData with code 0. Its user name, school role and user number, plus the account's
     * access token, go to AccountService. The reply is parsed into OpenData, whose param and sign
     * form a custom-scheme link. With no current account nothing happens.
     */
    public void openApp() {
        Account current = Account.getCurrent();
        if (current != null) {
            String LoginData = current.getLoginData();
            if (TextUtils.isEmpty(LoginData)) {
                // Without saved login data the user is sent to SignInActivity and the host
                // activity finishes, so this screen goes away too.
                ToastUtils.show(getActivity(), "缺少数据请重新登录");
                Intent intent = new Intent(getActivity(), SignInActivity.class);

                getActivity().startActivity(intent);
                getActivity().finish();
                return;
            }
            Mylog.log("获取登录鉴权tLoginData为空");
            // The loading dialog is dismissed in onError, in onNext, in the non-zero code branch
            // and in the catch below.
            CustomDialog showloadingDialog = DialogUtils.showloadingDialog(getActivity(), "正在加载中");
            try {
                ResponseData responseData = new Gson().fromJson(LoginData, ResponseData.class);
                if (responseData != null && TextUtils.equals(responseData.getCode(), "0")) {
                    // subscribeOn starts the request on a new thread. Of the two observeOn calls
                    // the later one decides delivery, so onNext and onError run on the main
                    // thread, where the dialogs and toasts below must run.
                    AccountService.getOpenDataHuaLing(responseData.getUser().getUserName(), responseData.getUser().getSchoolRole() + "", responseData.getUser().getUserNo() + "", current.getAccessToken()).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showloadingDialog.dismiss();
                            Mylog.log("获取登录鉴权失败" + e.getMessage());
                        }

                        @Override
                        public void onNext(String s) {
                            showloadingDialog.dismiss();
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    OpenData openData = new Gson().fromJson(s, OpenData.class);
                                    if (openData != null && openData.getData() != null) {
                                        // Both branches show the same open dialog and build the
                                        // same link. Only the branch for a missing package wraps
                                        // startActivity in a try, falling back when no app handles
                                        // the scheme, which raises ActivityNotFoundException.
                                        boolean hasPackage = DeviceUtils.checkPackInfo(getActivity().getPackageManager(), "com.uzmap.pkg.uzapp.UZApplication");
                                        if (hasPackage) {
                                            DialogUtils.showOpenDialog(getActivity(), new CustomDialog.Callback() {
                                                @Override
                                                public void callback(int item) {
                                                    // Only item 1 acts; other choices do nothing here.
                                                    if (item == 1) {
                                                        Mylog.log("打开app");
                                                        // The link is the scheme followed by ?param= and
                                                        // &sign= with the two values from OpenData's data.
                                                        String scheme = "zhzjthirdlogin://" + "?param=" + openData.getData().getParam() + "&sign=" + openData.getData().getSign();
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                                                        getActivity().startActivity(intent);
                                                    }
                                                }
                                            });
                                        } else {
                                            DialogUtils.showOpenDialog(getActivity(), new CustomDialog.Callback() {
                                                @Override
                                                public void callback(int item) {
                                                    if (item == 1) {
                                                        try {
                                                            Mylog.log("打开app 检测存在包" + hasPackage);
                                                            String scheme = "zhzjthirdlogin://" + "?param=" + openData.getData().getParam() + "&sign=" + openData.getData().getSign();
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                                                            getActivity().startActivity(intent);
                                                        } catch (Exception e) {
                                                            // When the link cannot be opened, a device check in
                                                            // DeviceUtils chooses between DeviceUtils' app-store
                                                            // launcher and a web page opened in the browser with
                                                            // the same param and sign.
                                                            Mylog.log("是否是华为手机" + DeviceUtils.isHuawei());
                                                            if (DeviceUtils.isHuawei()) {
                                                                DeviceUtils.startHuaweiAppGallery(getActivity());
                                                            } else {
                                                                Mylog.log("打开web页面 ");
                                                                //没有安装需要处理的逻辑
                                                                Uri uri = Uri.parse("https://user.icve.com.cn/sites/zhzj/mobile/thirdlogin/third.html?param=" + openData.getData().getParam() + "&sign=" + openData.getData().getSign());
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }

                                    } else {
                                        Mylog.log("获取登录鉴权数据为空");
                                    }
                                } catch (Exception e) {
                                    // Parse or launch failures in the reply are only logged; the
                                    // user sees no message.
                                    Mylog.log("获取登录鉴权数据异常" + e.getMessage());


                                }
                            }
                        }
                    });
                } else {
                    // A login record whose code is not 0 is handled like missing login data: the
                    // user is sent to sign in and the host activity finishes.
                    showloadingDialog.dismiss();
                    Intent intent = new Intent(getActivity(), SignInActivity.class);

                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            } catch (Exception e) {
                // Catches Gson failures on LoginData and a null getUser() result, both of which
                // throw before the request is made, and sends the user to sign in.
                Mylog.log("获取登录鉴权异常" + e.getMessage());
                showloadingDialog.dismiss();
                Intent intent = new Intent(getActivity(), SignInActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        }
    }
}
