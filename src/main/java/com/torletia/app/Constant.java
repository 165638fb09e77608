/*
 * Holds app-wide keys and mutable static state that any class can read or overwrite. This covers
 * intent-extra keys, server base URLs, the QR scan request code, a Wi-Fi flag, the selected cloud
 * info, the list of device IPs that are not reconnected, and the connected-PC list. The staret
 * config URL reuses BuildConfig.CLOUD on port 2133, so it moves with the -Dupclass.cloud override.
 */
package com.torletia.app;

import com.torletia.app.model.CloudInfoBean;
import com.torletia.app.model.ConnectedPc;

import java.util.ArrayList;

public class Constant {

    public static final String RESULT_STRING = "RESULT_STRING";
    public static final String RESULT_TYPE = "RESULT_TYPE";

    public static final String IS_HUAWEI = "IS_HUAWEI";
    public static final String IS_OPPO = "IS_OPPO";
    public static final String IS_SAMSUNG = "IS_SAMSUNG";
    public static final String IS_LETV = "IS_LETV";
    public static final String IS_SMARTISAN = "IS_SMARTISAN";
    public static final String IS_XIAOMI = "IS_XIAOMI";
    public static final String IS_MEIZU = "IS_MEIZU";
    public static final String IS_VIVO = "IS_VIVO";
    public static   boolean iswifi = false;


     public static  String host="http://user.service.example/";//服务器
    /**
     * Built once when the class loads, so a later change to the cloud host does not alter this
     * string.
     */
    public static  String configUrl="http://" + BuildConfig.CLOUD + ":2133/staret/";//服务器

    public static  String noteHost = "http://www.service.example/";

    public static CharSequence imageUrlFilter="http";

    public static final String Fromtype = "Fromtype";

    public static int  SCAN_REQUEST_CODE=201;//扫描二维码使用的请求码


   /**
    * Starts as null, so readers must check for null before using it.
    */
   public static CloudInfoBean cloudInfoBean=null;


    /**
     * Starts empty, is shared by the whole process and has no synchronisation of its own.
     */
    public static ArrayList<String> withOutReconnectDev=new ArrayList<>();//断开不重连的带设备ip

    public static long timeouttime=8;

    /**
     * Starts as null rather than empty, so callers must check for null before iterating.
     */
    public  static  ArrayList<ConnectedPc>  list = null ;
}
