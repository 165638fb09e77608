/*
 * Builds socket.io messages for the signed-in account and pushes them through the SocketIOUtil
 * singleton. Every message gets a fresh random UUID id, the sender's socket id, and the account's
 * cloud and user ids. PPT and file messages are addressed to the stored group leader when one is
 * set. The join and choose messages use receiver type 1. Uploads go through UploadFileUtils first,
 * and a PushCloudFile message is sent only once the server reports the file as already present or
 * fully uploaded. The PPtOpera overloads serialize on the caller's thread and queue the push on
 * one shared worker, so those pushes leave in submission order.
 */
package com.torletia.app.connect.NetService;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torletia.app.connect.SocketIOUtil;
import com.torletia.app.model.Account;
import com.torletia.app.model.socketio.ContentBean;
import com.torletia.app.model.socketio.GroupBeans;
import com.torletia.app.model.socketio.Message;
import com.torletia.app.model.socketio.MessageBodyBean;
import com.torletia.app.utils.ToastUtils;
import com.torletia.app.utils.UploadFileUtils;
import com.torletia.commonlib.UploadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketIoSendUtil {

    // 发送线程池
    static    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Uploads the file under business type "mbustype" and reports start, percentage progress,
     * success and failure to uploadCallback, which may be null. Success and failure are also shown
     * as toasts through context.
     */
    public static void Send(final Context context, final File file, final UploadCallback uploadCallback) {
        UploadFileUtils.with(context)
                .loadFile(file.getPath(), file.getName())
                .setBustype("mbustype")//业务类型
                .setUpLoadListener(new UploadFileUtils.OnUpLoadListener() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void startUpload(int count) {
                        if (uploadCallback != null)
                            uploadCallback.uploadStart(count);
                    }

                    @Override
                    public void checkResult(int rspCode, String objName) {
                        // A 200 check result means the server already holds the file, so the
                        // cloud-file message is sent at once with the returned object name. A 204
                        // result only warns that an upload is running, and any other code does
                        // nothing here.
                        if (rspCode == 200) {//文件已上传
                            sendFileUploadNessage(file, objName);
                            ToastUtils.show(context, "发送成功");

                            if (uploadCallback != null) {
                                uploadCallback.uploadSuccess();
                            }
                        } else if (rspCode == 204) {//文件在上传中
                            ToastUtils.show(context, "文件在上传中，请稍后再试");
                        }
                    }

                    @Override
                    public void onUpload(int currentValue, int totalValue) { //上传进度
                        if (uploadCallback != null) {
                            // Integer percentage: 50 of 200 units gives 50 * 100 / 200 = 25. The
                            // multiply happens before the divide so that small ratios are not
                            // truncated to 0.
                            int value = (int) (currentValue * 100 / totalValue);
                            uploadCallback.uploadProgress(value);
                        }
                    }

                    @Override
                    public void onComplete(String objName) { //上传完成
                        // A finished upload sends the same cloud-file message as the 200 check,
                        // using the object name the uploader returns.
                        sendFileUploadNessage(file, objName);

                        if (uploadCallback != null) {
                            uploadCallback.uploadSuccess();
                        }
                        ToastUtils.show(context, "发送成功");
                    }

                    @Override
                    public void onUploadFailed(String msg) { //上传失败
                        if (uploadCallback != null) {
                            // The uploader's failure text is wrapped in an Exception for the
                            // callback and shown unchanged as a toast.
                            uploadCallback.uploadFailure(new Exception(msg));
                        }
                        ToastUtils.show(context, msg);
                    }
                }).launch();
    }

    /**
     * Same upload flow as the callback overload, but start and progress are ignored and the user
     * is told the outcome only through toasts.
     */
    public static void Send(final Context context, final File file) {
        UploadFileUtils.with(context)
                .loadFile(file.getPath(), file.getName())
                .setBustype("mbustype")//业务类型
                .setUpLoadListener(new UploadFileUtils.OnUpLoadListener() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void startUpload(int count) {

                    }

                    @Override
                    public void checkResult(int rspCode, String objName) {
                        if (rspCode == 200) {//文件已上传
                            sendFileUploadNessage(file, objName);
                            ToastUtils.show(context, "发送成功");

                        } else if (rspCode == 204) {//文件在上传中
                            ToastUtils.show(context, "文件在上传中，请稍后再试");
                        }
                    }

                    @Override
                    public void onUpload(int currentValue, int totalValue) { //上传进度

                    }

                    @Override
                    public void onComplete(String objName) { //上传完成
                        sendFileUploadNessage(file, objName);
                        ToastUtils.show(context, "发送成功");
                    }

                    @Override
                    public void onUploadFailed(String msg) { //上传失败
                        ToastUtils.show(context, msg);
                    }
                }).launch();
    }

    /**
     * 发送上传云文件成功消息
     */
    public static void sendFileUploadNessage(File file, String md5) {
        // The message id is a new random UUID, so two sends of the same file become distinct
        // messages on the wire.
        Message message = new Message();
        message.setMessageId(UUID.randomUUID().toString());
        Message.ToBean toBean = new Message.ToBean();
        toBean.setrType(0);
        // The receiver list is attached only when a group leader id is stored. With an empty or
        // null leader, the To part carries rType 0 and no receivedId.
        if (!TextUtils.isEmpty(SocketIOUtil.getSingleton().getGrpLeader())) {
            List<String> receivedid = new ArrayList<>();
            receivedid.add(SocketIOUtil.getSingleton().getGrpLeader());
            toBean.setReceivedId(receivedid);
        }
        message.setTo(toBean);
        MessageBodyBean contentBean = new MessageBodyBean();
        ContentBean msgBeans = new ContentBean();
        msgBeans.setClientType(1);
        msgBeans.setMsgType("PushCloudFile");
        // The value is a JSON object such as {"cloudfile":"a.pptx","md5":"..."}. The md5 field
        // gets whatever string the caller passes, which both upload listeners fill with the object
        // name.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cloudfile", file.getName());
        jsonObject.addProperty("md5", md5);
        msgBeans.setValue(jsonObject);
        //消息发送者
        Account account = Account.getCurrent();
        msgBeans.setCloudId(account.getCloudId());
        msgBeans.setUserId(account.getUserId());
        // The identify id is read from SocketIOUtil, where joinOpera stores it and
        // SocketIoService.disConnect resets it to empty.
        msgBeans.setIdentifyId(SocketIOUtil.getSingleton().getIdentifyId());
        message.setFromUserId(SocketIOUtil.getSingleton().socketid);
        contentBean.setContent(msgBeans);
        message.setMessageBody(contentBean);
        System.out.println("datadatadatapushData-->requestPPtOpened  " + new Gson().toJson(message));
        // Pushed synchronously on the calling thread under the "onmessage" event, unlike PPtOpera,
        // which queues its push.
        SocketIOUtil.getSingleton().pushdata("onmessage", new Gson().toJson(message));
    }


    /**
     * Sends a RequestOpened message with the same envelope and sender fields as the cloud-file
     * message but no value, pushed synchronously on "onmessage".
     */
    public static void requestPPtOpened() {
        Message message = new Message();
        message.setMessageId(UUID.randomUUID().toString());
        Message.ToBean toBean = new Message.ToBean();
        toBean.setrType(0);
        if (!TextUtils.isEmpty(SocketIOUtil.getSingleton().getGrpLeader())) {
            List<String> receivedid = new ArrayList<>();
            receivedid.add(SocketIOUtil.getSingleton().getGrpLeader());
            toBean.setReceivedId(receivedid);
        }
        message.setTo(toBean);
        MessageBodyBean contentBean = new MessageBodyBean();
        ContentBean msgBeans = new ContentBean();
        msgBeans.setClientType(1);
        msgBeans.setMsgType("RequestOpened");
        msgBeans.setIdentifyId(SocketIOUtil.getSingleton().getIdentifyId());
        //消息发送者
        Account account = Account.getCurrent();
        msgBeans.setCloudId(account.getCloudId());
        msgBeans.setUserId(account.getUserId());
        message.setFromUserId(SocketIOUtil.getSingleton().socketid);
        contentBean.setContent(msgBeans);
        message.setMessageBody(contentBean);
        System.out.println("datadatadatapushData-->requestPPtOpened  " + new Gson().toJson(message));
        SocketIOUtil.getSingleton().pushdata("onmessage", new Gson().toJson(message));
    }


    /**
     * Sends a PPT control message of type msgType for cid with a string value. It is marked
     * secret, carries the account's user name as sender name, and is tagged with a client name
     * such as "BRAND-MODEL" taken from the device build.
     */
    public static void PPtOpera(final String cid, final String msgType, final String value) {
        Message message = new Message();
        message.setMessageId(UUID.randomUUID().toString());
        Message.ToBean toBean = new Message.ToBean();
        toBean.setrType(0);
        if (!TextUtils.isEmpty(SocketIOUtil.getSingleton().getGrpLeader())) {
            List<String> receivedid = new ArrayList<>();
            receivedid.add(SocketIOUtil.getSingleton().getGrpLeader());
            toBean.setReceivedId(receivedid);
        }
        message.setTo(toBean);
        message.setFromUserName(Account.getCurrent().getUserName());
        MessageBodyBean contentBean = new MessageBodyBean();
        ContentBean msgBeans = new ContentBean();
        msgBeans.setClientType(1);
        message.setFromUserId(SocketIOUtil.getSingleton().socketid);
        //消息发送者
        Account account = Account.getCurrent();
        msgBeans.setCloudId(account.getCloudId());
        msgBeans.setUserId(account.getUserId());
        msgBeans.setCid(cid);
        msgBeans.setMsgType(msgType);
        msgBeans.setIdentifyId(SocketIOUtil.getSingleton().getIdentifyId());
        msgBeans.setValue(value);
        msgBeans.setClientName(Build.BRAND + "-" + Build.MODEL);
        contentBean.setContent(msgBeans);
        contentBean.setIsSecret(true);
        message.setMessageBody(contentBean);
        // The JSON is built here on the caller's thread, so the queued push sends a snapshot taken
        // now, even if the group leader or identify id changes before the push runs.
        String json = new Gson().toJson(message);
        // The Thread object serves only as a Runnable for the executor. The push runs on the
        // executor's single worker, so queued PPT messages leave one at a time in submission
        // order.
        Thread controlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("wwwww2123NORM_PRIORITY  --》 " + msgType);
                SocketIOUtil.getSingleton().pushdata("onmessage", json);
            }
        });
        singleThreadExecutor.submit(controlThread);
    }


    /**
     * Builds the same message as the three-argument overload and adds a priority boost. prio is
     * added to Thread.NORM_PRIORITY (5), so the sum must stay within 1 to 10 or setPriority throws
     * IllegalArgumentException. The send paths use prio 5, which gives 10.
     */
    public static void PPtOpera(final String cid, final String msgType, final String value, int prio) {
        Message message = new Message();
        message.setMessageId(UUID.randomUUID().toString());
        Message.ToBean toBean = new Message.ToBean();
        toBean.setrType(0);
        if (!TextUtils.isEmpty(SocketIOUtil.getSingleton().getGrpLeader())) {
            List<String> receivedid = new ArrayList<>();
            receivedid.add(SocketIOUtil.getSingleton().getGrpLeader());
            toBean.setReceivedId(receivedid);
        }
        message.setTo(toBean);
        message.setFromUserName(Account.getCurrent().getUserName());
        MessageBodyBean contentBean = new MessageBodyBean();
        ContentBean msgBeans = new ContentBean();
        msgBeans.setClientType(1);
        message.setFromUserId(SocketIOUtil.getSingleton().socketid);
        //消息发送者
        Account account = Account.getCurrent();
        msgBeans.setCloudId(account.getCloudId());
        msgBeans.setUserId(account.getUserId());
        msgBeans.setCid(cid);
        msgBeans.setMsgType(msgType);
        msgBeans.setIdentifyId(SocketIOUtil.getSingleton().getIdentifyId());
        msgBeans.setValue(value);
        msgBeans.setClientName(Build.BRAND + "-" + Build.MODEL);
        contentBean.setContent(msgBeans);
        contentBean.setIsSecret(true);
        message.setMessageBody(contentBean);
        String json = new Gson().toJson(message);
        System.out.println("datadatadatapushData-->joinOpera  PPtOpera22" + json);
        Thread controlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("wwwww2123NORM_PRIORITY --》111 " + msgType);
                Thread worker = Thread.currentThread();
                int oldPriority = worker.getPriority();
                // Raises the shared worker's priority for this push only. The finally block
                // restores it, so later queued messages run at the old priority even if pushdata
                // throws.
                worker.setPriority(prio + Thread.NORM_PRIORITY);
                try {
                    SocketIOUtil.getSingleton().pushdata("onmessage", json);
                } finally {
                    worker.setPriority(oldPriority);
                }

            }
        });
        controlThread.setPriority(prio + Thread.NORM_PRIORITY);
        singleThreadExecutor.submit(controlThread);
    }

    /**
     * 发送 join 消息
     */
    public static void joinOpera(GroupBeans d, String identifyId) {
        Message message = new Message();
        message.setMessageId(UUID.randomUUID().toString());
        Message.ToBean toBean = new Message.ToBean();
        // Receiver type 1 here, unlike the 0 used for PPT and file messages.
        toBean.setrType(1);
        message.setTo(toBean);
        // Receivers are added after setTo. This still reaches the wire because toBean is the same
        // object that is serialized later.
        if (!TextUtils.isEmpty(d.getGrpLeaderId())) {
            List<String> receivedid = new ArrayList<>();
            receivedid.add(d.getGrpLeaderId());
            toBean.setReceivedId(receivedid);
        }
        MessageBodyBean bodyBean = new MessageBodyBean();
        ContentBean msgBeans = new ContentBean();
        msgBeans.setClientType(1);
        msgBeans.setMsgType("join");
        // Stores identifyId on the singleton so that later cloud-file, RequestOpened and PPT
        // messages carry the same id.
        SocketIOUtil.getSingleton().setIdentifyId(identifyId);
        msgBeans.setIdentifyId(identifyId);
        Account account = Account.getCurrent();
        msgBeans.setCloudId(account.getCloudId());
        msgBeans.setUserId(account.getUserId());
        List<String> ids = new ArrayList<>();

        // This socket's id is the only entry in fromUserIds and is repeated as fromUserId.
        ids.add(SocketIOUtil.getSingleton().socketid);

        msgBeans.setFromUserIds(ids);
        msgBeans.setAction(1);
        msgBeans.setGrpLeaderId(d.getGrpLeaderId());
        System.out.println("bean.getGrpLeader() " + d.getGrpLeaderId());
        // The group is sent as a one-element list containing d.
        List<GroupBeans> groups = new ArrayList<>();
        groups.add(d);
        msgBeans.setGroups(groups);
        message.setFromUserId(SocketIOUtil.getSingleton().socketid);
        bodyBean.setContent(msgBeans);
        message.setMessageBody(bodyBean);
        System.out.println("datadatadatapushData-->joinOpera  " + new Gson().toJson(message));
        // Goes out on the "join" event rather than "onmessage".
        SocketIOUtil.getSingleton().pushdata("join", new Gson().toJson(message));
    }


    /**
     * 获取与自己相关的pc
     */
    public static void getPcOpera() {
        // Sends a "choose" request on the "join" event with no receivers and no identify id,
        // listing only this socket as the sender.
        Message message = new Message();
        message.setMessageId(UUID.randomUUID().toString());
        Message.ToBean toBean = new Message.ToBean();
        toBean.setrType(1);
        message.setTo(toBean);
        MessageBodyBean bodyBean = new MessageBodyBean();
        ContentBean msgBeans = new ContentBean();
        msgBeans.setClientType(1);
        msgBeans.setMsgType("choose");
        Account account = Account.getCurrent();
        msgBeans.setCloudId(account.getCloudId());
        msgBeans.setUserId(account.getUserId());
        List<String> ids = new ArrayList<>();


        ids.add(SocketIOUtil.getSingleton().socketid);

        msgBeans.setFromUserIds(ids);
        msgBeans.setAction(1);
        message.setFromUserId(SocketIOUtil.getSingleton().socketid);
        bodyBean.setContent(msgBeans);
        message.setMessageBody(bodyBean);
        System.out.println("datadatadatapushData-->joinOpera  " + new Gson().toJson(message));
        SocketIOUtil.getSingleton().pushdata("join", new Gson().toJson(message));
    }
}
