/*
 * Keeps one Socket.IO connection to a cloud server, announces this device with an "onconn"
 * message, and turns every incoming event into changes to shared presentation state plus EventBus
 * posts. Connecting starts in getInstance, which either reuses a connected socket or builds a new
 * one and registers its listeners; the "onack" reply supplies the socket id needed before "onconn"
 * is sent. Every listener hands its arguments to receiveData, which passes string payloads to
 * parser and turns connection exceptions into a synthetic offline response. parser reads a payload
 * either as a SocketResponse, tracking the group leader and connection status, or as a Message
 * whose msgType edits the static ControlDatas list and its per-page details. pushdata sends only
 * over a connected socket and otherwise feeds the same synthetic offline response through parser.
 */
package com.torletia.app.connect;

import com.torletia.app.BuildConfig;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.torletia.app.connect.NetService.SocketIoSendUtil;
import com.torletia.app.connect.NetService.SocketIoService;
import com.torletia.app.model.Account;
import com.torletia.app.model.CloudInfo;
import com.torletia.app.model.CloudInfoBean;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.ControlData;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.EventBusBean.OnAppLeave;
import com.torletia.app.model.EventBusBean.OnDataChange;
import com.torletia.app.model.EventBusBean.OnPPtDetail;
import com.torletia.app.model.EventBusBean.OnPageIndexChanged;
import com.torletia.app.model.EventBusBean.OnReceivePPt;
import com.torletia.app.model.EventBusBean.OnResult;
import com.torletia.app.model.EventBusBean.PcDisconnectEvent;
import com.torletia.app.model.IndexChangeBean;
import com.torletia.app.model.PptPageDetail;
import com.torletia.app.model.PptPageDetail_Table;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.model.socketio.ContentBean;
import com.torletia.app.model.socketio.FileInfoConfrimedBean;
import com.torletia.app.model.socketio.Message;
import com.torletia.app.model.socketio.MessageBodyBean;
import com.torletia.app.model.socketio.ScanData;
import com.torletia.app.model.socketio.SocketIdResponse;
import com.torletia.app.model.socketio.SocketResponse;
import com.torletia.app.utils.BitmapUtil;
import com.torletia.app.utils.PptUtil;
import com.torletia.commonlib.log.Mylog;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.client.SocketIOException;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.EngineIOException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds connection state that callers reach through getSingleton(), so most fields are written
 * both by the caller's thread and by Socket.IO listener callbacks. The only locking is on
 * individual ControlData entries in parser.
 */
public class SocketIOUtil {
    /**
     * Set from SocketResponse.getGrpLeader() on an action-1 response and reset to "" on an
     * action-2 response.
     */
    String grpLeader;
    /**
     * parser accepts a new leader only while this is empty; TextUtils.isEmpty treats null and ""
     * alike. It is set to "" on a socket disconnect and to null on an action-2 response, and
     * either value lets the next action-1 response fill it again.
     */
    private String grpLeaderName;

    public String getGrpLeaderName() {
        return grpLeaderName;
    }

    public void setGrpLeaderName(String grpLeaderName) {
        this.grpLeaderName = grpLeaderName;
    }

    public String getGrpLeader() {
        return grpLeader;
    }

    public void setGrpLeader(String grpLeader) {
        this.grpLeader = grpLeader;
    }


    /**
     * Null until the five-argument getInstance reaches IO.socket. After that it holds the most
     * recent socket, connected or not.
     */
    public Socket getmSocket() {
        return mSocket;
    }

    /**
     * Listeners are attached only inside getInstance, so a socket set here has none of the
     * handlers that feed parser unless the caller adds them.
     */
    public void setmSocket(Socket mSocket) {
        this.mSocket = mSocket;
    }

    /**
     * Static list shared by every instance and by the caller of getInstance(Account, ...), which
     * hands in the list object itself. parser finds entries by matching getContectId() to the
     * content cid. It can be null, in which case lookups are skipped until an "Opened" message
     * creates it.
     */
    public static  ArrayList<ControlData> ControlDatas;

    public  static SocketIOUtil singleton;
    /**
     * Builds the instance lazily on first use, with a second null check inside the class lock so
     * that two threads racing here create only one instance.
     */
    public  static SocketIOUtil getSingleton() {
        if(singleton==null){
            synchronized (SocketIOUtil.class) {
                if(singleton==null){
                    singleton = new SocketIOUtil();
                }
            }
        }
        return singleton;
    }

    /**
     * Only drops the reference. The old instance's socket and listeners stay as they are, and the
     * next getSingleton() call starts with all instance fields unset.
     */
    public static void clear(){
        singleton=null;
    }

    /**
     * Reused by getInstance while connected. Otherwise it is replaced there after the old socket's
     * listeners are removed and the socket is closed.
     */
    private Socket mSocket;
    /**
     * Copied into "onconn" messages when non-empty. It comes from the scan code's getC(), from an
     * action-1 response, or is cleared to "" on action 2.
     */
    private String identifyId;
    /**
     * Filled from the server's "onack" reply and used as the fromUserId of every "onconn" message.
     * It stays null until the first successful ack.
     */
    public String socketid;

    public String getIdentifyId() {
        return identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }


    /**
     * Last SocketResponse parsed, including the synthetic action-5 ones, so it may describe an
     * offline state rather than a real server reply.
     */
    SocketResponse pcInfo;

    public SocketResponse getPcInfo() {
        return pcInfo;
    }

    public void setPcInfo(SocketResponse pcInfo) {
        this.pcInfo = pcInfo;
    }

    /**
     * CONTENTING when a connection attempt starts, CONTENTED once "onconn" is sent after an ack,
     * and DISCONTENT on setup failure, disconnect or any action-5 response. parser posts CONTENTED
     * events but never writes CONTENTED into this field.
     */
    ConnectStatus connectStatus;

    public ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(ConnectStatus connectStatus) {
        this.connectStatus = connectStatus;
    }

    /**
     * Entry point from a scan result or a plain reconnect. Only when the text contains both
     * "pptcontroller" and "staret" is it parsed as ScanData, and its getC() value becomes the
     * identify id. Any other text connects with an empty identify id. In the scan branch a null
     * account means no connection is attempted and the status stays CONTENTING. The other branch
     * dereferences the account without checking it, so the account must not be null there.
     */
    public void getInstance(final Account currentaccout, final String resault, ArrayList<ControlData> controlDatas) {
        connectStatus=ConnectStatus.CONTENTING;
        // Stores the caller's list object itself, so entries that parser adds or removes are
        // visible to the caller, and the previous list is dropped.
        ControlDatas=controlDatas;

        if(resault.contains("pptcontroller")&&resault.contains("staret")) {
            Gson gson = new Gson();
            ScanData resScanData = gson.fromJson(resault, ScanData.class);
            if (currentaccout != null) {
                try {
                    // An exception here sets connectStatus to DISCONTENT and posts a failure event.
                    SocketIOUtil.getSingleton().getInstance(resScanData.getC(),currentaccout.getUserName(),currentaccout.getCloudId(),currentaccout.getUserId(),"pptcontrol");
                } catch (Exception e) {
                    System.out.println();
                    connectStatus=ConnectStatus.DISCONTENT;
                    EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SOCKETIO,ConnectStatus.DISCONTENT,""));
                }

            }
        }else{
            // Non-scan text still connects, but sends no identify id in "onconn".
            SocketIOUtil.getSingleton().getInstance("",currentaccout.getUserName(),currentaccout.getCloudId(),currentaccout.getUserId(),"pptcontrol");
        }
    }


    /**
     * Opens or reuses the connection. With a connected socket it only resends "onconn" carrying
     * the new identify id and returns. Otherwise it picks a URL, tears down any old socket,
     * creates a new one, registers every listener and connects, and "onconn" is sent later from
     * the "onack" handler. The account fields are captured by the listeners and reused for every
     * later ack on this socket.
     */
    public void getInstance(final String identifyId,
     final String currentaccout_name, final String currentaccout_cloudid,  final String currentaccout_userid, String path)  {
        // Posted before either path runs, so subscribers see CONTENTING even when an existing
        // socket is reused. The reuse path posts no follow-up event of its own.
        EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SOCKETIO,ConnectStatus.CONTENTING,""));
        this.identifyId=identifyId;
        Mylog.log(identifyId);
        // Reuse path: no new listeners are added, so the handlers already on the socket keep
        // receiving the replies.
        if(mSocket!=null&&mSocket.connected()){
            Message message=new Message();
            message.setMessageId(UUID.randomUUID().toString());
            // Takes socketid from the singleton, which the earlier "onack" on this socket filled
            // in.
            message.setFromUserId(getSingleton().socketid);
            Message.ToBean toBean=new Message.ToBean();
            toBean.setrType(1);
            message.setTo(toBean);
            message.setFromUserName(currentaccout_name);
            MessageBodyBean messageBodyBean=new MessageBodyBean();

            ContentBean contentBean=new ContentBean();
            contentBean.setClientType(1);
            contentBean.setMsgType("opened");
            contentBean.setClientName(android.os.Build.BRAND+"-"+android.os.Build.MODEL);
            contentBean.setCloudId(currentaccout_cloudid);
            contentBean.setUserId(currentaccout_userid);
            // An empty identify id leaves the field unset on the content bean instead of sending
            // an empty string.
            if(!TextUtils.isEmpty(this.identifyId))
                contentBean.setIdentifyId(this.identifyId);
            messageBodyBean.setContent(contentBean);
            message.setMessageBody(messageBodyBean);

            System.out.println("senddata-->onconn "+new Gson().toJson(message));
            mSocket.emit("onconn",new Gson().toJson(message));
            return;
        }

        try {
            // Default address built from BuildConfig.CLOUD and the path. A stored cloud host
            // replaces it below.
            String baseurl="http://" + BuildConfig.CLOUD + ":2141/"+path;
            // Any database or JSON failure while reading the stored host is swallowed, and the
            // default URL is kept.
            try {
                // Reads the first CloudInfo row, or null when the table is empty.
                CloudInfo cloudInfo = SQLite.select()
                        .from(CloudInfo.class)
                        .querySingle();
                if (cloudInfo != null) {
                    String cloudstr = cloudInfo.getCloudinfo();
                    if (!TextUtils.isEmpty(cloudstr)) {
                        CloudInfoBean cloudInfoBean = new Gson().fromJson(cloudstr, CloudInfoBean.class);
                        if (cloudInfoBean != null) {
                            if(!TextUtils.isEmpty(cloudInfoBean.getCloudServerModelHost())) {
                                // The stored host is used as given, with only "/" and the path
                                // appended. The host text must therefore carry its own scheme and
                                // port.
                                baseurl=cloudInfoBean.getCloudServerModelHost()+"/"+path;
                            }
                        }
                    }
                }
            }catch (Exception e){

            }

            IO.Options socketOption=new IO.Options();
            // Websocket only, so no HTTP long-polling transport is attempted first or used as a
            // fallback.
            socketOption.transports= new String[]{"websocket"};
            // Reconnection delay cap of 3 seconds, given in milliseconds as IO.Options expects.
            socketOption.reconnectionDelayMax=3000;

            // Removes the old socket's manager listener and all socket listeners before closing
            // it. Otherwise events from the old socket would still reach this instance alongside
            // the new one.
            if (mSocket != null) {
                mSocket.io().off("transport");
                mSocket.off();
                mSocket.close();
            }
            // IO.socket throws URISyntaxException for a malformed URL. That lands in the catch
            // below, which marks the connection DISCONTENT and returns before any listener is
            // registered.
            mSocket = IO.socket(baseurl,socketOption);
            // Sets the manager's connection-attempt timeout in milliseconds; a timeout reaches the
            // "connect_timeout" listener below.
            mSocket.io().timeout(3000);
            System.out.println("Exception11"+ baseurl);

        } catch (Exception e) {
            connectStatus=ConnectStatus.DISCONTENT;
            EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SOCKETIO,ConnectStatus.DISCONTENT,""));
            return;
        }


        mSocket.io().on("transport", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });

        // The server's acknowledgement carrying this client's socket id. Only a String payload
        // whose response is 0 and whose content has a non-empty socketid leads to "onconn" being
        // sent and the status becoming CONTENTED. Any other reply is ignored silently.
        mSocket.on("onack", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0
                        && !TextUtils.isEmpty(args[0].toString())
                        && args[0] instanceof String) {
                    try {
                        SocketIdResponse socketIdResponse = new Gson().fromJson(args[0].toString(), SocketIdResponse.class);
                        if (socketIdResponse.getResponse() == 0) {
                            if (socketIdResponse != null && socketIdResponse.getContent() != null) {
                                SocketIdResponse.ContentBean contentBean = socketIdResponse.getContent();
                                if (contentBean != null) {
                                    String contentBean_socketid = contentBean.getSocketid();
                                    if (!TextUtils.isEmpty(contentBean_socketid)) {
                                        socketid = contentBean_socketid;

                                        // Built the same way as the reuse-path message above,
                                        // except that fromUserId is the socket id just received.
                                        Message message =
                                                new Message();
                                        message.setMessageId(UUID.randomUUID().toString());
                                        message.setFromUserId(socketid);
                                        Message.ToBean toBean = new Message.ToBean();
                                        toBean.setrType(1);
                                        message.setTo(toBean);
                                        message.setFromUserName(currentaccout_name);
                                        MessageBodyBean messageBodyBean = new MessageBodyBean();

                                        ContentBean contentBean2 = new ContentBean();
                                        contentBean2.setClientType(1);
                                        contentBean2.setMsgType("opened");
                                        contentBean2.setCloudId(currentaccout_cloudid);
                                        contentBean2.setUserId(currentaccout_userid);
                                        if (!TextUtils.isEmpty(SocketIOUtil.this.identifyId))
                                            contentBean2.setIdentifyId(SocketIOUtil.this.identifyId);
                                        contentBean2.setClientName(android.os.Build.BRAND + "-" + android.os.Build.MODEL);
                                        messageBodyBean.setContent(contentBean2);
                                        message.setMessageBody(messageBodyBean);

                                        String senddate = new Gson().toJson(message);
                                        System.out.println("senddata-->onconn " + senddate);
                                        mSocket.emit("onconn", senddate);
                                        // Only the field changes here. The CONTENTED event for
                                        // subscribers comes from parser when the server's next
                                        // response arrives.
                                        connectStatus=ConnectStatus.CONTENTED;
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        // A malformed ack is swallowed, which leaves the status at CONTENTING with
                        // no event posted.
                        System.out.println("2222222");
                    }
                }
            }
        });

        //第一次连接成功
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                // Only logs. Registration waits for the server's "onack" rather than starting on
                // the connect event.
                System.out.println("EVENT_DISCONNECTondisconn");

            }
        });
        //自动断开连接
        mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                // Clearing the leader name lets the first action-1 response after a reconnect set
                // the leader again.
                grpLeaderName="";
                // A String argument goes through parser like any other payload; an exception
                // argument closes the socket and is reported as offline.
                receiveData(args);
                // Set after receiveData, so this DISCONTENT wins over whatever status parser
                // produced from the argument.
                connectStatus=ConnectStatus.DISCONTENT;
                EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SOCKETIO,ConnectStatus.DISCONTENT,""));
            }
        });
        //主动断开连接
        mSocket.on("ondisconn", new Emitter.Listener() {

            @Override
            public void call(Object... args) {

                // Assumes the first argument is a String; other payload types are still handed to
                // receiveData, which ignores them.
                System.out.println("EVENT_DISCONNECTondisconn"+(String)args[0]);
                receiveData(args);
            }
        });

        //普通回复包包
        mSocket.on("onresponse", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("EVENT_DISCONNECTonresponse"+(String)args[0]);
                // Server replies to requests sent with pushdata arrive here and are parsed as
                // SocketResponse or Message depending on their text.
                receiveData(args);

            }
        });

        mSocket.on("onerror", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("EVENT_DISCONNECTonerror"+(String)args[0]);
                // Error payloads get no separate handling and are parsed like any other reply.
                receiveData(args);
            }
        });


        //普通回复包包
        mSocket.on("response", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("EVENT_DISCONNECTresponse"+(String)args[0]);
                receiveData(args);
            }
        });

        mSocket.on("connect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("EVENT_DISCONNECTEVENT_CONNECT_ERROR"+args);
                // The argument is normally an exception, so receiveData closes the socket and
                // reports it offline. The next getInstance call then builds a new socket, because
                // the connected check fails.
                receiveData(args);
            }
        });

        mSocket.on("connect_timeout", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Same path as "connect_error": an exception argument closes the socket and
                // produces the synthetic offline response.
                receiveData(args);
            }
        });
        //远程的通知
        mSocket.on("onmessage", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                // Presentation messages from the remote side (page counts, page changes, slide
                // details) arrive here and go through parser's Message stage.
                System.out.println("onmessage"+(String)args[0]);
                receiveData(args);
            }
        });

       // Called only after every listener is registered, so no early event reaches a socket
       // without its handler.
       mSocket.connect();

    }

    /**
     * The detail of the last PptPageDetail packet; each packet replaces it.
     */
    PptPageDetail indexChangeBean=null;

    //处理协议
    public void parser(String resault){
        // Two stages over the same text: first as a SocketResponse, then as a Message with a
        // msgType. An exception in the first stage drops to its empty catch, and the same text is
        // then tried as a Message.
        System.out.println("senddata--receiveData-->"+resault);
        Mylog.log(resault);
        try {
            // Classification is by substring on the raw JSON text. For example,
            // {"code":200,"action":5} goes to the response stage, while anything containing
            // "messageId" skips it even if it also contains "code".
            if(resault.contains("code")&&!resault.contains("messageId")){
                SocketResponse socketResponse=new Gson().fromJson(resault,SocketResponse.class);
                // Every response text is posted as OnResult before its code or action is checked.
                EventBus.getDefault().post(new OnResult(resault));
                if (socketResponse != null) {
                    if (socketResponse.getCode() == 200) {
                        // Action 1 takes effect only when the message lists at least one sender
                        // and no leader name is held yet. The name comes from the message or, when
                        // that is null, from the first group's client name, and then the opened
                        // presentations are requested.
                        if (socketResponse.getAction() == 1) {
                            if(socketResponse.getMessage().getFromUserIds().size()>0&&TextUtils.isEmpty(grpLeaderName)){
                                grpLeaderName =socketResponse.getMessage().getGrpLeaderName();
                                if(grpLeaderName==null){
                                    if(socketResponse.getMessage().getGroups()!=null&&socketResponse.getMessage().getGroups().size()>0){
                                        grpLeaderName=socketResponse.getMessage().getGroups().get(0).getClientName();
                                    }
                                }
                                getSingleton().setGrpLeader(socketResponse.getGrpLeader());
                                getSingleton().setIdentifyId(socketResponse.getMessage().getIdentifyId());
                                SocketIoSendUtil.requestPPtOpened();
                            }
                        } else if (socketResponse.getAction() == 2) {
                            grpLeaderName = null;
                            getSingleton().setGrpLeader("");
                            getSingleton().setIdentifyId("");
                            SocketIoService.getControlDatas().clear();
                            SocketIoSendUtil.getPcOpera();
                            EventBus.getDefault().post(new PcDisconnectEvent());
                        }
                    }
                }
                // The synthetic action-5 responses built by pushdata and receiveData mean the socket
                // is down; every other response means it is up.
                boolean offline = socketResponse != null && socketResponse.getCode() == 200 && socketResponse.getAction() == 5;
                if (offline) {
                    connectStatus = ConnectStatus.DISCONTENT;
                }
                EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SOCKETIO, offline ? ConnectStatus.DISCONTENT : ConnectStatus.CONTENTED, ""));
                // Stored after the events are posted, so subscribers that call getPcInfo() while
                // handling them still see the previous response.
                this.pcInfo=socketResponse;
                // A response that reaches here never falls into the Message stage.
                return;
            }
        }catch (Exception  e){

        }
        try {
            // Message stage: each msgType branch reads content.getValue(), which Gson delivers as
            // a String, a LinkedTreeMap or an ArrayList depending on the JSON.
            Message message=new Gson().fromJson(resault,Message.class);
            if(message!=null&&message.getMessageBody()!=null){
                MessageBodyBean messageBody= message.getMessageBody();
                if(messageBody!=null&&messageBody.getContent()!=null){
                    ControlData controlData=null;
                    ContentBean contentBean=messageBody.getContent();
                    if(contentBean!=null){
                        // controlData stays null when no entry matches the cid. Most branches then
                        // return at once; "Opened" creates the entry and "AppClosed" walks the
                        // list itself.
                        if(ControlDatas!=null) {
                            for (int i = 0; i < ControlDatas.size(); i++) {
                                // Every stored entry must have a non-null contectId, because
                                // equals is called on it.
                                if (ControlDatas.get(i).getContectId().equals(contentBean.getCid())) {
                                    controlData = ControlDatas.get(i);
                                    break;
                                }
                            }
                        }
                        // The value must render as a plain integer string such as "12". A
                        // rendering like "12.0" throws NumberFormatException, which the outer
                        // catch logs, and the count is left unchanged.
                        if( TextUtils.equals(contentBean.getMsgType(), "PageCountChanged")){
                            if(controlData==null){
                                return;
                            }
                            System.out.println("messageBody66"+contentBean.getCid());
                            int pageCount=0;
                            pageCount=Integer.parseInt(messageBody.getContent().getValue().toString());
                            System.out.println("valuevalue333"+pageCount);
                            controlData.setPageCount(pageCount);
                            EventBus.getDefault().post(new OnDataChange(ControlDatas));

                        }else if(TextUtils.equals(contentBean.getMsgType(), "PageIndexChanged")) {
                            if(controlData==null){
                                return;
                            }
                            // Accepts a JSON string holding an IndexChangeBean or a map with an
                            // "nv" key, so {"nv":3} gives page 3. Any other shape leaves newvalue
                            // at 0, and page 0 is then stored and posted.
                            int newvalue = 0;
                            if (messageBody.getContent().getValue() instanceof String) {

                                IndexChangeBean resaultbean = new Gson().fromJson(messageBody.getContent().getValue().toString(), IndexChangeBean.class);
                                newvalue = resaultbean.getNv();
                            }else if(messageBody.getContent().getValue() instanceof LinkedTreeMap) {
                                LinkedTreeMap value = (LinkedTreeMap) messageBody.getContent().getValue();
                                System.out.println("valuevalue44"+value);
                                if (value.containsKey("nv")) {
                                   // Gson parses JSON numbers in maps as Double
                                   newvalue = ((Number) value.get("nv")).intValue();
                                }
                            }
                            controlData.setPageIndex(newvalue);
                            EventBus.getDefault().post(new OnPageIndexChanged(newvalue,contentBean.getCid()));

                        }else if(TextUtils.equals(contentBean.getMsgType(), "FileInfoConfrimed")) {
                            // The md5 comes from the map's "md5" key or from a JSON string parsed
                            // as FileInfoConfrimedBean. With neither shape it stays "", which
                            // overwrites any md5 already on the entry.
                            String md5="";

                            if(controlData==null){
                               return;
                            }
                            if( messageBody.getContent().getValue() instanceof LinkedTreeMap) {
                                LinkedTreeMap value = (LinkedTreeMap) messageBody.getContent().getValue();
                                System.out.println("valuevalue44455"+value);
                                if (value.containsKey("md5")) {
                                    md5 = (String) value.get("md5");
                                }
                            }else if(messageBody.getContent().getValue() instanceof String){
                               FileInfoConfrimedBean fileInfoConfrimedBean=new Gson().fromJson(messageBody.getContent().getValue().toString(), FileInfoConfrimedBean.class);
                               md5=fileInfoConfrimedBean.getMd5();
                            }
                            controlData.setMd5(md5);
                            EventBus.getDefault().post(new OnDataChange(ControlDatas));

                            // Handed to PptUtil once the md5 is recorded, since the md5 keys both
                            // the thumbnail folder and the stored page rows.
                            PptUtil.getPPtData(controlData);

                        }else if(TextUtils.equals(contentBean.getMsgType(), "AppClosed")){
                            // Removes every entry with the closed cid, posting OnAppLeave for each
                            // one removed and OnDataChange once at the end. Removing through the
                            // iterator avoids a ConcurrentModificationException during the walk.
                            if(ControlDatas!=null) {
                                Iterator<ControlData> itor = ControlDatas.iterator();
                                while (itor.hasNext()) {
                                    ControlData data1 = itor.next();
                                    System.out.println("sssss"+data1);
                                    if (contentBean.getCid().equals(data1.getContectId())) {
                                        data1.getMainWindow();
                                        itor.remove();
                                        EventBus.getDefault().post(new OnAppLeave(contentBean.getCid()));
                                    }
                                }

                                EventBus.getDefault().post(new OnDataChange(ControlDatas));
                            }
                        }else if(TextUtils.equals(contentBean.getMsgType(), "Opened")){
                            // The entry is created and added before the app type is checked. A
                            // non-PPT or target-less "Opened" message still leaves an entry
                            // holding only the cid and the sender id.
                            if(ControlDatas==null)
                                ControlDatas=new ArrayList<ControlData>();
                            if(controlData==null){
                                controlData=new ControlData();
                                controlData.setContectId(contentBean.getCid());
                                controlData.setToUsetId(message.getFromUserId());
                                ControlDatas.add(controlData);
                            }
                            // Returns null when the value is neither a map nor a JSON string, and
                            // then nothing more happens.
                            ControlData controlData1=  getPptDataBean(message, messageBody);
                            if(controlData1!=null){
                                // Only the "starET.App.PPT" app type is copied into the stored
                                // entry and announced.
                                if(controlData1.getAppType().equals("starET.App.PPT")){
                                    // Without a file target the branch returns before any field is
                                    // copied or any event is posted.
                                    if(TextUtils.isEmpty(controlData1.getFileTarget())){
                                        return;
                                    }
                                    controlData.setAppType(controlData1.getAppType());
                                    controlData.setPageIndex(controlData1.getPageIndex());
                                    controlData.setPageCount(controlData1.getPageCount());
                                    controlData.setFileTarget(controlData1.getFileTarget());
                                    // A new window bean holding only the title is stored, rather
                                    // than the parsed bean itself.
                                    ControlData.MainWindowBean windowBean=new ControlData.MainWindowBean();
                                    windowBean.setTitle(controlData1.getMainWindow().getTitle());
                                    controlData.setMainWindow(windowBean);
                                    controlData.setMd5(controlData1.getMd5());

                                    System.out.println("pptPageDetailspptPageDetailsinitDataOnReceivePPt33"+contentBean.getCid());
                                    EventBus.getDefault().post(new OnReceivePPt(contentBean.getCid()));
                                    // Called after OnReceivePPt is posted, so subscribers learn of
                                    // the presentation before its data is fetched.
                                    PptUtil.getPPtData(controlData);

                                }
                            }
                        }else if(TextUtils.equals(contentBean.getMsgType(), "PptPageDetail")) {
                            if(controlData ==null){
                               return;
                            }
                            String notescontent = messageBody.getContent().getValue().toString();
                            // Searches again for the entry already found above, so controlData2 is
                            // the same object as controlData.
                            for (int i = 0; i < ControlDatas.size(); i++) {
                                if (ControlDatas.get(i).getContectId().equals(contentBean.getCid())) {
                                    final ControlData controlData2 = ControlDatas.get(i);
                                    // Builds one placeholder per page, indexed 0 to pageCount-1.
                                    // With a page count of 0 the list is empty, so the size check
                                    // in the worker thread rejects every index and nothing is
                                    // saved.
                                    if (controlData2.getPptPageDetails() == null) {
                                        ArrayList<PptPageDetail> pptPageDetails = new ArrayList<>();
                                        for(int j = 0;j<controlData2.getPageCount();j++){
                                            PptPageDetail pptPageDetail = new PptPageDetail();
                                            pptPageDetail.setPageindex(j);
                                            pptPageDetails.add(pptPageDetail);
                                        }
                                        controlData2.setPptPageDetails(pptPageDetails);
                                    }

                                    // Map form: "notes" and "thumbnail" are read as strings and
                                    // "pageindex" as a Double, so 4.0 becomes page 4. A
                                    // non-numeric pageindex throws ClassCastException, the outer
                                    // catch logs it and the worker thread never starts.
                                    if( messageBody.getContent().getValue() instanceof LinkedTreeMap) {
                                        indexChangeBean=new PptPageDetail();
                                        LinkedTreeMap value = (LinkedTreeMap) messageBody.getContent().getValue();
                                        if (value.containsKey("notes")) {
                                            String note = (String) value.get("notes");
                                            indexChangeBean.setNotes(note);
                                        }

                                        if (value.containsKey("pageindex")) {
                                            int pageindex = new Double((Double) value.get("pageindex")).intValue();
                                            indexChangeBean.setPageindex(pageindex);
                                        }
                                        if (value.containsKey("thumbnail")) {
                                            indexChangeBean.setThumbnail((String)value.get("thumbnail"));
                                            System.out.println("HashMapHashMap44433443355"+(String)value.get("thumbnail"));
                                        }
                                        System.out.println("HashMapHashMap"+indexChangeBean);
                                    }else  if(messageBody.getContent().getValue() instanceof String) {
                                        // String form: the whole value is parsed as a
                                        // PptPageDetail.
                                        indexChangeBean = new Gson().fromJson(notescontent,
                                                PptPageDetail.class);
                                        System.out.println("HashMapString"+indexChangeBean);
                                    }

                                    System.out.println("HashMapHashMap4443355"+indexChangeBean);
                                    // Read on the calling thread and used inside the worker. It
                                    // must be non-null and have a data path.
                                    final Account account=Account.getCurrent();
                                    // The thread works on this packet's detail, whatever later packets store in the field.
                                    final PptPageDetail pageDetail = indexChangeBean;
                                    // Writes the thumbnail to disk and stores it in the page detail off the calling thread
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Thumbnails go under the account's data path, in a
                                            // subfolder named by the presentation md5 or, when
                                            // there is none, by its contectId.
                                            String thumbnailDir = account.getDatapath()+ "/temp/thumbnail/";
                                            if(TextUtils.isEmpty(controlData2.getMd5())){
                                                String targetDir = thumbnailDir+controlData2.getContectId();
                                                // The md5 or cid comes from a received message. A
                                                // value such as "../x" resolves outside
                                                // thumbnailDir, so nothing is written and the
                                                // thumbnail path stays empty.
                                                if (isInsideFolder(thumbnailDir, targetDir)) {
                                                    BitmapUtil.Base64ToFile(targetDir,
                                                            pageDetail);
                                                }
                                                System.out.println("onmessageonmessage"+"  ---->getMd5"+pageDetail.getPageindex());
                                            }else {
                                                String targetDir = thumbnailDir+controlData2.getMd5();
                                                if (isInsideFolder(thumbnailDir, targetDir)) {
                                                    BitmapUtil.Base64ToFile(targetDir,
                                                            pageDetail);
                                                }
                                                System.out.println("onmessageonmessage"+"  ---->getMd522"+pageDetail.getPageindex());
                                            }
                                            // Only a detail that ended up with a thumbnail path is
                                            // merged into the stored page list.
                                            if (!TextUtils.isEmpty(pageDetail.getThumbnailPath())) {
                                                // Locks on the same entry as the PptSlideNotes
                                                // branch, so notes and thumbnails for one
                                                // presentation are not written into its page list at
                                                // the same time.
                                                synchronized (controlData2) {
                                                // A page index past the end of the list is ignored.
                                                // A page that already has a thumbnail path keeps it,
                                                // so only the first thumbnail received per page is
                                                // stored.
                                                if (controlData2.getPptPageDetails().size() > pageDetail.getPageindex()) {
                                                    if(TextUtils.isEmpty(controlData2.getPptPageDetails().get(pageDetail.getPageindex()).getThumbnailPath())){
                                                        controlData2.getPptPageDetails().get(pageDetail.getPageindex()).setThumbnailPath(pageDetail.getThumbnailPath());

                                                        if(!TextUtils.isEmpty(pageDetail.getNotes()))
                                                            controlData2.getPptPageDetails().get(pageDetail.getPageindex()).setNotes(pageDetail.getNotes());

                                                        // The page is tagged with the presentation md5
                                                        // before saving, so QureySignle can find the row
                                                        // again by md5 and page index.
                                                        controlData2.getPptPageDetails().get(pageDetail.getPageindex()).setMd5(controlData2.getMd5());
                                                        System.out.println("controlData.getPptPageDetails().size() == controlData.getPageCount()666getThumbnailPath"+pageDetail.getThumbnailPath());
                                                        controlData2.getPptPageDetails().get(pageDetail.getPageindex()).save();
                                                    }
                                                }
                                                }
                                            }
                                            // Posted from the worker thread even when nothing was
                                            // stored. Subscribers that touch views must ask
                                            // EventBus to deliver on the main thread.
                                            EventBus.getDefault().post(new OnPPtDetail(pageDetail, controlData2.getContectId()));
                                        }
                                    }).start();

                                    return;
                                }
                            }
                        }else if (TextUtils.equals(contentBean.getMsgType(),"PptSlideNotes")) {
                            // The value must be a list of maps. For example,
                            // [{"pageindex":0,"notes":"a"}] sets the notes of page 0 to "a". An
                            // index past the list throws and the outer catch logs it, but notes
                            // already set for earlier items are kept.
                            if(controlData==null){
                                return;
                            }
                            for (int i = 0; i < ControlDatas.size(); i++) {
                                if (ControlDatas.get(i).getContectId().equals(contentBean.getCid())) {
                                    ControlData controlData2 = ControlDatas.get(i);
                                    if (controlData2.getPptPageDetails() == null) {
                                        ArrayList<PptPageDetail> pptPageDetails = new ArrayList<>();
                                        int pagecount = controlData2.getPageCount();
                                        for (int j = 0; j < pagecount; j++) {
                                            PptPageDetail pptPageDetail = new PptPageDetail();
                                            pptPageDetail.setPageindex(j);
                                            pptPageDetails.add(pptPageDetail);
                                        }
                                        controlData2.setPptPageDetails(pptPageDetails);
                                    }
                                    if( messageBody.getContent().getValue() instanceof ArrayList) {
                                        ArrayList<LinkedTreeMap> resalut= (ArrayList<LinkedTreeMap>) messageBody.getContent().getValue();
                                        if(resalut!=null) {
                                            synchronized (controlData2) {
                                            for (int j = 0; j < resalut.size(); j++) {
                                                LinkedTreeMap value = resalut.get(j);

                                                if (value.containsKey("pageindex")) {
                                                    int pageindex = new Double((Double) value.get("pageindex")).intValue();
                                                    PptPageDetail pptPageDetail = controlData2.getPptPageDetails().get(pageindex);
                                                    if (value.containsKey("notes")) {
                                                        String notes = (String) value.get("notes");
                                                        System.out.println("DoubleDouble  " + pageindex + " " + notes);
                                                        pptPageDetail.setNotes(notes);
                                                    }
                                                }
                                            }
                                            }
                                            // No page detail came with the notes: subscribers read
                                            // them from the page list.
                                            EventBus.getDefault().post(new OnPPtDetail(null, controlData2.getContectId()));
                                            return;
                                        }
                                    }
                                    // A value that is not a list returns without posting any
                                    // event.
                                    return;
                                }
                            }
                        }
                        else if(TextUtils.equals(contentBean.getMsgType(), "PptSlideOriginalImage")){
                        }


                    }
                }
            }
        }
        catch (Exception e){
            // Every failure in the Message stage ends here with only the exception text logged,
            // and any state already changed before the failure is kept.
            System.out.println("messageBody22Exception"+e.getMessage());
        }

    }

    /**
     * Resolves both paths to canonical form, which removes ".." segments and follows symlinks.
     * Appending the separator stops "/a/thumb" from matching "/a/thumbX". A path equal to the base
     * returns false, and an IOException returns false.
     */
    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fills in the page details from the database and requests the pages whose thumbnails are missing.
     * */
    private void initData( ControlData controlData){

        // Collects the page indexes to request. A page is needed when no row exists for its md5
        // and index, or when the row's thumbnail file is missing on disk.
        ArrayList<Integer> needpptPageDetails=new ArrayList<Integer>();
        if(controlData.getPptPageDetails()==null){
            ArrayList<PptPageDetail> pptPageDetails1 = new ArrayList<>();
            controlData.setPptPageDetails(pptPageDetails1);
            // The presentation md5 is the lookup key for the stored rows, so pages cached under
            // another md5 are not reused.
            String currentmd5=controlData.getMd5();
            for(int i = 0;i<controlData.getPageCount();i++){
                PptPageDetail pptPageDetail=QureySignle(currentmd5,i);
                if(pptPageDetail==null){
                    pptPageDetail = new PptPageDetail();
                    pptPageDetail.setPageindex(i);
                    needpptPageDetails.add(i);
                }else {
                    String path=pptPageDetail.getThumbnailPath();
                    if(TextUtils.isEmpty(path)||!new File(path).exists()){
                        needpptPageDetails.add(i);
                    }
                }
                // Stored rows go into the list as they are. Placeholders are used only for pages
                // with no row.
                pptPageDetails1.add(pptPageDetail);
            }
        }else {
            ArrayList<PptPageDetail> pptPageDetails = (ArrayList<PptPageDetail>) controlData.getPptPageDetails();
            System.out.println("pptPageDetails.size()=0-->444" + pptPageDetails.size());
            // An empty list is filled the same way as a missing one, with stored rows or
            // placeholders for every page.
            if (pptPageDetails.size() == 0) {
                System.out.println("pptPageDetails.size()=0-->" + pptPageDetails.size());
                for (int i = 0; i < controlData.getPageCount(); i++) {
                    PptPageDetail pptPageDetail = QureySignle(controlData.getMd5(), i);
                    if (pptPageDetail == null) {
                        pptPageDetail = new PptPageDetail();
                        pptPageDetail.setPageindex(i);
                        needpptPageDetails.add(i);
                    } else {
                        String path = pptPageDetail.getThumbnailPath();
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            needpptPageDetails.add(i);
                        }
                    }
                    pptPageDetails.add(pptPageDetail);

                }
            } else if (pptPageDetails.size() == controlData.getPageCount()) {
                System.out.println("pptPageDetails.size()=36-->" + pptPageDetails.size());
                String currentmd5=controlData.getMd5();
                for (int i = 0; i < pptPageDetails.size(); i++) {
                    PptPageDetail pptPageDetail1 = pptPageDetails.get(i);
                    String  path = pptPageDetail1.getThumbnailPath();
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        pptPageDetail1 = QureySignle(currentmd5, i);
                        System.out.println("pptPageDetails.size()=3644--> " + pptPageDetail1);
                        if (pptPageDetail1 == null) {
                            System.out.println("pptPageDetails.size()=3644444--> " + pptPageDetail1);
                            needpptPageDetails.add(i);
                        }else {
                            String path2= pptPageDetail1.getThumbnailPath();
                            if(TextUtils.isEmpty(path2)||!new File(path2).exists()){
                                System.out.println("pptPageDetails.size()=36445533--> " + pptPageDetail1);
                                needpptPageDetails.add(i);
                            }else {
                                pptPageDetails.get(i).setThumbnailPath(pptPageDetail1.getThumbnailPath());
                                pptPageDetails.get(i).setThumbnail(pptPageDetails.get(i).getThumbnail());
                                pptPageDetails.get(i).setNotes(pptPageDetails.get(i).getNotes());
                                pptPageDetails.get(i).setMd5(pptPageDetails.get(i).getMd5());
                            }
                        }
                    }
                }
            } else {
                System.out.println("pptPageDetails.size()=44420-->" + pptPageDetails.size());
                for (int i = pptPageDetails.size(); i < controlData.getPageCount(); i++) {
                    PptPageDetail pptPageDetail = new PptPageDetail();
                    pptPageDetail.setPageindex(i);
                    pptPageDetails.add(pptPageDetail);
                }
                String currentmd5=controlData.getMd5();
                for (int i = 0; i < pptPageDetails.size(); i++) {
                    PptPageDetail pptPageDetail1 = pptPageDetails.get(i);
                    String  path = pptPageDetail1.getThumbnailPath();
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        pptPageDetail1 = QureySignle(currentmd5, i);
                        if (pptPageDetail1 == null) {
                            needpptPageDetails.add(i);
                        }else {
                            String path2= pptPageDetail1.getThumbnailPath();
                            if(TextUtils.isEmpty(path2)||!new File(path2).exists()){

                                needpptPageDetails.add(i);
                            }else {
                                pptPageDetails.get(i).setThumbnailPath(pptPageDetail1.getThumbnailPath());
                                pptPageDetails.get(i).setThumbnail(pptPageDetails.get(i).getThumbnail());
                                pptPageDetails.get(i).setNotes(pptPageDetails.get(i).getNotes());
                                pptPageDetails.get(i).setMd5(pptPageDetails.get(i).getMd5());
                            }
                        }
                    }
                }
            }
        }
        System.out.println("needpptPageDetails.size()-->666333 " + needpptPageDetails.size());
        // Whether all pages or only some are missing, the same two requests go out: the slide
        // notes for the whole presentation and one page detail chosen by RequestPPTDatail.
        if (needpptPageDetails.size() > 0) {
            if (controlData.getPageCount() - needpptPageDetails.size() == 0) {
                SocketIoSendUtil.PPtOpera(controlData.getContectId(), "RequestPptSlideNotes","");
                RequestPPTDatail(controlData, needpptPageDetails);
            } else {
                SocketIoSendUtil.PPtOpera(controlData.getContectId(), "RequestPptSlideNotes","");
                RequestPPTDatail(controlData, needpptPageDetails);
            }
        }
    }

    /**
     * 找最近的索引
     * */

    public int commonBinarySearch(List<Integer> list, int value) {
        int minDistance = Math.abs(value - list.get(0));
        int result = list.get(0);

        for(Integer num : list){
            int distance = Math.abs(value - num);
            if(distance <= minDistance ){
                minDistance = distance;
                result = num;
            }
        }

        return result;
    }
    /**
     * Returns the single stored row for this md5 and page index, or null when there is none.
     */
    public PptPageDetail QureySignle(  String md5,int pageindex){
        return  SQLite.select()
                .from(PptPageDetail.class)
                .where(PptPageDetail_Table.Md5.eq(md5))
                .and(PptPageDetail_Table.pageindex.eq(pageindex))
                .querySingle();
    }

    /**
     * Sends one "RequestPptPageDetail" for the needed page nearest the presentation's current
     * page. With needed pages [4, 9, 12] and current page 10 it sends "9". A result of 0 sends the
     * list's first element, which is then also 0 because 0 is the nearest value.
     */
    private void RequestPPTDatail(ControlData controlData,List<Integer> needRequestPPtDatas){
        if(needRequestPPtDatas==null||needRequestPPtDatas.size()==0){
            return;
        }

        int index= commonBinarySearch(needRequestPPtDatas, controlData.getPageIndex());
        System.out.println("RequestPPTDatail==> index " + index);
        System.out.println("RequestPPTDatail==>  " + needRequestPPtDatas);
        if(index==0){
            SocketIoSendUtil.PPtOpera(controlData.getContectId(), "RequestPptPageDetail",""+needRequestPPtDatas.get(0));
        }else {
            SocketIoSendUtil.PPtOpera(controlData.getContectId(), "RequestPptPageDetail",""+index);

        }
        return;
    }

    /**
     * Treats every page as needed, so the request is for the current page itself while it lies in
     * range. For example, page 7 of 20 sends "7", and an index of 25 with 20 pages sends "19". A
     * page count of 0 returns without sending anything.
     */
    private void RequestPPTDatail(ControlData controlData){
        List<Integer> needRequestPPtDatas=new ArrayList<Integer>();
        for(int j = 0;j<controlData.getPageCount();j++){
            needRequestPPtDatas.add(j);
        }

        if(needRequestPPtDatas.size()==0){
            return;
        }

        int index= commonBinarySearch(needRequestPPtDatas, controlData.getPageIndex());
        System.out.println("RequestPPTDatail==> index " + index);
        System.out.println("RequestPPTDatail==>  " + needRequestPPtDatas);
        if(index==0){
            SocketIoSendUtil.PPtOpera(controlData.getContectId(), "RequestPptPageDetail",""+needRequestPPtDatas.get(0));
        }else {
            SocketIoSendUtil.PPtOpera(controlData.getContectId(), "RequestPptPageDetail",""+index);

        }
        return;
    }


    /**
     * Looks up the current page by contectId and falls back to 0 when no entry matches.
     * ControlDatas must not be null here, because it is walked without a check.
     */
    public void RequestPPTDatail(String controlcontectId,List<Integer> needpptpages){
        if(needpptpages==null||needpptpages.size()==0){
            return;
        }

        int curindex=0;
        // Stops at the first matching entry, so with duplicate ids the first entry's page index is
        // used.
        for (int i = 0; i < ControlDatas.size(); i++) {
            if (ControlDatas.get(i).getContectId().equals(controlcontectId)) {
                ControlData controlData = ControlDatas.get(i);
                curindex=controlData.getPageIndex();
                break;
            }
        }
        int index= commonBinarySearch(needpptpages, curindex);
        System.out.println("RequestPPTDatail==> index " + index);
        System.out.println("RequestPPTDatail==>  " + needpptpages);
        if(index==0){
            SocketIoSendUtil.PPtOpera(controlcontectId, "RequestPptPageDetail",""+needpptpages.get(0));
        }else {
            SocketIoSendUtil.PPtOpera(controlcontectId, "RequestPptPageDetail",""+index);

        }
        return;


    }




    /**
     * Turns an "Opened" payload into a detached ControlData that parser copies from. Map payloads
     * are read key by key, a JSON string goes through Gson, and any other value gives null.
     */
    private  ControlData  getPptDataBean(Message message,MessageBodyBean messageBody){
        System.out.println("getPptDataBean"+message);

        System.out.println("HashMapString33getPptDataBean"+(messageBody.getContent().getValue() instanceof LinkedTreeMap));

        if( messageBody.getContent().getValue() instanceof LinkedTreeMap){
            System.out.println("getPptDataBean2244"+messageBody.getContent().getValue());
            LinkedTreeMap value=(LinkedTreeMap)messageBody.getContent().getValue();


            ControlData pptData= new ControlData();
            if(value.containsKey("Md5")){
                System.out.println("getPptDataBean224455"+messageBody.getContent().getValue());
                pptData.setMd5((String)value.get("Md5"));
            }
            if(value.containsKey("AppType")){
                pptData.setAppType((String)value.get("AppType"));
            }

            // Checked after "Md5", so when both keys are present "FileMd5" wins.
            if(value.containsKey("FileMd5")){
                pptData.setMd5((String)value.get("FileMd5"));
            }

            if(value.containsKey("ContectId")){
                pptData.setContectId((String)value.get("ContectId"));
            }

            if(value.containsKey("Title")){
                pptData.setTitle((String)value.get("Title"));
            }

            if(value.containsKey("FileTarget")){
                pptData.setFileTarget((String)value.get("FileTarget"));
            }

            if(value.containsKey("PageCount")){
                // Gson stores JSON numbers in a map as Double, so 12.0 becomes 12. A string value
                // here throws ClassCastException, which reaches parser's outer catch.
                Double pageCount= (Double) value.get("PageCount");
                pptData.setPageCount(new Double(pageCount).intValue());
            }

            if(value.containsKey("PageIndex")){
                Double pageCount= (Double) value.get("PageIndex");
                pptData.setPageIndex(new Double(pageCount).intValue());
            }

            System.out.println("valuemap222"+pptData);
            // Only the window's "Title" is kept. A MainWindow value that is not a map throws
            // ClassCastException.
            if(value.containsKey("MainWindow")){
                System.out.println("valuemap"+value);
                LinkedTreeMap mName = (LinkedTreeMap) value.get("MainWindow");
                if (mName != null) {
                    if (mName.containsKey("Title")) {
                        String currentMainWindow= (String) ((LinkedTreeMap) value.get("MainWindow")).get("Title");
                        ControlData.MainWindowBean mainWindowBean=new ControlData.MainWindowBean();
                        mainWindowBean.setTitle(currentMainWindow);
                        pptData.setMainWindow(mainWindowBean);
                    }
                }
            }
            return pptData;
        }else if(messageBody.getContent().getValue() instanceof String){
            ControlData pptData=null;
            pptData=new Gson().fromJson((String) messageBody.getContent().getValue(), ControlData.class);

            return pptData;
        }

        return null;
    }

    /**
     * Emits only while connected. Otherwise the data is dropped, not queued, and an action-5
     * response goes through parser, which sets DISCONTENT and posts OnResult and a DISCONTENT
     * status event.
     */
    public void pushdata( final String event, String senddate){
        if(mSocket!=null&&mSocket.connected()) {
            System.out.println("senddata-->"+event  + " "  + senddate);
            mSocket.emit(event, senddate);
        }else {
            SocketResponse socketResponse=new SocketResponse();
            socketResponse.setCode(200);
            socketResponse.setAction(5);
            parser(new Gson().toJson(socketResponse));
        }
    }


    /**
     * Dispatches on the type of the first argument. A String goes to parser. An EngineIOException
     * or SocketIOException closes the socket and reports offline through a synthetic action-5
     * response. Anything else, or an empty argument list, is ignored.
     */
    public void receiveData( Object... args){
        if (args != null&&args.length>0&&!TextUtils.isEmpty(args[0].toString())&&args[0]instanceof String) {
            String result=(String) args[0];

            parser(result);
        }else if (args != null&&args.length>0&&!TextUtils.isEmpty(args[0].toString())&&args[0]instanceof EngineIOException) {
            System.out.println("receiveData-->"+args[0]);
            // Closing first means the synthetic offline response describes a socket that is
            // already shut. Only a new getInstance call builds a replacement.
            mSocket.close();
            SocketResponse socketResponse=new SocketResponse();
            socketResponse.setCode(200);
            socketResponse.setAction(5);
            parser(new Gson().toJson(socketResponse));

        }
        else if (args != null&&args.length>0&&!TextUtils.isEmpty(args[0].toString())&&args[0]instanceof SocketIOException) {

            System.out.println("receiveData-->"+args[0]);
            // Same handling as the engine exception above: close the socket, then report offline
            // through parser.
            mSocket.close();
            SocketResponse socketResponse=new SocketResponse();
            socketResponse.setCode(200);
            socketResponse.setAction(5);
            parser(new Gson().toJson(socketResponse));
        }
    }


}
