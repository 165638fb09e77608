package com.torletia.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.torletia.app.R;
import com.torletia.app.StarEtApplication;
import com.torletia.app.ui.socket.NewActivity_Push_library;
import com.torletia.commonlib.log.Mylog;
import com.pelvalix.UtilsConstant;
import com.pelvalix.application.Toast_Util;
import com.pelleren.h264.encoder.ScreenRecorder;

import java.io.File;
import java.util.Objects;

public class NewMediaService extends Service {
    private static volatile boolean mHasCheckAllScreen;
    private final String NOTIFICATION_CHANNEL_ID="com.ccnu.et";
    private final String NOTIFICATION_CHANNEL_NAME="com.ccnu.et_name";
    private final String NOTIFICATION_CHANNEL_DESC="com.ccnu.et_desc";
    private static final int PORTRAIT = 0;//竖屏
    private static final int LANDSCAPE = 1;//横屏
    private static volatile boolean mIsAllScreenDevice;
    private static volatile Point[] mRealSizes = new Point[2];
    mOrientationReciver mOrientationReciver = new mOrientationReciver();


    public NewMediaService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        startNotification();
        //通过广播监听，提供屏幕方向切换，动态视频流转
        registerReceiver(mOrientationReciver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startNotification();
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        int code = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");
        System.out.println("onStartCommandonStartCommand");
        int port=   intent.getIntExtra("port", 0);
        String ip = intent.getStringExtra("ip");
        //获取录屏用的 MediaProjection
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(code, Objects.requireNonNull(data));
        if (mediaProjection == null) {
            Toast_Util.showToast(getApplicationContext(), "没有获取屏幕信息权限，请重试并同意获取屏幕信息！");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        //获取屏幕信息
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        System.out.println("heightheight"+width+" "+height);
        int fullActivityHeight = (int)getFullActivityHeight(StarEtApplication.getContext());
        System.out.println("heightheight  "+fullActivityHeight);
        File file = new File(Environment.getExternalStorageDirectory(), "record-" + width + "x" + fullActivityHeight + "-" + System.currentTimeMillis() + ".mp4");
        // NewActivity_Push_library and CameraPushActivity pass no ip: the stream goes to the PC of the control socket.
        if (TextUtils.isEmpty(ip)) {
            ip = UtilsConstant.service_ip;
        }
        // 画面尺寸 (UtilsConstant.videoSize 0/1/2, chosen on NewActivity_Push_library): 1/2, 3/4 or the whole screen
        float sizeScale = (UtilsConstant.videoSize + 2) / 4f;
        width = (int) (width * sizeScale) & ~1;
        fullActivityHeight = (int) (fullActivityHeight * sizeScale) & ~1;
        //编码高度固定为1920时，按屏幕宽高比算出的编码宽度
        float targetWidth = 1920.0f / fullActivityHeight * width;
        System.out.println("heightheight    " + targetWidth);
        try {
            // the size ScreenRecorder.prepareEncoder configures (height and width crosswise)
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", fullActivityHeight, width);
            mediaFormat.setInteger("color-format",
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            mediaFormat.setInteger("bitrate", 2000000);
            mediaFormat.setInteger("frame-rate", UtilsConstant.framerate);
            mediaFormat.setInteger("i-frame-interval", UtilsConstant.iframeinterval);

            MediaCodec mediaCodec = MediaCodec.createEncoderByType("video/avc");
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.release();
            UtilsConstant.mScreenRecorder = new ScreenRecorder(width, fullActivityHeight, width, fullActivityHeight, 5000000, 1, mediaProjection, file.getAbsolutePath(), ip, port);
        }catch(Exception e){

        }
        if(UtilsConstant.mScreenRecorder == null){
            int framewidth = (int) targetWidth;
            UtilsConstant.mScreenRecorder = new ScreenRecorder(framewidth, 1920, framewidth, 1920, 5000000, 1, mediaProjection, file.getAbsolutePath(), ip, port);
        }

        Intent intent1 = new Intent();
        intent1.setAction(UtilsConstant.ScreenRecorderCreateFinish);
        sendBroadcast(intent1);
        Mylog.log("发送投屏开启广播");
        return super.onStartCommand(intent, flags, startId);
    }

    //获取真实高度
    public static int getFullActivityHeight(Context activity) {
        return getScreenRealHeight(activity);
    }

    public static int getScreenRealHeight(Context context) {
        if (Build.VERSION.SDK_INT < 17) {
            return getScreenHeight(context);
        }
        int rotation=0;
        if(context!=null){
            rotation = context.getResources().getConfiguration().orientation;
        }else{
            rotation = StarEtApplication.getContext().getResources().getConfiguration().orientation;
        }
        int index = Configuration.ORIENTATION_PORTRAIT == rotation ? PORTRAIT : LANDSCAPE;
        if (mRealSizes[index] == null) {
            WindowManager wm=null;
            if(context!=null){
                wm= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }else{
                wm= (WindowManager) StarEtApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            }
            if (wm == null) {
                return getScreenHeight(context);
            }
            Display display = wm.getDefaultDisplay();
            Point outPoint = new Point();
            display.getRealSize(outPoint);
            mRealSizes[index] = outPoint;
        }
        return mRealSizes[index].y;
    }

    public static int getScreenHeight(Context context) {
        if(context!=null){
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.heightPixels;
        }else{
            return 0;
        }

    }

    public static boolean isAllScreenDevice() {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager) StarEtApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width, height;
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mOrientationReciver);

        try {
            if (UtilsConstant.mScreenRecorder != null) {
                Mylog.log("投屏后台服务关闭");
                UtilsConstant.mScreenRecorder.release();
                UtilsConstant.mScreenRecorder = null;
            }
        } catch (Exception exception) {
            Mylog.log("投屏后台服务关闭 异常");
            exception.printStackTrace();
        }
    }

    public void startNotification(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Mylog.log("开启了通知服务");
            Intent notificationIntent = new Intent(this, NewActivity_Push_library.class);
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            }else{
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Notification notification= new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_foreground))//设置图标
                    .setSmallIcon(R.drawable.ic_launcher_foreground)//设置图标
                    .setContentTitle("正在投屏")//设置标题
                    .setContentText("正在投屏")//消息内容
                    .setContentIntent(pendingIntent) // 设置PendingIntent
                    .build();//创建通知
            //设置渠道
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESC);

            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(notificationChannel);
            startForeground(1, notification);
        }
    }


    //旋转屏幕监听器，进行视频流旋转
    public class mOrientationReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            int rotation = ((WindowManager)(getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRotation();
            if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
                if(UtilsConstant.mScreenRecorder!=null&&UtilsConstant.mScreenRecorder.isAlive()){
                    UtilsConstant.mScreenRecorder.switchWithAndHeight(false);
                }
            }else{
                if(UtilsConstant.mScreenRecorder!=null&&UtilsConstant.mScreenRecorder.isAlive()){
                    UtilsConstant.mScreenRecorder.switchWithAndHeight(true);
                }
            }
        }

    }



}
