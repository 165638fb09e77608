/*
 * Sets up process-wide services when the app starts and exposes the single instance through a
 * static field. onCreate stores the instance first. It then configures EasyHttp, DBFlow, the image
 * picker's Glide loader, the default EventBus, Joda time, Stetho and the crash handler, and last
 * sets norequest from the current account. The instance also holds an Intent and a result code
 * that callers store and read back, plus a permission-check helper.
 */
package com.torletia.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.facebook.stetho.Stetho;
import com.torletia.app.model.Account;
import com.torletia.app.ui.imgsel.ISNav;
import com.torletia.app.ui.imgsel.common.ImageLoader;
import com.torletia.app.utils.CrashHandler;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.interceptor.HttpLoggingInterceptor;
import com.zhouyou.http.model.HttpHeaders;

import net.danlew.android.joda.JodaTimeAndroid;

import org.greenrobot.eventbus.EventBus;

public class StarEtApplication extends Application {
    /**
     * Set in onCreate, so getContext returns null before the application has been created.
     */
    public static StarEtApplication mContext;
    Intent data;
    int resultCode;
    /**
     * Becomes true only when the current account's cloud id equals "2" at startup; otherwise it
     * stays false.
     */
    public static boolean norequest;

    public static Context getContext() {
        return mContext;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialiser runs, so code those initialisers trigger can already
        // call getContext.
        mContext = this;
        initeasyhttp();
        FlowManager.init(new FlowConfig.Builder(this).build());
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

        // installDefaultEventBus makes EventBus.getDefault return this configured bus, and it
        // throws if a default bus already exists, so it must run before any getDefault call. With
        // throwSubscriberException(true), an exception in a subscriber is rethrown to the code
        // that posted the event.
        EventBus.builder()
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .throwSubscriberException(true)
                .installDefaultEventBus();

        JodaTimeAndroid.init(this);
        Stetho.initializeWithDefaults(this);


        CrashHandler.getInstance().init(this);


        // Any exception while reading the current account is swallowed, which leaves norequest
        // false.
        try{
            if (TextUtils.equals( Account.getCurrent().getCloudId(),"2")){
                norequest=true;
            }
        }catch (Exception e) {

        }

    }

    public void initeasyhttp() {
        EasyHttp.init(this);
        HttpHeaders headers = new HttpHeaders();//公共请求头在这里配置那些头可以动态设置的建议在具体地方设置
        // Each of the read, write and connect timeouts is 60 000 ms, and one retry is allowed
        // after a failure. Relative request paths resolve against BuildConfig.CLOUD on port 2133.
        EasyHttp.getInstance()
                .debug("Ulimt", true)
                .setReadTimeOut(60 * 1000)                      //设置读取超时时间
                .setWriteTimeOut(60 * 1000)                     //设置写入超时时间
                .setConnectTimeout(60 * 1000)                   //设置连接超时时间
                .setRetryCount(1)                               //设置默认重连次数
                .setRetryDelay(1000)                            //设置默认重连延时
                .setRetryIncreaseDelay(500)                     //设置默认重连叠加延时
                .setBaseUrl("http://" + BuildConfig.CLOUD + ":2133")

                .addInterceptor(new HttpLoggingInterceptor("ssssssssss"))           //添加全局拦截器
                .addCommonHeaders(headers);                     //设置全局公共头
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Returns false at the first permission that is denied and true only when none is denied; an
     * empty array gives true.
     */
    public boolean lacksPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when checkSelfPermission reports PERMISSION_DENIED for this single permission.
     */
    private boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }


}
