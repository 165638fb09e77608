/*
 * Fetches the cloud configuration and the tool list from the cloud host on background threads, and
 * shows the app-update dialog built from that configuration. Each fetch falls back first to a
 * stored copy and then to a bundled raw resource. Results go into Constant.cloudInfoBean or out
 * over EventBus. Both update-dialog methods return at once while Constant.cloudInfoBean is null,
 * so checkUpdate has to succeed before either one can show anything. readLines is the HTTP reader
 * shared by both fetches. Bundled resources have RAW_HOST swapped for BuildConfig.CLOUD line by
 * line, so their addresses point at the configured host.
 */
package com.torletia.app.utils;

import com.torletia.app.BuildConfig;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.database.AccountDataStore;
import com.torletia.app.model.Account;
import com.torletia.app.model.AppInfoBean;
import com.torletia.app.model.AppInfoBeanEvent;
import com.torletia.app.model.CloudBean;
import com.torletia.app.model.CloudInfo;
import com.torletia.app.model.CloudInfoBean;
import com.torletia.app.model.SettingUpdateEvent;
import com.torletia.app.ui.SettingActivity;
import com.torletia.app.ui.SignInActivity;
import com.torletia.app.widget.updateutil.model.CancelListenner;
import com.torletia.app.widget.updateutil.util.UpdateAppUtils;
import com.torletia.commonlib.log.Mylog;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Has only static methods; shared state lives in Constant.cloudInfoBean, the CloudInfo table and
 * whatever FileUtils saves.
 */
public class AppUtil {
    /** The cloud host written in res/raw/cloudlist.json and appinfolist.json; read as BuildConfig.CLOUD. */
    private static final String RAW_HOST = "203.0.113.10";

    /**
     * Shows the update dialog when the cloud version is above the installed versionCode, and
     * otherwise shows a toast. The ignore option is hidden and the cancel listener is empty, so
     * nothing is recorded when the user backs out here.
     */
    public static void showUpdateDialogInSettingActivity(Activity activity){
        final Activity context = activity;
        if(Constant.cloudInfoBean == null){
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Example: with cloud version 42 and installed versionCode 40 the dialog opens; at an
            // installed code of 42 or more the else branch shows the toast.
            if(Constant.cloudInfoBean.getVersion() > packageInfo.versionCode){
                boolean isForce = Constant.cloudInfoBean.isForce();
                // A minimum-supported version above the installed code forces the update even when
                // the cloud flag is false. Example: a minimum of "41" with an installed code of 40
                // makes isForce true. A non-numeric value is swallowed and the cloud flag stays as
                // sent.
                if(!TextUtils.isEmpty(Constant.cloudInfoBean.getAndroidMinSupportedVer())){
                    try {
                        int minVersion = Integer.parseInt(Constant.cloudInfoBean.getAndroidMinSupportedVer());
                        if(minVersion > packageInfo.versionCode){
                            isForce = true;
                        }
                    }catch (Exception e){

                    }
                }
                // checkBy and downloadBy pass mode codes through to UpdateAppUtils. The APK is
                // fetched from port 2133 under /app/ using the relative url from the cloud config.
                UpdateAppUtils
                        .from(context)
                        .checkBy(1002)
                        .serverVersionCode(Constant.cloudInfoBean.getVersion())
                        .serverVersionName("")
                        .showignore(false)
                        .apkPath("http://" + BuildConfig.CLOUD + ":2133/app/" + Constant.cloudInfoBean.getUrl())
                        .showNotification(true,R.drawable.app_icon_two)
                        .updateInfo(Constant.cloudInfoBean.getDes())
                        .downloadBy(1003)
                        .isForce(isForce)
                        .update(new CancelListenner() {
                            @Override
                            public void cancel() {
                            }
                        });
            }else {
                ToastUtils.show(context, "当前为最新版本");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup variant of the dialog. It stays silent unless an account is signed in, an APK url is
     * present, and the cloud version is above both the installed code and the version stored as
     * ignored on the account.
     */
    public static void showUpdateDialogInMainActivity(Activity activity){
        final Activity context = activity;
        if(Constant.cloudInfoBean == null){
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        // Held in a final local so the cancel callback records the version that was actually
        // shown, even if checkUpdate later replaces Constant.cloudInfoBean.
        final CloudInfoBean cloudInfoBean = Constant.cloudInfoBean;
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        if(cloudInfoBean.getVersion() > packageInfo.versionCode){
            if(Account.getCurrent() == null){
                return;
            }
            // Example: with an ignored version of 42 and a cloud version of 42 no dialog appears;
            // once the cloud version reaches 43 the dialog comes back.
            if(cloudInfoBean.getVersion() > Account.getCurrent().getIsignoreversion() && !TextUtils.isEmpty(cloudInfoBean.getUrl())){
                boolean isForce = cloudInfoBean.isForce();
                if(!TextUtils.isEmpty(cloudInfoBean.getAndroidMinSupportedVer())){
                    try {
                        int minVersion = Integer.parseInt(cloudInfoBean.getAndroidMinSupportedVer());
                        if(minVersion > packageInfo.versionCode){
                            isForce = true;
                        }
                    }catch (Exception e){

                    }
                }

                UpdateAppUtils
                        .from(context)
                        .checkBy(1002)
                        .serverVersionCode(cloudInfoBean.getVersion())
                        .serverVersionName("")
                        .showignore(true)
                        .apkPath("http://" + BuildConfig.CLOUD + ":2133/app/" + cloudInfoBean.getUrl())
                        .showNotification(true,R.drawable.app_icon_two)
                        .updateInfo(cloudInfoBean.getDes())
                        .downloadBy(1003)
                        .isForce(isForce)
                        .update(new CancelListenner() {
                            @Override
                            public void cancel() {
                                // Runs when the user chooses ignore: the shown version is stored
                                // on the current account and persisted, which silences this
                                // version on later starts.
                                Account currentAccount = Account.getCurrent();
                                currentAccount.setIsignoreversion(cloudInfoBean.getVersion());
                                currentAccount.update();
                            }
                        });
            }
        }
    }

    /**
     * Loads the cloud config on a new thread. It tries, in order, the server file, the CloudInfo
     * row in the database and the bundled cloudlist resource, stopping at the first that parses to
     * a non-null bean. A success sets Constant.cloudInfoBean. It then posts a SettingUpdateEvent
     * when the caller is a SettingActivity, and the bean itself otherwise. The server and bundled
     * sources also overwrite the stored row.
     */
    public static void checkUpdate(final Activity activity){
        final Activity context = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CloudInfoBean cloudInfoBean0 = null;
                StringBuffer cloudInfoFromServer = null;
                try{
                    URL url = new URL("http://" + BuildConfig.CLOUD + ":2133/upclass/cloudlist.txt");
                    // readLines throws on a network error or a 2 s timeout; that jumps to the
                    // outer catch, and from there to the database fallback.
                    cloudInfoFromServer = new StringBuffer(readLines(url));
                    // The Glide clear is posted to the UI thread whenever the server answers, even
                    // when the reply later fails to parse.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlideCacheUtil.getInstance().clearImageAllCache(context);
                        }
                    });
                    try{
                        cloudInfoBean0 = new Gson().fromJson(cloudInfoFromServer.toString(), CloudInfoBean.class);
                    }catch (Exception e){
                        Mylog.log("云信息解析失败");
                    }
                    if(cloudInfoBean0 != null){
                        // Only one CloudInfo row is used. querySingle returns the existing row,
                        // which is updated, or null, in which case a new row is saved. The row's
                        // raw text therefore tracks the last server reply that parsed.
                        CloudInfo cloudInfo = SQLite.select()
                                .from(CloudInfo.class)
                                .querySingle();
                        Constant.cloudInfoBean = cloudInfoBean0;
                        if(cloudInfo == null){
                            cloudInfo = new CloudInfo();
                            cloudInfo.setCloudinfo(cloudInfoFromServer.toString());
                            cloudInfo.save();
                        }else {
                            cloudInfo.setCloudinfo(cloudInfoFromServer.toString());
                            cloudInfo.update();
                        }

                        ArrayList<CloudBean> cloudlist = cloudInfoBean0.getCloudlist();
                        if(Account.getCurrent() != null){
                            String thisAccountCloudId = Account.getCurrent().getCloudId();

                            boolean isContains = false;
                            // If no cloud in the new list has the signed-in account's cloud id,
                            // the stored account is deleted and SignInActivity is opened on the UI
                            // thread.
                            for (CloudBean cloudBean : cloudlist){
                                if(cloudBean.getCloudId().equals(thisAccountCloudId)){
                                    isContains = true;
                                }
                            }
                            if(!isContains){
                                AccountDataStore.deleteAccount();
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(context, SignInActivity.class);
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        }
                        if(context instanceof SettingActivity){
                            EventBus.getDefault().post(new SettingUpdateEvent());
                        }else{
                            EventBus.getDefault().post(cloudInfoBean0);
                        }
                        // Returning here skips both fallbacks.
                        return;
                    }else {
                        // A reply that parses to null falls through to the database fallback.
                        cloudInfoFromServer = null;
                    }
                }catch(Exception e){
                    Mylog.log("在线获取云信息为空");
                    e.printStackTrace();
                }
                //在线获取失败时使用数据库中保存的云信息
                CloudInfo cloudInfo = SQLite.select()
                        .from(CloudInfo.class)
                        .querySingle();
                // The stored text is parsed again but not rewritten. A null result is only logged,
                // and control falls on to the bundled resource.
                if(cloudInfo != null && cloudInfo.getCloudinfo() != null){
                    String info = cloudInfo.getCloudinfo();
                    CloudInfoBean cloudInfoBean = null;
                    try{
                        cloudInfoBean = new Gson().fromJson(info, CloudInfoBean.class);
                    }catch (Exception e){
                        Mylog.log("数据库里云信息解析失败");
                    }
                    if(cloudInfoBean != null){
                        Constant.cloudInfoBean = cloudInfoBean;
                        if(context instanceof SettingActivity){
                            EventBus.getDefault().post(new SettingUpdateEvent());
                        }else{
                            EventBus.getDefault().post(cloudInfoBean);
                        }
                        return;
                    }else {
                        Mylog.log("数据库云信息" + info);
                    }
                }
                try{
                    // Reached when neither the server nor the database gave a usable bean.
                    // cloudInfoFromServer is still null at this point, so an error before the new
                    // buffer is made leaves it null.
                    InputStream in = context.getResources().openRawResource(R.raw.cloudlist);
                    //得到一个输入流，该输入流是由资源文件转换成的
                    BufferedReader input = new BufferedReader(new InputStreamReader(in));

                    String line = input.readLine();
                    cloudInfoFromServer = new StringBuffer();
                    while(line!=null){
                        // Every "\n" is added back after each line, so the text keeps its line
                        // structure.
                        cloudInfoFromServer.append(line.replace(RAW_HOST, BuildConfig.CLOUD));
                        cloudInfoFromServer.append("\n");
                        line=input.readLine();
                    }
                    input.close();
                    in.close();
                    Mylog.log("读取内置云信息");
                }catch (Exception e){
                    Mylog.log("读取内置云信息异常");
                    e.printStackTrace();
                }
                // TextUtils.isEmpty treats null and zero length alike. A bundled config that
                // parses is also written to the CloudInfo row, so the next offline start finds it
                // in the database.
                if(!TextUtils.isEmpty(cloudInfoFromServer)){
                    try{
                        CloudInfoBean cloudInfoBean = new Gson().fromJson(cloudInfoFromServer.toString(), CloudInfoBean.class);
                        CloudInfo cloud = SQLite.select()
                                .from(CloudInfo.class)
                                .querySingle();
                        if(cloudInfoBean != null){
                            Constant.cloudInfoBean = cloudInfoBean;

                            if(cloud == null){
                                cloud = new CloudInfo();
                                cloud.setCloudinfo(cloudInfoFromServer.toString());
                                cloud.save();
                            }else {
                                cloud.setCloudinfo(cloudInfoFromServer.toString());
                                cloud.update();
                            }
                            if(context instanceof SettingActivity){
                                EventBus.getDefault().post(new SettingUpdateEvent());
                            }else{
                                EventBus.getDefault().post(cloudInfoBean);
                            }
                        }
                    }catch (Exception e){
                        Mylog.log("云信息处理异常");
                    }
                }else {
                    Mylog.log("内置云信息为空");
                }
            }
        }).start();
    }


    /** The lines of a text file on the cloud, each ended by "\n"; 2 s to connect and to read. */
    private static String readLines(URL url) throws IOException {
        // The connection is disconnected in the outer finally even when reading throws; the reader
        // and stream are closed in the inner finally.
        HttpURLConnection con=(HttpURLConnection)url.openConnection();
        try{
            con.setConnectTimeout(2000);
            con.setReadTimeout(2000);
            InputStream is=con.getInputStream();
            BufferedReader in=new BufferedReader(new InputStreamReader(is));
            try{
                StringBuffer text = new StringBuffer();
                String data=in.readLine();
                while(data!=null){
                    // Line endings are normalised to "\n", with one after the last line as well,
                    // so an empty body gives an empty string.
                    text.append(data);
                    text.append("\n");
                    data=in.readLine();
                }
                return text.toString();
            }finally{
                in.close();
                is.close();
            }
        }finally{
            con.disconnect();
        }
    }

    /**
     * Loads the tool list on a new thread from, in order, the server, the copy saved through
     * FileUtils and the bundled appinfolist resource. From any source it keeps only entries whose
     * cloud ids contain the current account's cloud id as an int and whose roles contain its role.
     * It posts the filtered list as an AppInfoBeanEvent. The server copy is saved unfiltered.
     */
    public static void checkAppInfoUpdate(Activity context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String appInfo = "";
                try{
                    URL url = new URL("http://" + BuildConfig.CLOUD + ":2133/upclass/appinfolist.txt");
                    appInfo = readLines(url);
                    if(!TextUtils.isEmpty(appInfo)){
                        ArrayList<AppInfoBean> list = null;
                        try{
                            list = new Gson().fromJson(appInfo, new TypeToken<ArrayList<AppInfoBean>>(){}.getType());
                        }catch (Exception e){

                        }
                        if(list != null){
                            ArrayList<AppInfoBean> appList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++){
                                AppInfoBean appInfoBean = list.get(i);
                                String cloudId = Account.getCurrent().getCloudId();
                                // Example: cloud id "5" becomes int 5; an entry with cloud ids [5,
                                // 9] and roles [2] is kept only for an account with role 2. A
                                // non-numeric id throws into the outer catch, which leaves appInfo
                                // holding the server text.
                                boolean isSee = appInfoBean.getCloudIds().contains(Integer.parseInt(cloudId));
                                if(isSee){
                                    int role = Account.getCurrent().getRole();
                                    boolean isSeeRole = appInfoBean.getRoles().contains(role);
                                    if(isSeeRole){
                                        appList.add(appInfoBean);
                                    }
                                }
                            }
                            EventBus.getDefault().post(new AppInfoBeanEvent(appList));
                            if(!TextUtils.isEmpty(appInfo)){
                                // The full, unfiltered server text is saved, so the offline path
                                // can filter it again for whichever account is current then.
                                FileUtils.save(context, appInfo);
                            }
                            return;
                        }
                        // A reply that does not parse is cleared, so the saved copy is read
                        // instead.
                        appInfo = null;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                //在线数据不可用时读取本地保存的工具信息
                if(TextUtils.isEmpty(appInfo)){
                    // Skipped when the fetch succeeded but filtering threw; in that case the
                    // server text is parsed again here instead of the saved copy.
                    appInfo = FileUtils.read(context);
                }
                if(!TextUtils.isEmpty(appInfo)){
                    ArrayList<AppInfoBean> list = null;
                    try{
                        list = new Gson().fromJson(appInfo, new TypeToken<ArrayList<AppInfoBean>>(){}.getType());
                    }catch (Exception e){
                        Mylog.log("本地工具信息解析异常");
                    }
                    // Any failure while filtering, including a missing account, is swallowed, and
                    // control moves on to the bundled resource.
                    try{
                        if(list != null){
                            ArrayList<AppInfoBean> appList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++){
                                AppInfoBean appInfoBean = list.get(i);
                                String cloudId = Account.getCurrent().getCloudId();
                                boolean isSee = appInfoBean.getCloudIds().contains(Integer.parseInt(cloudId));
                                if(isSee){
                                    int role = Account.getCurrent().getRole();
                                    boolean isSeeRole = appInfoBean.getRoles().contains(role);
                                    if(isSeeRole){
                                        appList.add(appInfoBean);
                                    }
                                }
                            }
                            Mylog.log("加载的工具数:  " + appList.size());
                            EventBus.getDefault().post(new AppInfoBeanEvent(appList));
                            return;
                        }
                    }catch (Exception e){

                    }
                }
                // A non-empty bundled list overwrites the saved copy, so the next offline run
                // reads it through FileUtils.
                try{
                    InputStream in = context.getResources().openRawResource(R.raw.appinfolist);
                    //得到一个输入流，该输入流是由资源文件转换成的
                    BufferedReader input = new BufferedReader(new InputStreamReader(in));

                    String line = input.readLine();
                    StringBuffer buffer = new StringBuffer();
                    while(line!=null){
                        buffer.append(line.replace(RAW_HOST, BuildConfig.CLOUD));
                        buffer.append("\n");
                        line=input.readLine();
                    }
                    input.close();
                    in.close();
                    appInfo = buffer.toString();
                    if(!TextUtils.isEmpty(appInfo)){
                        FileUtils.save(context, appInfo);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(appInfo)){
                    // With no signed-in account, the bundled list is saved but nothing is posted.
                    if(Account.getCurrent() == null){
                        return;
                    }
                    try{
                        ArrayList<AppInfoBean> list = new Gson().fromJson(appInfo, new TypeToken<ArrayList<AppInfoBean>>(){}.getType());

                        ArrayList<AppInfoBean> appList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++){
                            AppInfoBean appInfoBean = list.get(i);
                            String cloudId = Account.getCurrent().getCloudId();
                            boolean isSee = appInfoBean.getCloudIds().contains(Integer.parseInt(cloudId));
                            if(isSee){
                                int role = Account.getCurrent().getRole();
                                boolean isSeeRole = appInfoBean.getRoles().contains(role);
                                if(isSeeRole){
                                    appList.add(appInfoBean);
                                }
                            }
                        }
                        Mylog.log("加载的工具数:  " + appList.size());
                        EventBus.getDefault().post(new AppInfoBeanEvent(appList));
                    }catch (Exception e){
                        // On a JSON syntax error the saved copy is also overwritten with an empty
                        // string; any other error only shows the toast.
                        if(e instanceof JsonSyntaxException){
                            ToastUtils.showMainUiToast(context, "内置工具获取数据解析异常");
                            FileUtils.save(context, "");
                        }else {
                            ToastUtils.showMainUiToast(context, "内置工具获取数据解析异常");
                        }
                    }
                }else {
                    ToastUtils.showMainUiToast(context, "工具获取数据为空");
                }
            }
        }).start();
    }
}
