/*
 * Runs an Android foreground service that holds one Socket.IO connection to a cloud host and
 * announces this device to it. onStartCommand calls the Account-based getInstance, which either
 * reads a scan payload or goes on to the five-argument getInstance with the current user's name,
 * cloud id and user id on the "pptcontrol" channel. That method either sends "onconn" at once on a
 * socket that is already connected, or builds a new websocket-only socket, registers its listeners
 * and connects. The server's "onack" reply carries a socket id, which is used to send the same
 * "onconn" message. The mSocket, identifyId and grpLeaderName fields are shared between the
 * calling thread and the Socket.IO listener callbacks, and connection and error events pass
 * through receiveData.
 */
package com.torletia.app.service;

import com.torletia.app.BuildConfig;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.torletia.app.R;
import com.torletia.app.connect.SocketIOUtil;
import com.torletia.app.model.Account;
import com.torletia.app.model.CloudInfo;
import com.torletia.app.model.CloudInfoBean;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.ControlData;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.model.socketio.ContentBean;
import com.torletia.app.model.socketio.Message;
import com.torletia.app.model.socketio.MessageBodyBean;
import com.torletia.app.model.socketio.ScanData;
import com.torletia.app.model.socketio.SocketIdResponse;
import com.torletia.app.model.socketio.SocketResponse;
import com.torletia.app.ui.socket.NewActivity_Push_library;
import com.torletia.app.utils.ToastUtils;
import com.torletia.commonlib.log.Mylog;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.client.SocketIOException;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.EngineIOException;

import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends Service {
    /**
     * The one live connection: null until the first attempt, and replaced by getInstance after the
     * previous socket's listeners are removed and it is closed.
     */
    private Socket mSocket;
    /**
     * The list that onStartCommand passes into the Account-based getInstance.
     */
    public static ArrayList<ControlData> controlDatas = new ArrayList<>();
    public static ArrayList<ControlData> ControlDatas = new ArrayList<>();
    /**
     * Set from the first argument of the five-argument getInstance. The onack listener reads it
     * when the ack arrives, so a later call changes what an ack that is still pending will send.
     */
    private String identifyId;
    private String grpLeaderName;



    /**
     * This ID must match in both the NotificationCompat.Builder and the NotificationChannel in
     * startNotification, or Android O and later have no channel to post the notification to.
     */
    private final String NOTIFICATION_CHANNEL_ID = "com.ccnu.et";//当前service所在通知channel的ID
    private final String NOTIFICATION_CHANNEL_NAME = "com.ccnu.et_name";//当前service所在通知channel的名称
    private final String NOTIFICATION_CHANNEL_DESC = "com.ccnu.et_desc";//当前通知channel的描述信息

    /**
     * A service started with startForegroundService must call startForeground soon after, so the
     * notification is posted before any socket work.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        startNotification();
    }

    /**
     * off() with no arguments removes every listener before close(), so the disconnect listener's
     * toast and status event do not fire while the service is being torn down.
     */
    @Override
    public void onDestroy() {
        if (mSocket != null) {
            mSocket.off();
            mSocket.close();
        }
        super.onDestroy();
    }


    /**
     * The notification is posted again on every start. A null intent, which the system sends when
     * it restarts a sticky service, returns without connecting.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startNotification();
        if(intent==null){
            return  super.onStartCommand(intent, flags, startId);
        }

        // An empty socketId skips the scan branch. With a signed-in user the plain connect path
        // runs, and with a null account nothing connects.
        getInstance(Account.getCurrent(),"",controlDatas);


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * socketId is a raw scan string and must not be null. Only a string that contains both
     * "pptcontroller" and "staret" is parsed as ScanData, and its C value becomes the identify id.
     * Any other string, such as "", connects with an empty identify id.
     */
    public void getInstance(Account user,String socketId,ArrayList<ControlData> controlData){

        if (socketId.contains("pptcontroller")&&socketId.contains("staret")){
            //pptcontroller 来了 启动
            ScanData scanData = new Gson().fromJson(socketId, ScanData.class);
            if (user!=null){
                try {
                    // Any exception from reading the ScanData or from connecting is caught, and
                    // only a blank line is printed.
                    getInstance(scanData.getC(),user.getUserName(),user.getCloudId(),user.getUserId(),"pptcontrol");
                }catch (Exception e){
                    System.out.println();
                }
            }

        }else if (user!=null) {
            getInstance("",user.getUserName(),user.getCloudId(),user.getUserId(),"pptcontrol");
        }

    }



    /**
     * Posts CONTENTING first on every call, then either reuses a connected socket or builds a new
     * one. userName, cloudid and userid are captured by the onack listener for later use.
     */
    public void getInstance(String socketId,String userName,String cloudid,String userid,String channel) {
        EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SOCKETIO, ConnectStatus.CONTENTING, ""));

        identifyId = socketId;
        Mylog.log(identifyId);

        //已经获取到socket实例，直接设置，注册!
        if (mSocket != null&&mSocket.connected()) {
            //传递给服务器使用ID进行关联
            Message message = new Message();
            // A fresh random UUID gives each announce a distinct id. The sender id comes from the
            // SocketIOUtil singleton, not from this service's own ack.
            message.setMessageId(UUID.randomUUID().toString());
            message.setFromUserId(SocketIOUtil.getSingleton().socketid);
            Message.ToBean to = new Message.ToBean();
            to.setrType(1);

            message.setTo(to);
            message.setFromUserName(userName);
            MessageBodyBean messageBody = new MessageBodyBean();
            ContentBean contentBean = new ContentBean();
            contentBean.setClientType(1);
            contentBean.setMsgType("opened");
            // The client name is brand and model joined by a dash; for example, brand "acme" and
            // model "X1" give "acme-X1".
            contentBean.setClientName(Build.BRAND+"-"+Build.MODEL);
            contentBean.setCloudId(cloudid);
            contentBean.setUserId(userid);
            // An empty identify id leaves the field unset instead of sending "".
            if (!TextUtils.isEmpty(identifyId))
                contentBean.setIdentifyId(identifyId);
            messageBody.setContent(contentBean);
            message.setMessageBody(messageBody);
            System.out.println("senddata-->onconn "+new Gson().toJson(message));
            mSocket.emit("onconn", new Gson().toJson(message));
            // Returning here keeps the connected socket and stops a second set of listeners from
            // being registered on it.
            return;
        }



        //否则根据ID获取Socket连接
        // 连接SocketServer
        try{
            String socketHost = "http://" + BuildConfig.CLOUD + ":2141/"+channel;
            try {
                CloudInfo cloudInfo = SQLite.select().from(CloudInfo.class).querySingle();
                if (cloudInfo != null) {
                    String cloudinfo = cloudInfo.getCloudinfo();
                    if (!TextUtils.isEmpty(cloudinfo)) {
                        CloudInfoBean cloudInfoBean = new Gson().fromJson(cloudinfo, CloudInfoBean.class);
                        if (cloudInfoBean!=null&&!TextUtils.isEmpty(cloudInfoBean.getCloudServerModelHost())) {

                            socketHost = cloudInfoBean.getCloudServerModelHost()+"/"+channel;

                        }
                    }
                }
            }catch (Exception ignored){
            }

            IO.Options opts = new IO.Options();
            // Websocket only, with no polling fallback. Reconnection backoff is capped at 3000 ms.
            opts.transports = new String[] {"websocket"};
            opts.reconnectionDelayMax = 3000;

            if (mSocket != null) {
                mSocket.off();
                mSocket.close();
            }
            // If the host is not a valid URI, IO.socket throws, and the outer catch returns before
            // any listener is registered or connect is called.
            mSocket = IO.socket(socketHost, opts);
            // Connection attempts longer than 3000 ms raise connect_timeout or connect_error.
            mSocket.io().timeout(3000);
            System.out.println("Exception11"+socketHost);
        }catch (Exception ignored){
            return;
        }

        mSocket.io().on("transport",  new Emitter.Listener(){
            @Override
            public void call(Object... args) {
            }
        });

        // Acts only on a String payload whose JSON has response 0 and a non-empty content
        // socketid. It then announces with that socketid as the sender. Payloads of other types
        // and parse errors are ignored.
        mSocket.on("onack", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {

                if (objects!=null&&objects.length>0){

                    if (!TextUtils.isEmpty(objects[0].toString())){
                        if (objects[0] instanceof String){
                            try {
                                SocketIdResponse socketIdResposne = new Gson().fromJson(objects[0].toString(), SocketIdResponse.class);
                                if (socketIdResposne.getResponse()==0){
                                    if (socketIdResposne.getContent()!=null){
                                        SocketIdResponse.ContentBean content = socketIdResposne.getContent();
                                        if (content!=null){
                                            String socketid = content.getSocketid();
                                            if (!TextUtils.isEmpty(socketid)) {

                                                Message message = new Message();
                                                message.setMessageId(UUID.randomUUID().toString());
                                                message.setFromUserId(socketid);
                                                Message.ToBean to = new Message.ToBean();
                                                to.setrType(1);

                                                message.setTo(to);
                                                message.setFromUserName(userName);
                                                MessageBodyBean messageBody = new MessageBodyBean();
                                                ContentBean contentBean = new ContentBean();
                                                contentBean.setClientType(1);
                                                contentBean.setMsgType("opened");
                                                contentBean.setCloudId(cloudid);
                                                contentBean.setUserId(userid);
                                                if (!TextUtils.isEmpty(identifyId))
                                                    contentBean.setIdentifyId(identifyId);
                                                contentBean.setClientName(Build.BRAND+"-"+Build.MODEL);
                                                messageBody.setContent(contentBean);
                                                message.setMessageBody(messageBody);
                                                String s = new Gson().toJson(message);
                                                System.out.println("senddata-->onconn "+s);
                                                // Emits on whatever mSocket holds when the ack
                                                // arrives.
                                                mSocket.emit("onconn", s);
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){
                                System.out.println("2222222");
                            }
                        }
                    }

                }
            }
        });
        /**
         * 连接情况
         */
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            // Connecting only logs. Listeners get status from CONTENTING, posted before the
            // connect, and from DISCONTENT, posted on disconnect.
            @Override
            public void call(Object... args) {
                System.out.println("EVENT_DISCONNECTondisconn");
            }
        });

        // The Java client passes the disconnect reason as a String, so receiveData closes nothing
        // here. The group leader name is cleared, a toast is shown and DISCONTENT is posted.
        mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                grpLeaderName = "";
                receiveData(args);
                showToast("前台服务连接断开");

                EventBus.getDefault().post(new ConnectStatusEvent(ConnectType.SOCKETIO, ConnectStatus.DISCONTENT, ""));
            }
        });

        mSocket.on("ondisconn", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("EVENT_DISCONNECTondisconn" + (String)args[0]);
                receiveData(args);
            }
        });


        // Named listener classes are used for server responses and server errors.
        mSocket.on("onresponse", new NetworkOnResponse());
        mSocket.on("onerror", new NetworkOnError());

        mSocket.on("response", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("EVENT_DISCONNECTresponse" + (String)args[0]);
                receiveData(args);
            }
        });

        // When args[0] is an EngineIOException or a SocketIOException, receiveData closes the
        // socket. mSocket is then not connected, so the next getInstance call builds a new one.
        mSocket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("EVENT_DISCONNECTEVENT_CONNECT_ERROR" + args);
                showToast("前台服务连接异常2");
                receiveData(args);
            }
        });

        // Fires when the 3000 ms timeout set on the manager runs out.
        mSocket.on("connect_timeout", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                receiveData(args);
            }
        });

        // Messages reach only receiveData, which acts on exception arguments alone, so ordinary
        // messages are only logged here.
        mSocket.on("onmessage", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                System.out.println("onmessage"+ (String)args[0]);
                receiveData(args);
            }
        });
        // Connecting after every listener is registered means an early connect or onack event is
        // not missed.
        mSocket.connect();
    }


    /**
     * Server "onerror" events show a toast and then go to receiveData.
     */
    private class NetworkOnError implements Emitter.Listener {
        @Override
        public void call(Object... args) {
            System.out.println("EVENT_DISCONNECTonerror" + (String)args[0]);
            showToast("前台服务连接异常");
            receiveData(args);
        }
    }
    /**
     * Server "onresponse" events are logged and handed to receiveData.
     */
    private class NetworkOnResponse implements Emitter.Listener {
        @Override
        public void call(Object... args) {
            System.out.println("EVENT_DISCONNECTonresponse" + (String)args[0]);
            receiveData(args);
        }
    }


    /**
     * Socket.IO calls its listeners on its own thread; the toast is shown on the main thread.
     */
    private void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(SocketService.this, message);
            }
        });
    }

    /**
     * Runs only on Android O and later; earlier versions never enter the foreground. The fixed
     * notification id 1 means repeated calls replace the same notification.
     */
    public void startNotification(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知

            Mylog.log("开启了通知服务");

            Intent mainIntent = new Intent(this, NewActivity_Push_library.class);

            final PendingIntent pendingIntent;
            // Android 12 (S) and later require a mutability flag on every PendingIntent, so
            // FLAG_IMMUTABLE is added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_foreground))
                    .setSmallIcon(R.drawable.ic_launcher_foreground)
                    .setContentTitle("正在连接")
                    .setContentText("正在连接")
                    .setContentIntent(pendingIntent)
                    .build();
            // The channel is created before startForeground. Creating it again with the same id on
            // later calls only updates its name and description.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(NOTIFICATION_CHANNEL_DESC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            startForeground(1, notification);

        }

    }

    /**
     * Binding always throws, so the service is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Acts only when the first argument is an EngineIOException or a SocketIOException, and then
     * closes the current socket. Null or empty args, and any other argument type, leave the
     * connection alone.
     */
    public void receiveData(Object... args) {
        if (args!=null&&args.length>0) {
            if (!TextUtils.isEmpty(args[0].toString())){
                if (args[0] instanceof EngineIOException){
                    System.out.println("receiveData-->"+args[0]);
                    // Uses the mSocket field, so a socket that has already been replaced by a
                    // newer getInstance call is not the one that gets closed.
                    mSocket.close();

                    SocketResponse response = new SocketResponse();
                    response.setCode(200);
                    response.setAction(5);
                    String json = new Gson().toJson(response);
                }else if (args[0] instanceof SocketIOException){
                    System.out.println("receiveData-->"+args[0]);
                    mSocket.close();

                    SocketResponse response = new SocketResponse();
                    response.setCode(200);
                    response.setAction(5);
                    String json = new Gson().toJson(response);
                }
            }
        }

    }


}
