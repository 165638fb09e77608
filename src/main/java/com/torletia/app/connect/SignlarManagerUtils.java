/*
 * Keeps one SignalR hub link from the app to a PC's "AppInfoHub" and turns hub messages into
 * EventBus events, mirroring the link's state in static fields (connectpc, hubProxy,
 * HubConnection, ControlDatas, objectServiceId, currentSMessageType, reConnectedCount).
 * getInstance builds the connection and its state callback. On Connected, role 0 goes through
 * login, which installs the full message handler and then registers and pushes the user. Other
 * roles get a smaller handler that waits for a service id and for screen-push approval. A dropped
 * link is retried up to three times unless the PC's mid is in Constant.withOutReconnectDev or the
 * PC is flagged as disconnected by itself. Commands to the PC go through hubProxy, some through a
 * single-thread executor; slide thumbnails coming back are reassembled from chunks, written to
 * files by dealPptData and saved with DBFlow.
 */
package com.torletia.app.connect;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.torletia.app.Constant;
import com.torletia.app.model.Account;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.database.ConnectPcDataStore;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.ControlData;
import com.torletia.app.model.DeviceDataEvent;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.EventBusBean.OnAppLeave;
import com.torletia.app.model.EventBusBean.OnDataChange;
import com.torletia.app.model.EventBusBean.OnMessage;
import com.torletia.app.model.EventBusBean.OnPPtDetail;
import com.torletia.app.model.EventBusBean.OnPageIndexChanged;
import com.torletia.app.model.EventBusBean.PcDisconnectEvent;
import com.torletia.app.model.FileDetail;
import com.torletia.app.model.IndexChangeBean;
import com.torletia.app.model.LoginResponse;
import com.torletia.app.model.PptPageDetail;
import com.torletia.app.model.PptPageDetail_Table;
import com.torletia.app.model.ReceiveData;
import com.torletia.app.model.ResponseData;
import com.torletia.app.model.SMessageType;
import com.torletia.app.model.ScreenPushBean;
import com.torletia.app.model.SignlarLoginData;
import com.torletia.app.model.UserConflict;
import com.torletia.app.model.WhResponseData;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.utils.BitmapUtil;
import com.torletia.app.utils.PptUtil;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.util.net.NetworkUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.pelvalix.UtilsConstant;
import com.pelleren.communication.protocal.SocketNio_Control;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.github.signalr4j.client.ConnectionState;
import com.github.signalr4j.client.ErrorCallback;
import com.github.signalr4j.client.LogLevel;
import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.MessageReceivedHandler;
import com.github.signalr4j.client.StateChangedCallback;
import com.github.signalr4j.client.hubs.HubConnection;
import com.github.signalr4j.client.hubs.HubProxy;
import com.github.signalr4j.client.hubs.SubscriptionHandler1;
import com.github.signalr4j.client.transport.ServerSentEventsTransport;

import org.greenrobot.eventbus.EventBus;

public class SignlarManagerUtils {
    /**
     * Thumbnail chunks of pages that arrive in several parts, keyed by page index. The detail
     * object of the first chunk to arrive holds a thumbnail_no to text map until every chunk is
     * in. The map is created lazily by the Receive handler.
     */
    private static Map<Integer, PptPageDetail> pageDetailsMap;
    /**
     * One worker thread, so the commands queued by ChangeIndex, NextStep, sendStroke and Recall
     * run one at a time in the order they were queued, off the caller's thread.
     */
    static ExecutorService singleThread = Executors.newSingleThreadExecutor();
    /**
     * The open presentations on the PC, merged by AppCame, trimmed by AppLeave and updated by
     * Receive. getInstance adopts the caller's list object itself, so the caller sees every change
     * and also every clear done on connect, disconnect and failed reconnect.
     */
    public static ArrayList<ControlData> ControlDatas;
    /**
     * Proxy to the hub named AppInfoHub, replaced on each getInstance. Every command method
     * invokes through it.
     */
    static HubProxy hubProxy;
    /**
     * Status mirrored for callers of getConnectStatus; it is set to CONTENTING on connect,
     * CONTENTED on a successful login or SetServiceId, and DISCONTENT on any disconnect path.
     */
    static ConnectStatus connectStatus;
   static HubConnection HubConnection;
    /**
     * Id received in a SetServiceId message; startCameraShow and requestIsCanScreenTool send to
     * it. The Disconnected handler resets it to an empty string.
     */
    static String objectServiceId;
    /**
     * Progress of a screen-push request: RequestInit after SetServiceId or a Confirming state,
     * then RequestApproved or RequestRejected. A ShowRemoterOnlyStarted message is forwarded only
     * while this is RequestApproved.
     */
    static SMessageType currentSMessageType ;
    public static  ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public static void setConnectStatus(ConnectStatus connectStatus) {
        SignlarManagerUtils.connectStatus = connectStatus;
    }

    /**
     * Set only when a connection reaches Connected. The callbacks compare it with their own pc by
     * reference to tell whether an event belongs to the current PC or to an earlier attempt.
     */
    public static ConnectedPc connectpc;
    public static void getInstance(ConnectedPc _pc, final String Bluetoothaddress,  final ArrayList<ControlData> mControlDataCrop) {
        if (_pc.getPort() == 0) {
            _pc.setPort(16535);
        }
        // A new link: a disconnect the user made earlier on this PC no longer blocks reconnecting after a drop.
        _pc.setDisconnectByself(false);
        ControlDatas = mControlDataCrop;

            // A final copy so the anonymous callbacks below can capture this particular PC and
            // compare it with connectpc later.
            final ConnectedPc pc=_pc;
       String connection = "http://" + pc.getIp() + ":" + pc.getPort() + "/";
        HubConnection = new HubConnection(connection);

        // The proxy and its handlers are set up before start is called further down.
        hubProxy = HubConnection.createHubProxy("AppInfoHub");
        // Empties the adopted list so presentations from an earlier link do not show while the new
        // one comes up.
        if (mControlDataCrop != null) {
            mControlDataCrop.clear();
        }
        // CONTENTING is stored and posted before start, so the UI shows the attempt even if start
        // fails at once.
        connectStatus = ConnectStatus.CONTENTING;
        EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.CONTENTING, ""));
        Mylog.log("当前pc版本：" + pc.getHostVer());
        // Each connection gets its own callback bound to its own pc; a retry builds a new
        // HubConnection with a new callback, while the earlier callback still refers to the same
        // pc object.
        HubConnection.stateChanged(new StateChangedCallback() {
            @Override
            public void stateChanged(ConnectionState oldState, ConnectionState newState) {

                switch (newState) {
                    case Connecting:

                        Mylog.log("signalR--Connecting");
                        // On a first connect connectpc may still be an earlier PC or null, so only
                        // a connecting event for the current PC changes its flags.
                        if (connectpc == pc) {
                            connectpc.setConnected(false);
                            connectpc.setConnecting(true);
                        }
                        break;
                    case Connected:
                        // A link that reaches Connected restarts the retry budget at zero.
                        SignlarManagerUtils.reConnectedCount = 0;
                        Mylog.log("signalR--Connected");
                        connectpc = pc;
                        connectpc.setConnecting(false);
                        // Role 0 accounts log in and are marked connected only when the Login
                        // reply arrives. Other roles send nothing; they count as connected once a
                        // SetServiceId message comes in.
                        if (Account.getCurrent().getRole() == 0) {
                                login(Bluetoothaddress);
                        }else {
                            HubConnection.received(new MessageReceivedHandler() {
                                @Override
                                public void onMessageReceived(JsonElement json) {
                                    // The whole message is taken as JSON text; the test for the
                                    // letter A is a plain substring check on that text before it
                                    // is parsed into ReceiveData.
                                    String messagemessage = json.toString();
                                    System.out.println("messagemessage222 " + messagemessage);
                                    if (!TextUtils.isEmpty(messagemessage)) {
                                        if (!TextUtils.isEmpty(messagemessage)) {
                                            if (messagemessage.contains("A")) {
                                                ReceiveData receiveData = new Gson().fromJson(messagemessage, ReceiveData.class);
                                                // In these three-element argument lists, index 1
                                                // names the event and index 2 carries its payload.
                                                if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(1).equals("ShowRemoterOnlyStarted")) {
                                                    if (currentSMessageType == SMessageType.RequestApproved){
                                                        // A payload that contains both a brace and the word
                                                        // port is read as a ScreenPushBean and forwarded
                                                        // only when its id matches objectServiceId; a parse
                                                        // failure drops the message. Any other payload is
                                                        // forwarded as the port text itself.
                                                        if (receiveData.getA().get(2).contains("{") && receiveData.getA().get(2).contains("port")) {
                                                            try {
                                                                ScreenPushBean bean = new Gson().fromJson(receiveData.getA().get(2), ScreenPushBean.class);
                                                                if (TextUtils.equals(bean.getId(),objectServiceId)){
                                                                    EventBus.getDefault().post(new OnMessage(SMessageType.ShowRemoterOnlyStarted, connectpc.getIp(), bean.getPort()));
                                                                }
                                                            } catch (Exception e) {

                                                            }
                                                        }else {
                                                            EventBus.getDefault().post(new OnMessage(SMessageType.ShowRemoterOnlyStarted, connectpc.getIp(), receiveData.getA().get(2)));
                                                        }

                                                    }

                                                } else if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(1).equals("SetServiceId")) {
                                                  // This is where a non-role-0 link becomes connected:
                                                  // the request state starts at RequestInit, the
                                                  // status turns CONTENTED, the service id is stored
                                                  // and the PC is persisted with update2.
                                                  currentSMessageType = SMessageType.RequestInit;
                                                    connectStatus = ConnectStatus.CONTENTED;
                                                    EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.CONTENTED, "连接" + connectpc.getName() + "成功"));
                                                    objectServiceId = receiveData.getA().get(2);
                                                    connectpc.setConnected(true);
                                                    connectpc.setConnecting(false);
                                                    connectpc.update2();
                                                }
                                                // A separate if, not part of the chain above, so the
                                                // payload at index 2 is checked for RequestApproved
                                                // or RequestRejected even when index 1 already
                                                // matched.
                                                if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(2).equals("RequestApproved")) {
                                                 currentSMessageType = SMessageType.RequestApproved;
                                                    EventBus.getDefault().post(new OnMessage(SMessageType.RequestApproved));

                                                } else if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(2).equals("RequestRejected")) {
                                                  currentSMessageType = SMessageType.RequestRejected;
                                                    EventBus.getDefault().post(new OnMessage(SMessageType.RequestRejected));
                                                    // A rejected request ends the connecting state but
                                                    // leaves the link open.
                                                    connectpc.setConnecting(false);
                                                }

                                            }
                                        }
                                    }

                                }
                            });
                        }

                        break;
                    case Disconnected:
                        // The service id belongs to the link that just ended, so it is reset here
                        // before any retry.
                        objectServiceId="";
                        Mylog.log("signalR--Disconnected");
                        // Four outcomes follow: this PC was connected (report the drop, then retry
                        // or give up), this PC is in the middle of retries (retry again), this PC
                        // never got through (report failure), or the event belongs to a PC that is
                        // not connectpc (report failure).
                        if (connectpc == pc) {
                            if (connectpc.isConnected()) {
                                //之前连接成功
                                EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.DISCONTENT,"断开与"+pc.getName()+"的连接"));

                                // A retry is allowed only when the PC's mid is not in
                                // withOutReconnectDev and its disconnectByself flag is off; the
                                // login replies below set one or both of these to block retries.
                                if (!Constant.withOutReconnectDev.contains(pc.getMid()) && !connectpc.isDisconnectByself()) {
                                    // An abnormal end: the saved PC keeps its exit time until a login succeeds
                                    // again (update2 clears it), so BaseActivity.connectErrPc can reconnect it.
                                    ConnectedPc saved = ConnectPcDataStore.queryPcListByMid(connectpc.getMid());
                                    if (saved != null) {
                                        saved.setErrExitTime(System.currentTimeMillis());
                                        saved.update();
                                    }
                                    // Worked trace: the first drop of a connected PC sees count 0,
                                    // retries, and the count becomes 1. A failed retry never
                                    // reaches Connected, and connected is set false below, so
                                    // later drops take the next branch: count 1 retries and
                                    // becomes 2, count 2 retries and becomes 3, and at count 3 the
                                    // attempts stop.
                                    if (reConnectedCount < 3) {
                                        Mylog.log("signalR--重连" + reConnectedCount);
                                        getInstance(connectpc, Bluetoothaddress, ControlDatas);
                                        reConnectedCount++;
                                    } else {
                                        Mylog.log("signalR--三次重连未连上");
                                        connectStatus = ConnectStatus.DISCONTENT;
                                        if (ControlDatas != null) ControlDatas.clear();
                                    }
                                } else {//手动断开或者连接被挤掉后不允许重连来的断开
                                    connectStatus = ConnectStatus.DISCONTENT;
                                    if (ControlDatas != null) ControlDatas.clear();
                                }
                            } else if (reConnectedCount > 0 && reConnectedCount < 3 && !Constant.withOutReconnectDev.contains(pc.getMid()) && !connectpc.isDisconnectByself()) {
                                Mylog.log("signalR--重连" + reConnectedCount);
                                getInstance(connectpc, Bluetoothaddress, ControlDatas);
                                reConnectedCount++;
                            } else {
                                connectStatus = ConnectStatus.DISCONTENT;
                                Mylog.log("signalR--三次重连未连上");
                                // A disconnect the user or a login reply asked for ends quietly,
                                // with no failure message.
                                if (!connectpc.isDisconnectByself()) {
                                    EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.DISCONTENT, "连接" + connectpc.getName() + "失败"));
                                }
                            }
                            // These flags are cleared after the retry call, so the new attempt
                            // starts with the PC marked not connected.
                            connectpc.setConnected(false);
                            connectpc.setConnecting(false);
                        } else {
                            // connectpc is set only on Connected, so a PC that is not connectpc
                            // never got a link: a first connect failed.
                            connectStatus = ConnectStatus.DISCONTENT;
                            EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.DISCONTENT, "连接" + pc.getName() + "失败"));
                        }
                        // Every Disconnected path empties the presentation list.
                        if (ControlDatas != null) ControlDatas.clear();
                        // The PC's windows are gone with the link: their screens close.
                        EventBus.getDefault().post(new PcDisconnectEvent());
                        break;
                    // The library's own reconnect marks the current PC, whichever one it is, as
                    // connecting again.
                    case Reconnecting:
                        if (connectpc != null) {
                            connectpc.setConnected(false);
                            connectpc.setConnecting(true);
                        }
                        Mylog.log("signalR--Reconnecting");
                        break;
                }
            }
        });

        hubProxy.on("OnGlobalEvent", new SubscriptionHandler1<String>() {
            @Override
            public void run(String o) {

            }

        }, String.class);
        hubProxy.on("Receive", new SubscriptionHandler1<String>() {
            @Override
            public void run(String o) {

            }

        }, String.class);

        // Errors are only logged here; any state change they cause reaches the stateChanged
        // callback.
        HubConnection.error(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Mylog.log("signalR-" + "onError " + throwable.getMessage());
            }
        });
        // Connects over server-sent events. The logger scans the library's log text for a bad-port
        // or failed-to-connect message and posts a timeout DISCONTENT event; the Disconnected
        // callback may still post its own event for the same failure.
        HubConnection.start(new ServerSentEventsTransport(new Logger() {
            @Override
            public void log(String message, LogLevel level) {
                Mylog.log("signalR--start" + message);
                if (message.contains("Invalid URL: INVALID_PORT")) {
                    Mylog.log("signalR--log" + message);
                    EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.DISCONTENT, "连接超时！请检查网络配置"));
                }
                if (message.contains("executing request: failed to connect to")) {
                    Mylog.log("signalR--log" + message);
                    EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.DISCONTENT, "连接超时！请检查网络配置"));
                }

            }
        }));
    }

    /**
     * Retry counter shared by all connections; it is reset on Connected and raised by each retry
     * in the Disconnected handler.
     */
    static int reConnectedCount = 0;

    /**
     * Sends ManagerLogin with the app's fixed identifier and does not wait for a reply; login
     * calls it last, for role 0 only.
     */
    private static void managerLogin() {
        ArrayList<Object> mStringData = new ArrayList();
        mStringData.add("starET.AndroidApp");
        hubProxy.invoke("ManagerLogin", "starET.AndroidApp");
        Mylog.log("signalr--管理员登陆");
    }

    /**
     * Sends ConnectionReset with the flags false and true and the app identifier, without waiting
     * for a reply.
     */
    private static void manageReset() {

        ArrayList<Object> mStringData = new ArrayList();
        mStringData.add("starET.AndroidApp");
        hubProxy.invoke("ConnectionReset", false, true, "starET.AndroidApp");
    }


    /**
     * Logs the current account into the PC: builds SignlarLoginData, installs the message handler
     * for every later hub message, then sends the registration and user push and blocks on each
     * reply. getInstance calls it from the Connected callback. The result arrives later as a
     * Login, LoginFailed or LoginConflict message handled in the callback below. Any failure of
     * the sends disconnects and posts a failure event.
     */
    public static void login(final String Bluetoothaddress) {
        SignlarLoginData signlarLoginData = new SignlarLoginData();
        // The app type is always sent as the text 1.
        signlarLoginData.setAppType("1");
        final Account account = Account.getCurrent();
        String cloudId = account.getCloudId();
        signlarLoginData.setUserTypeID(account.getSchoolId());
        // With no stored cloud id, the id is taken from the cloud name: the four known names map
        // to 0, 1, 2 and 3 in the order tested. The id is saved on the account, so later logins
        // take the else branch. A name outside the four leaves the cloud id and user info unset,
        // and the login still goes out.
        if (TextUtils.isEmpty(cloudId)) {
            if (TextUtils.equals(account.getCloudname(), "starC教育云")) {
                account.setCloudId(0 + "");
                account.update();
                signlarLoginData.setCloudID("0");
                try {
                    // The stored login data is parsed with the response type of this cloud. A
                    // parse failure is only logged, and the login proceeds without user info.
                    ResponseData responseData = new Gson().fromJson(account.getLoginData(), ResponseData.class);
                    if (responseData != null) {
                        signlarLoginData.setUserInfo(responseData);
                    }
                } catch (Exception e) {
                    Mylog.log("数据解析失败:" + e.getMessage());
                }
            } else if (TextUtils.equals(account.getCloudname(), "新疆兵团教育云")) {
                account.setCloudId(1 + "");
                account.update();
                signlarLoginData.setCloudID("1");
                try {

                    LoginResponse loginResponse = new Gson().fromJson(account.getLoginData(), LoginResponse.class);
                    if (loginResponse != null) {
                        signlarLoginData.setUserInfo(loginResponse);
                    }

                } catch (Exception e) {
                    Mylog.log("数据解析失败:" + e.getMessage());
                }
            } else if (TextUtils.equals(account.getCloudname(), "华师云课堂")) {
                account.setCloudId(2 + "");
                account.update();
                signlarLoginData.setCloudID("2");
                try {

                    LoginResponse loginResponse = new Gson().fromJson(account.getLoginData(), LoginResponse.class);
                    if (loginResponse != null) {
                        signlarLoginData.setUserInfo(loginResponse);
                    }

                } catch (Exception e) {
                    Mylog.log("数据解析失败:" + e.getMessage());
                }

            } else if (TextUtils.equals(account.getCloudname(), "职教云")) {

                account.setCloudId(3 + "");
                account.update();
                signlarLoginData.setCloudID("3");
                String loginData = account.getLoginData();

                try {
                    ResponseData responseData = new Gson().fromJson(loginData, ResponseData.class);
                    if (responseData != null) {
                        signlarLoginData.setUserInfo(responseData);
                    }

                } catch (Exception e) {
                    Mylog.log("数据解析失败:" + e.getMessage());
                }
            }
        } else {
            // With a stored id, 3 parses the login data as ResponseData, 4 as WhResponseData and
            // every other id as LoginResponse.
            signlarLoginData.setCloudID(cloudId);
            if (TextUtils.equals(cloudId, "3")) {
                String loginData = account.getLoginData();
                try {
                    ResponseData responseData = new Gson().fromJson(loginData, ResponseData.class);
                    if (responseData != null) {
                        signlarLoginData.setUserInfo(responseData);
                    }
                } catch (Exception e) {
                    Mylog.log("数据解析失败:" + e.getMessage());

                }
            } else if (TextUtils.equals(cloudId, "4")) {
                String loginData = account.getLoginData();
                try {
                    WhResponseData whResponseData = new Gson().fromJson(loginData, WhResponseData.class);
                    if (whResponseData != null) {
                        signlarLoginData.setUserInfo(whResponseData);
                    }
                } catch (Exception e) {
                    Mylog.log("数据解析失败:" + e.getMessage());
                }
            } else {
                signlarLoginData.setCloudID(cloudId);
                String loginData = account.getLoginData();
                try {
                    LoginResponse loginResponse = new Gson().fromJson(loginData, LoginResponse.class);
                    if (loginResponse != null) {
                        signlarLoginData.setUserInfo(loginResponse);
                    }
                } catch (Exception e) {
                    Mylog.log("数据解析失败:" + e.getMessage());
                }
            }
        }
        // Serialised once here; both invokes below send the same JSON text.
        String s = new Gson().toJson(signlarLoginData);
        System.out.println("messagemessage22 ");
        try {
            // Installed before the invokes, so replies to them reach this handler. From here on it
            // handles every message type on this link: login results, screen push state,
            // presentations and page data.
            HubConnection.received(new MessageReceivedHandler() {
                @Override
                public void onMessageReceived(JsonElement json) {
                    String messagemessage = json.toString();
                    if (TextUtils.isEmpty(messagemessage)) {
                    } else {
                        if (!TextUtils.isEmpty(messagemessage)) {
                            if (messagemessage.contains("A")) {

                                ReceiveData receiveData = new Gson().fromJson(messagemessage, ReceiveData.class);
                                // The Login reply carries a user id at index 2. If it is this user
                                // and the PC was already connected, the account has logged in
                                // elsewhere, so the link is closed. If it is this user and the PC
                                // is not yet connected, the login completes. A different id means
                                // the PC refused this user, and the link is closed with its mid
                                // blocked from retries.
                                if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(1).equals("starET.Login")) {
                                    if (receiveData.getA().get(2).equals(account.getUserId())) {
                                        if (connectpc.isConnected()) {
                                            //之前连接成功
                                            connectpc.setConnected(false);
                                            connectpc.setConnecting(false);
                                            Mylog.log("signalR--Disconnected-该账户在其他设备登录");
                                            connectpc.setDisconnectByself(true);
                                            disconnect();
                                            EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.DISCONTENT, "该账户在其他设备登录"));
                                        } else {
                                            // Opens the socket control link to the PC's ip when
                                            // both are on the local network, and records the ip as
                                            // the service address.
                                            CreatConnection(connectpc.getIp());
                                            UtilsConstant.service_ip = connectpc.getIp();
                                            // A successful login lifts any earlier retry block for
                                            // this PC, so later drops are retried again.
                                            if (Constant.withOutReconnectDev.contains(connectpc.getMid()))
                                                Constant.withOutReconnectDev.remove(connectpc.getMid());
                                            connectStatus = ConnectStatus.CONTENTED;
                                            connectpc.setConnected(true);
                                            connectpc.setConnecting(false);
                                            // Persists the PC; per the comment in the Disconnected
                                            // handler, this also clears its error exit time.
                                            connectpc.update2();
                                            EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.CONTENTED
                                                    , "成功连接" + (!TextUtils.isEmpty(connectpc.getName()) ? connectpc.getName() : "")));
                                            Mylog.log("signalr " + connectpc.getName() + "登录成功");
                                        }

                                    } else {
                                        Mylog.log("signalr连接失败" + receiveData.getA().get(2) + " " + account.getUserId());
                                        // Blocking the mid and setting disconnectByself both keep
                                        // the Disconnected handler from retrying, should it run
                                        // for this close.
                                        if (!Constant.withOutReconnectDev.contains(connectpc.getMid()))
                                            Constant.withOutReconnectDev.add(connectpc.getMid());
                                        connectpc.setConnected(false);
                                        connectpc.setConnecting(false);
                                        connectpc.setDisconnectByself(true);
                                        disconnect();
                                        EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.DISCONTENT, "连接失败"));
                                    }
                                } else if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(1).equals("starET.LoginFailed")) {


                                    // The mid is blocked from retries on every LoginFailed
                                    // message, but the link is closed and a rejection posted only
                                    // when the payload names this user; in either case the PC is
                                    // marked neither connected nor connecting.
                                    if (!Constant.withOutReconnectDev.contains(connectpc.getMid()))
                                        Constant.withOutReconnectDev.add(connectpc.getMid());
                                    Mylog.log("signalR--starET.LoginFailed");
                                    if (receiveData.getA().get(2).equals(account.getUserId())) {
                                        connectpc.setDisconnectByself(true);
                                        disconnect();
                                        EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.DISCONTENT, "连接被拒绝"));
                                    }
                                    connectpc.setConnected(false);
                                    connectpc.setConnecting(false);
                                } else if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(1).equals("starET.LoginConflict")) {
                                    // The mid is blocked on every conflict, even one that is then
                                    // ignored, and stays blocked until a Login reply for this user
                                    // lifts it.
                                    if (!Constant.withOutReconnectDev.contains(connectpc.getMid()))
                                        Constant.withOutReconnectDev.add(connectpc.getMid());
                                    // An empty payload closes the link without posting any event.
                                    if (TextUtils.isEmpty(receiveData.getA().get(2))) {
                                        Mylog.log("signalR--starET.LoginConflict");
                                        connectpc.setDisconnectByself(true);
                                        connectpc.setConnected(false);
                                        connectpc.setConnecting(false);
                                        disconnect();
                                    } else {
                                        try {
                                            // The payload names the pushing user. The same user as
                                            // the account is ignored. A different user closes the
                                            // link only for role 0, which also gets an event. A
                                            // payload that does not parse closes the link
                                            // silently.
                                            UserConflict conflict = new Gson().fromJson(receiveData.getA().get(2), UserConflict.class);
                                            if (TextUtils.equals(conflict.getPushinguid(), account.getUserId())) {
                                                Mylog.log("与登录用户相同 不用处理");
                                            } else {
                                                if (account.getRole() == 0) {
                                                    connectpc.setDisconnectByself(true);
                                                    Mylog.log("与PC端登录用户不一致");
                                                    connectpc.setConnected(false);
                                                    connectpc.setConnecting(false);
                                                    disconnect();
                                                    EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.DISCONTENT, "与PC端登录用户不一致"));
                                                }
                                            }
                                        } catch (Exception e) {
                                            Mylog.log("signalR--LoginConflictException" + e.getMessage());
                                            connectpc.setConnected(false);
                                            connectpc.setConnecting(false);
                                            connectpc.setDisconnectByself(true);
                                            disconnect();
                                        }

                                    }

                                } else if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(1).equals("ShowRemoterOnlyStarted")) {
                                    // Handled as in the non-role-0 handler: forwarded only once
                                    // the request is approved, filtered by service id when the
                                    // payload is JSON with a port.
                                    if (currentSMessageType == SMessageType.RequestApproved){
                                        if (receiveData.getA().get(2).contains("{") && receiveData.getA().get(2).contains("port")) {
                                            try {
                                                ScreenPushBean bean = new Gson().fromJson(receiveData.getA().get(2), ScreenPushBean.class);
                                                if (TextUtils.equals(bean.getId(),objectServiceId)){
                                                    EventBus.getDefault().post(new OnMessage(SMessageType.ShowRemoterOnlyStarted, connectpc.getIp(), bean.getPort()));
                                                }
                                            } catch (Exception e) {

                                            }
                                        }else {
                                            EventBus.getDefault().post(new OnMessage(SMessageType.ShowRemoterOnlyStarted, connectpc.getIp(), receiveData.getA().get(2)));
                                        }

                                    }

                                } else if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(1).equals("SetServiceId")) {
                                    // Unlike the non-role-0 handler, a SetServiceId here only
                                    // records the id and resets the request state; connection
                                    // status is left to the Login reply.
                                    currentSMessageType = SMessageType.RequestInit;
                                    objectServiceId = receiveData.getA().get(2);

                                } else if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(2).equals("RequestApproved")) {
                                    currentSMessageType = SMessageType.RequestApproved;
                                    EventBus.getDefault().post(new OnMessage(SMessageType.RequestApproved));

                                } else if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(2).equals("RequestRejected")) {
                                    currentSMessageType = SMessageType.RequestRejected;
                                    EventBus.getDefault().post(new OnMessage(SMessageType.RequestRejected));
                                    connectpc.setConnecting(false);
                                } else if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(1).equals("ScreenToolStateChanged")) {
                                    if (receiveData.getA().get(2).equals("Confirming")) {
                                        currentSMessageType = SMessageType.RequestInit;
                                        EventBus.getDefault().post(new OnMessage(SMessageType.RequestInit));

                                    } else if (receiveData.getA().get(2).equals("Connected")) {

                                        if (currentSMessageType == SMessageType.RequestInit) {
                                            EventBus.getDefault().post(new OnMessage(SMessageType.RequestApproved));
                                        }
                                    } else if (receiveData.getA().get(2).equals("Stanby")) {
                                        if (currentSMessageType == SMessageType.RequestInit) {
                                            EventBus.getDefault().post(new OnMessage(SMessageType.RequestRejected));
                                        }
                                    }


                                } else if (receiveData != null && receiveData.getA().size() == 3 && receiveData.getA().get(1).equals("starET.Logout")) {
                                    connectpc.setConnected(false);
                                    connectpc.setConnecting(false);
                                    if (!Constant.withOutReconnectDev.contains(connectpc.getMid()))
                                        Constant.withOutReconnectDev.add(connectpc.getMid());
                                    connectpc.setDisconnectByself(true);
                                    disconnect();
                                    EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.DISCONTENT, "用户登出"));
                                } else if (receiveData != null && receiveData.getA() != null && TextUtils.equals(receiveData.getM(), "AppCame")) {
                                    connectpc.setConnecting(false);
                                    if (receiveData.getA().size() >= 2 && !TextUtils.isEmpty(receiveData.getA().get(1))) {
                                        String dataChange = receiveData.getA().get(1);
                                        if (ControlDatas == null) {
                                            ControlDatas = new ArrayList<>();
                                        }
                                        ControlData o = new Gson().fromJson(dataChange, ControlData.class);
                                        // Returns from the whole handler: entries with no file
                                        // target, or of any app type other than the PPT one, are
                                        // never added.
                                        if (TextUtils.isEmpty(o.getFileTarget())) return;
                                        // A presentation with no id of its own takes the
                                        // connection id from index 0.
                                        if (TextUtils.isEmpty(o.getContectId())) {
                                            o.setContectId(receiveData.getA().get(0));
                                        }
                                        if (!TextUtils.equals(o.getAppType(), "starET.App.PPT")) return;
                                        System.out.println("TextUtils.equals11  "+o.getMd5());


                                        boolean isExite = false;
                                        // Merges by id without breaking out of the loop. Every
                                        // entry with the same id gets the new page count and
                                        // index; only an id that is not yet in the list is
                                        // appended.
                                        for (int i = 0; i < ControlDatas.size(); i++) {
                                            if (ControlDatas.get(i).getContectId().equals(o.getContectId())) {
                                                ControlDatas.get(i).setPageCount(o.getPageCount());
                                                ControlDatas.get(i).setPageIndex(o.getPageIndex());
                                                isExite = true;
                                            }
                                        }
                                        if (!isExite) {
                                            ControlDatas.add(o);
                                        }
                                        // Passes the freshly parsed object, not the stored entry,
                                        // even when an entry with the same id was already in the
                                        // list.
                                        PptUtil.getPPtData(o);
                                        EventBus.getDefault().post(new OnDataChange(ControlDatas));
                                    }
                                }
                                else if (receiveData != null && receiveData.getA() != null && TextUtils.equals(receiveData.getM(), "AppLeave")) {
                                    if (receiveData.getA().size() >= 0 && !TextUtils.isEmpty(receiveData.getA().get(0))) {
                                        String contectId = receiveData.getA().get(0);
                                        if (ControlDatas != null) {
                                            Iterator<ControlData> iterator = ControlDatas.iterator();
                                            while (iterator.hasNext()) {
                                                if (contectId.equals(iterator.next().getContectId())) {
                                                    iterator.remove();
                                                    EventBus.getDefault().post(new OnAppLeave(contectId));
                                                }
                                            }
                                            EventBus.getDefault().post(new OnDataChange(ControlDatas));
                                        }
                                    }
                                } else if (receiveData != null && receiveData.getA() != null && TextUtils.equals(receiveData.getM(), "Receive")) {
                                    if (receiveData.getA().size() >= 0 && !TextUtils.isEmpty(receiveData.getA().get(0))) {
                                        String contectId = receiveData.getA().get(0);
                                        if (ControlDatas == null) {
                                            ControlDatas = new ArrayList<>();
                                        }
                                        for (int i = 0; i < ControlDatas.size(); i++) {
                                            if (ControlDatas.get(i).getContectId().equals(contectId)) {
                                                // The new page count arrives as decimal text at
                                                // index 2.
                                                if (receiveData.getA().get(1).equals("PageCountChanged")) {
                                                    String nv = receiveData.getA().get(2);
                                                    ControlDatas.get(i).setPageCount(Integer.parseInt(nv));
                                                    EventBus.getDefault().post(new OnDataChange(ControlDatas));
                                                    return;
                                                } else if (receiveData.getA().get(1).equals("PageIndexChanged")) {
                                                    String data = receiveData.getA().get(2);
                                                    // The payload is JSON whose nv field is the new page
                                                    // index.
                                                    IndexChangeBean indexChangeBean = new Gson().fromJson(data, IndexChangeBean.class);
                                                    ControlDatas.get(i).setPageIndex(indexChangeBean.getNv());
                                                    EventBus.getDefault().post(new OnPageIndexChanged(indexChangeBean.getNv(), contectId));
                                                    return;
                                                } else if (receiveData.getA().get(1).equals("PptPageDetail")) {
                                                    String data = receiveData.getA().get(2);
                                                    final ControlData controlData = ControlDatas.get(i);
                                                    // A page whose thumbnail is split (thumbnail_pages
                                                    // above 1) is collected in pageDetailsMap and passed
                                                    // on only when complete. Worked trace for three
                                                    // chunks arriving as 2, 0, 1: chunk 2 creates the
                                                    // entry {2}, chunk 0 gives {0,2}, and chunk 1 brings
                                                    // the size to 3, so the text is joined as
                                                    // chunk0+chunk1+chunk2.
                                                    PptPageDetail o = new Gson().fromJson(data, PptPageDetail.class);
                                                    if (o.getThumbnail_pages() > 1) {
                                                        if (pageDetailsMap == null) {
                                                            pageDetailsMap = new HashMap<>();
                                                        }
                                                        if (pageDetailsMap.containsKey(o.getPageindex())) {
                                                            PptPageDetail pptPageDetail = pageDetailsMap.get(o.getPageindex());
                                                            Map<Integer, String> splitePptPageThumbnailMap = pptPageDetail.getSplitePptPageThumbnailMap();
                                                            splitePptPageThumbnailMap.put(o.getThumbnail_no(),o.getThumbnail());
                                                            // A repeated chunk number replaces its text without
                                                            // raising the count. The join reads keys 0 up to
                                                            // count minus 1, so chunk numbers are taken to start
                                                            // at 0.
                                                            if (splitePptPageThumbnailMap.size() == pptPageDetail.getThumbnail_pages()) {
                                                                String s = "";
                                                                for (int j = 0; j < splitePptPageThumbnailMap.size(); j++) {
                                                                    s += splitePptPageThumbnailMap.get(j);
                                                                }
                                                                // The joined text goes into the holder, the first
                                                                // chunk's object, so every other field comes from
                                                                // whichever chunk arrived first.
                                                                pptPageDetail.setThumbnail(s);
                                                                // The page is whole: a later request for it starts afresh.
                                                                pageDetailsMap.remove(o.getPageindex());
                                                                dealPptData(controlData, pptPageDetail);
                                                            }

                                                        } else {
                                                            // First chunk for this page index: its own object
                                                            // becomes the holder of the chunk map.
                                                            Map<Integer, String> splitePptPageThumbnailMap = new HashMap<>();
                                                            splitePptPageThumbnailMap.put(o.getThumbnail_no(),o.getThumbnail());
                                                            o.setSplitePptPageThumbnailMap(splitePptPageThumbnailMap);
                                                            pageDetailsMap.put(o.getPageindex(), o);
                                                        }

                                                    } else {
                                                        // A thumbnail in one piece needs no assembly.
                                                        dealPptData(controlData, o);
                                                    }
                                                    return;

                                                } else if (receiveData.getA().contains("FileInfoConfrimed")) {
                                                    if (!TextUtils.isEmpty(receiveData.getA().get(2))) {

                                                        String data = receiveData.getA().get(2);
                                                        FileDetail o = new Gson().fromJson(data, FileDetail.class);
                                                        System.out.println("TextUtils.equals"+o.getMd5()+" "+ControlDatas.get(i).getMd5());
                                                        if (TextUtils.equals(receiveData.getA().get(0), ControlDatas.get(i).getContectId()) && !TextUtils.equals(ControlDatas.get(i).getMd5(), o.getMd5())) {
                                                            ControlDatas.get(i).setMd5(o.getMd5());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
            // Role 0 registers its bluetooth address, user id, nickname and login JSON, and waits
            // up to Constant.timeouttime seconds. A timeout or error ends in the catch block
            // below.
            if (account.getRole() == 0) {
                String result = hubProxy.invoke(String.class,"BluetoothRegist",Bluetoothaddress,account.getUserId(),account.getNickname(),s).get(Constant.timeouttime, TimeUnit.SECONDS);
            }
            // Pushes the login JSON to the group named Apps and waits with the same timeout;
            // ManagerLogin follows for role 0 only after both sends return.
            String result = hubProxy.invoke(String.class,"SendToGroup","Apps","PushUser",s).get(Constant.timeouttime, TimeUnit.SECONDS);
            if (account.getRole() == 0) {

                managerLogin();
            }
        } catch (Exception e) {
            // Any failure of the sends closes the link and posts a failure event; the handler
            // installed above is detached by disconnect.
            Mylog.log("signalR--登录请求失败" + e.getMessage());
            if (connectpc != null) {
                connectpc.setConnecting(false);
            }
            disconnect();
            EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SIGNALA, ConnectStatus.DISCONTENT, "连接失败"));
        }
    }

    /**
     * Scans the whole list once and returns the element closest to key, the later one on ties
     * because of the <= test. Worked trace for list 1, 4, 6 and key 5: differences 4, 1, 1 pick 1,
     * then 4, then 6, so 6 is returned. An empty list throws at get(0).
     */
    public int commonBinarySearch(List<Integer> list, int key) {
        //默认为第一个相差的值
        int minDif = Math.abs(key - list.get(0));
        int minDi = list.get(0);
        //遍历list
        for (int minus : list) {
            //判断新的差值和当前差值的大小
            int newMinDif = Math.abs(key - minus);
            if (newMinDif <= minDif) {
                minDi = minus;
                minDif = newMinDif;
            }
        }
        return minDi;
    }

    /**
     * 查询单个
     */
    public static PptPageDetail QureySignle(String Md5, int pageIndex) {
        // Looks up the first stored page row with this md5 and page index; it returns null when
        // there is none.
        return SQLite.select().from(PptPageDetail.class).where(PptPageDetail_Table.Md5.eq(Md5)).and(PptPageDetail_Table.pageindex.eq(pageIndex)).querySingle();
    }

    /**
     * Brings controlData's page list up to its page count, reusing stored rows whose thumbnail
     * file still exists, and collects the indexes still lacking a thumbnail. Those are then
     * requested from the PC: all pages at once, or only the listed ones.
     */
    private static void initData(final ControlData controlData) {
        List<Integer> need = new ArrayList<>();
        // No list yet: one entry per page is built, taken from the database or created blank. A
        // page is needed when it has no row, no path, or a path whose file is missing.
        if (controlData.getPptPageDetails() == null) {
            List<PptPageDetail> pptPageDetails = new ArrayList<>();
            controlData.setPptPageDetails(pptPageDetails);

            String md5 = controlData.getMd5();
            for (int i = 0; i < controlData.getPageCount(); i++) {
                PptPageDetail pptPageDetail = SignlarManagerUtils.QureySignle(md5, i);
                if (pptPageDetail == null) {
                    PptPageDetail pptPageDetail1 = new PptPageDetail();
                    pptPageDetail1.setPageindex(i);
                    need.add(i);
                    pptPageDetail = pptPageDetail1;
                } else {
                    if (TextUtils.isEmpty(pptPageDetail.getThumbnailPath())) {
                        need.add(i);
                    } else {
                        File file = new File(pptPageDetail.getThumbnailPath());
                        if (!file.exists()) {
                            need.add(i);
                        }
                    }

                }
                pptPageDetails.add(pptPageDetail);
            }

        } else {
            ArrayList<PptPageDetail> pptPageDetails = (ArrayList<PptPageDetail>) controlData.getPptPageDetails();
            System.out.println("pptPageDetails.size()=0-->444" + pptPageDetails.size());
            // An empty list is filled the same way as a missing one.
            if (pptPageDetails.size() == 0) {
                System.out.println("pptPageDetails.size()=0-->" + pptPageDetails.size());
                for (int i = 0; i < controlData.getPageCount(); i++) {
                    PptPageDetail pptPageDetail = SignlarManagerUtils.QureySignle(controlData.getMd5(), i);
                    if (pptPageDetail == null) {
                        PptPageDetail pptPageDetail1 = new PptPageDetail();
                        pptPageDetail1.setPageindex(i);
                        need.add(i);
                        pptPageDetail = pptPageDetail1;
                    } else {
                        if (TextUtils.isEmpty(pptPageDetail.getThumbnailPath())) {
                            need.add(i);
                        } else {
                            File file = new File(pptPageDetail.getThumbnailPath());
                            if (!file.exists()) {
                                need.add(i);
                            }
                        }

                    }
                    pptPageDetails.add(pptPageDetail);
                }
            } else {
                // A list already of full length is kept. Only entries whose thumbnail file is
                // missing are checked against the database, which can supply a path whose file
                // exists.
                if (pptPageDetails.size() == controlData.getPageCount()) {
                    System.out.println("pptPageDetails.size()=36-->" + pptPageDetails.size());
                    String md5 = controlData.getMd5();
                    for (int i = 0; i < pptPageDetails.size(); i++) {
                        PptPageDetail pptPageDetail = pptPageDetails.get(i);
                        if (TextUtils.isEmpty(pptPageDetail.getThumbnailPath()) || !new File(pptPageDetail.getThumbnailPath()).exists()) {
                            PptPageDetail Query = SignlarManagerUtils.QureySignle(md5, i);
                            System.out.println("pptPageDetails.size()=3644--> " + Query);
                            if (Query == null) {
                                System.out.println("pptPageDetails.size()=3644444--> " + Query);
                                need.add(i);
                            } else {
                                if (!TextUtils.isEmpty(Query.getThumbnailPath())) {
                                    File file = new File(Query.getThumbnailPath());
                                    if (file.exists()) {
                                        // Only the thumbnail path is taken from the database row;
                                        // the other fields keep the entry's own values.
                                        pptPageDetail.setThumbnailPath(Query.getThumbnailPath());
                                        pptPageDetail.setThumbnail(pptPageDetail.getThumbnail());
                                        pptPageDetail.setNotes(pptPageDetail.getNotes());
                                        pptPageDetail.setMd5(pptPageDetail.getMd5());
                                    } else {
                                        System.out.println("pptPageDetails.size()=36445533--> " + Query);
                                        need.add(i);
                                    }
                                } else {
                                    System.out.println("pptPageDetails.size()=36445533--> " + Query);
                                    need.add(i);
                                }
                            }
                        }
                    }

                } else {
                    // A list of another length is padded with blank pages up to the page count. A
                    // list longer than the count is left as it is, and every entry is then checked
                    // as above.
                    System.out.println("pptPageDetails.size()=44420-->" + pptPageDetails.size());
                    for (int i = pptPageDetails.size(); i < controlData.getPageCount(); i++) {
                        PptPageDetail pptPageDetail = new PptPageDetail();
                        pptPageDetail.setPageindex(i);
                        pptPageDetails.add(pptPageDetail);
                    }

                    String md5 = controlData.getMd5();
                    for (int i = 0; i < pptPageDetails.size(); i++) {
                        PptPageDetail pptPageDetail = pptPageDetails.get(i);
                        if (TextUtils.isEmpty(pptPageDetail.getThumbnailPath()) || !new File(pptPageDetail.getThumbnailPath()).exists()) {
                            PptPageDetail Query = SignlarManagerUtils.QureySignle(md5, i);
                            if (Query == null) {
                                need.add(i);
                            } else {
                                if (!TextUtils.isEmpty(Query.getThumbnailPath())) {
                                    File file = new File(Query.getThumbnailPath());
                                    if (file.exists()) {
                                        pptPageDetail.setThumbnailPath(Query.getThumbnailPath());
                                        pptPageDetail.setThumbnail(pptPageDetail.getThumbnail());
                                        pptPageDetail.setNotes(pptPageDetail.getNotes());
                                        pptPageDetail.setMd5(pptPageDetail.getMd5());
                                    } else {
                                        need.add(i);
                                    }
                                } else {
                                    need.add(i);
                                }
                            }

                        }

                    }
                }
            }
        }
        System.out.println("needpptPageDetails.size()-->666333 " + need.size());
        if (need.size() > 0) {
            // Worked trace for 10 pages: 10 needed means everything is requested through the
            // single-argument overload, which also empties the list just built; needed pages 2, 5
            // and 7 are requested as the text 2,5,7.
            if (controlData.getPageCount() - need.size() == 0) {
                SignlarManagerUtils.RequestPPTDatail(controlData);
                System.out.println("needpptPageDetails.size()-->666333666 ");
            } else {
                System.out.println("needpptPageDetails.size()-->666333555 ");
                SignlarManagerUtils.RequestPPTDatail(controlData, need);
            }
        }
    }

    /**
     * Runs on a new thread. It writes the page's base64 thumbnail into a folder under the
     * account's data path, named by the presentation's md5 or, if that is empty, its connection
     * id. It saves the page and posts the list and the page detail.
     */
    private static void dealPptData(final ControlData controlData, final PptPageDetail indexChangeBean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String thumbnailBase = Account.getCurrent().getDatapath() + "/temp/thumbnail/";
                if (TextUtils.isEmpty(controlData.getMd5())) {
                    // The write is skipped when the folder name would resolve outside the
                    // thumbnail base.
                    if (isInsideFolder(thumbnailBase, controlData.getContectId())) {
                        BitmapUtil.Base64ToFile(thumbnailBase + controlData.getContectId(), indexChangeBean);
                    }
                } else {
                    if (isInsideFolder(thumbnailBase, controlData.getMd5())) {
                        BitmapUtil.Base64ToFile(thumbnailBase + controlData.getMd5(), indexChangeBean);
                    }
                }
                // Nothing is saved when no thumbnail path was set. The events below are still
                // posted.
                if (!TextUtils.isEmpty(indexChangeBean.getThumbnailPath())) {
                    //设置图片路径成功后，调用save方法保存到本地数据库
                    if (controlData.getPptPageDetails() != null && controlData.getPptPageDetails().size() == controlData.getPageCount()
                            && TextUtils.isEmpty(controlData.getPptPageDetails().get(indexChangeBean.getPageindex()).getThumbnailPath())) {
                        // When the page list is complete and this page has no path yet, the list's
                        // own entry takes the new path, notes and md5 and is saved. Otherwise the
                        // received object is saved as its own row. After the all-pages request
                        // empties the list, every page takes the second way.
                        controlData.getPptPageDetails().get(indexChangeBean.getPageindex()).setThumbnailPath(indexChangeBean.getThumbnailPath());
                        controlData.getPptPageDetails().get(indexChangeBean.getPageindex()).setNotes(indexChangeBean.getNotes());
                        controlData.getPptPageDetails().get(indexChangeBean.getPageindex()).setMd5(controlData.getMd5());
                        controlData.getPptPageDetails().get(indexChangeBean.getPageindex()).setPageindex(indexChangeBean.getPageindex());
                        controlData.getPptPageDetails().get(indexChangeBean.getPageindex()).save();
                    } else {
                        indexChangeBean.setMd5(controlData.getMd5());
                        indexChangeBean.save();
                    }
                }
                // Posted from this worker thread, so subscribers run on it unless they choose
                // another EventBus thread mode.
                EventBus.getDefault().post(new OnDataChange(ControlDatas));
                EventBus.getDefault().post(new OnPPtDetail(indexChangeBean, controlData.getContectId()));
            }
        }).start();
    }

    /**
     * Compares canonical paths, so dot segments and links are resolved first. For base /d/t/ the
     * name abc gives /d/t/abc and true, while ../x resolves to /d/x and gives false. A null name
     * resolves to the base itself and is accepted. An IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String name) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(base + (name == null ? "" : name)).getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Closes the link from the app's side and clears the shared state. The handlers are detached
     * before the close, so messages and state changes from this connection no longer reach the
     * callbacks above. HubConnection stays null until the next getInstance.
     */
    public static void disconnect() {
        Mylog.log("Signala连接代码断开");
        if (HubConnection!=null) {
            HubConnection.received(null);
            HubConnection.stateChanged(null);
            HubConnection.disconnect();
            HubConnection =null;
        }
        connectStatus = ConnectStatus.DISCONTENT;
        // The list, the PC's flag and the device list are touched only when a PC was current; the
        // status above is set in every case.
        if (connectpc != null) {
            if (ControlDatas != null) {
                ControlDatas.clear();
            }
            connectpc.setConnected(false);
            if (Constant.list != null) {
                // Marks the first device in Constant.list with the same mid as not connected; the
                // device event is posted even when that list is null.
                for (int i = 0; i < Constant.list.size(); i++) {
                    if (Constant.list.get(i).getMid().equals(connectpc.getMid())) {
                        Constant.list.get(i).setConnected(false);
                        break;
                    }
                }
            }
            EventBus.getDefault().post(new DeviceDataEvent(Constant.list));
        }
        // Also releases the socket control object that CreatConnection sets up after a successful
        // login.
        if (SocketNio_Control.GetInstance()!= null) {
            SocketNio_Control.GetInstance().Release();
        }
    }

    /**
     * Joins the indexes with commas, so 2, 5 and 7 become 2,5,7 and an empty list becomes empty
     * text. The request goes out at once on the caller's thread, addressed to the presentation's
     * connection id.
     */
    public static void RequestPPTDatail(final ControlData controlData, List<Integer> integerList) {
        String indexs = "";
        for (int i = 0; i < integerList.size(); i++) {
            indexs += integerList.get(i) + (i == integerList.size() - 1 ? "" : ",");
        }
        hubProxy.invoke("SendToOne", controlData.getContectId(), "RequestPptPageDetail", indexs);
    }
    /**
     * Same request, addressed by a raw connection id instead of a ControlData.
     */
    public static void RequestPPTDatail(final String controlData, List<Integer> integerList) {
        String indexs = "";
        for (int i = 0; i < integerList.size(); i++) {
            indexs += integerList.get(i) + (i == integerList.size() - 1 ? "" : ",");
        }
        hubProxy.invoke("SendToOne", controlData, "RequestPptPageDetail", indexs);
    }

    /**
     * initData uses this overload when every page lacks a thumbnail. It empties the page list
     * first, so pages that arrive afterwards are saved as their own rows by dealPptData. It sends
     * only while the current PC is connected.
     */
    public static void RequestPPTDatail(final ControlData controlData) {
        if (connectpc!=null&&connectpc.isConnected()) {
            if (controlData!=null&&controlData.getPptPageDetails()!=null){
                controlData.getPptPageDetails().clear();
            }
            hubProxy.invoke("SendToOne", controlData.getContectId(), "RequestPptPageDetail", "-99");
        }
    }
    /**
     * Same as above by raw id, leaving any page list untouched.
     */
    public static void RequestPPTDatail(final String controlData) {
        if (connectpc!=null&&connectpc.isConnected()) {
            hubProxy.invoke("SendToOne", controlData, "RequestPptPageDetail", "-99");
        }
    }

    /**
     * Queued on the single thread, so page jumps reach the PC in the order asked; the page number
     * is sent as decimal text.
     */
    public static void ChangeIndex(final String ContectId, final int position) {
        if (connectpc!=null&&connectpc.isConnected()) {
            singleThread.execute(new Runnable() {
                @Override
                public void run() {
                    hubProxy.invoke("SendToOne", ContectId, "GotoPage", position + "");
                }
            });
        }
    }

    /**
     * Queued with the other presentation commands, so a step sent after a page change follows it.
     */
    public static void NextStep(final String ContectId) {
        if (connectpc!=null&&connectpc.isConnected()) {
            singleThread.execute(new Runnable() {
                @Override
                public void run() {
                    hubProxy.invoke("SendToOne", ContectId, "NextStep", "");
                }
            });
        }
    }
    /**
     * Asks the PC to start its screen tool, sent on the caller's thread with the app's fixed
     * identifier.
     */
    public static void startScreenTool() {
        if (connectpc!=null&&connectpc.isConnected()) {
            hubProxy.invoke("StartScreenToolForMobileFast","starET.AndroidApp");
        }
    }
    /**
     * Addressed to the service id from SetServiceId. Role 0 asks for teacher video capture and
     * other roles for student play, each tagged with name- and the nickname.
     */
    public static void startCameraShow() {
        if (Account.getCurrent().getRole() == 0) {
            if (connectpc!=null&&connectpc.isConnected()) {
                hubProxy.invoke("SendToOne", objectServiceId, "RequestTeacherVideoCapture", "name-" + Account.getCurrent().getNickname());
            }
        } else {
            if (connectpc!=null&&connectpc.isConnected()) {
                hubProxy.invoke("SendToOne", objectServiceId, "RequestStudentPlay","name-" + Account.getCurrent().getNickname());
            }
        }
    }
    /**
     * Asks the service for a screen push: teacher play for role 0, student play otherwise. The
     * answer comes back as RequestApproved, RequestRejected or a screen tool state message.
     */
    public static void requestIsCanScreenTool() {
        if (objectServiceId!=null){
            Mylog.log("请求投屏");
            if (Account.getCurrent().getRole() == 0) {
                if (connectpc!=null&&connectpc.isConnected()) {
                    hubProxy.invoke("SendToOne", objectServiceId, "RequestTeacherPlay", "name-" + Account.getCurrent().getNickname());
                }
            } else {
                if (connectpc!=null&&connectpc.isConnected()) {
                    hubProxy.invoke("SendToOne", objectServiceId, "RequestStudentPlay", "name-" + Account.getCurrent().getNickname());
                }
            }
        }
    }




    /**
     * The stroke data is passed on unchanged, in queue order with the other commands.
     */
    public static void sendStroke(final String ContectId, final String data) {
        if (connectpc!=null&&connectpc.isConnected()) {
            singleThread.execute(new Runnable() {
                @Override
                public void run() {
                    hubProxy.invoke("SendToOne", ContectId, "AddHandwritingStroke", data);
                }
            });
        }
    }
    /**
     * Queued like the other presentation commands and sent with an empty payload.
     */
    public static void Recall(final String ContectId) {
        if (connectpc!=null&&connectpc.isConnected()) {
            singleThread.execute(new Runnable() {
                @Override
                public void run() {
                    hubProxy.invoke("SendToOne", ContectId, "Recall", "");
                }
            });
        }
    }

    /**
     * Creates the socket control object with the fixed ports shown, but only when the device has a
     * local ip and the target is on the same local network; otherwise nothing is created.
     */
    private static void CreatConnection(String targetIP) {
        String ownIP = NetworkUtils.getLocalIpAddressString();
        Mylog.log("课堂助手服务建立连接对象" + targetIP + " " + ownIP);

        if (TextUtils.isEmpty(ownIP)) return;
        if (targetIP!=null&& NetworkUtils.isLocalNet(targetIP, ownIP)) {
            SocketNio_Control.CreatObject(ownIP, targetIP, 6668, 6666, false);
        }
    }

    /**
     * programCode is used as the SendToOne target, like a presentation's connection id; the
     * request is sent only while the current PC is connected.
     */
    public static void exitNote(String programCode) {
        if (connectpc!=null&&connectpc.isConnected()) {
            hubProxy.invoke("SendToOne", programCode, "ExitNote", "");
        }
    }

}
