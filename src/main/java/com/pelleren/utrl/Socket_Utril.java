/*
 * Builds the fixed 15-byte binary message for a mouse or touch event and computes a file's MD5
 * digest. The two static helpers are independent of each other.
 */
package com.pelleren.utrl;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Socket_Utril {

    /**
     * Offsets are derived from the length of float2byte's output. With 4-byte floats the layout
     * is: action at byte 0, x at bytes 1-4, y at 5-8, key code at 9, key value at 10, touch id at
     * 11, zeros at 12-13, and click type at 14.
     */
    public static byte[] click(int mouse_action,float x,float y,int mouse_key_code, int mouse_key_code_value,int touch_id,int mouse_wheel_value,int click_type){
        Log.v("click","click_type:"+click_type+" x:"+x+" y:"+y);
        byte [] bs_m=new byte[15];
        bs_m[0]=(byte)mouse_action;
        byte[] data= ByteUtil.float2byte(x);
        System.arraycopy(data, 0, bs_m, 1, data.length);
        data= ByteUtil.float2byte(y);
        System.arraycopy(data, 0, bs_m, 1+data.length, data.length);
        // Each int cast keeps only its low 8 bits, so a key code of 300 is sent as 44.
        bs_m[data.length*2+1]=(byte)mouse_key_code;
        bs_m[data.length*2+1+1]=(byte)mouse_key_code_value;
        bs_m[data.length*2+1+1+1]=(byte)touch_id;
        bs_m[data.length*2+1+1+1+1]=0;
        bs_m[data.length*2+1+1+1+1+1]=0;
        bs_m[data.length*2+1+1+1+1+1+1]=(byte)click_type;
        return bs_m;


    }
    /**
     * Returns the raw 16-byte digest rather than hex text. It returns null for a null, missing or
     * non-regular file, and also when any read or digest error occurs.
     */
    public static byte[] md5(File file){
        if((null==file) || (! file.isFile()) || (! file.exists())) return null;
        byte[] md=null;
        byte[] buffer = new byte[8192];
        FileInputStream in=null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            // Reads in 8 KB chunks and hashes only the len bytes actually read, so a short final
            // chunk is hashed correctly.
            while ((len = in.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            md= messageDigest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both the success and the failure paths.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md;
    }

}
