/*
 * Writes a slide's base64 thumbnail to image<pageindex>.jpeg under the given directory, creating
 * the directory when it is absent and replacing any existing file. On success the page detail
 * drops its inline base64 and keeps the file path instead.
 */
package com.torletia.app.utils;

import android.util.Base64;

import com.torletia.app.model.PptPageDetail;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static void Base64ToFile(String filePath, PptPageDetail pptPageDetail){
        String thumbnail = pptPageDetail.getThumbnail();
        String fileName = "image" + pptPageDetail.pageindex + ".jpeg";
        File dir = new File(filePath);
        if(!dir.exists() && !dir.isDirectory()){//判断文件目录是否存在
            dir.mkdirs();
        }
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            // With Base64.DEFAULT, line breaks in the input are accepted. Malformed input throws
            // IllegalArgumentException, which is caught below and leaves the page detail
            // unchanged.
            byte[] bytes = Base64.decode(thumbnail, Base64.DEFAULT);
            file=new File(filePath+"/"+fileName);
            if(file.exists()){
                file.delete();
            }
            fos=new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
            // Cleared only after the write and flush succeed, so a failed write keeps the base64
            // data on the page detail.
            pptPageDetail.setThumbnail("");
            pptPageDetail.setThumbnailPath("" + file);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Closing bos also closes fos; the second close on fos is then harmless.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
