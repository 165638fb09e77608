/*
 * Keeps one shared log writer that writes timestamped, UTF-8 encoded lines to log.txt inside a
 * fixed directory, and creates the directory and file when they are missing. GetInstance builds
 * the single instance lazily, using double-checked locking on a static lock. The constructor opens
 * the output stream. WriteLogToFile prefixes each message with the current time and "---", ends it
 * with a newline, and ignores any write failure.
 */
package com.pelleren.h264.encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogManager {

    private static Object lock=new Object();
    private static volatile LogManager instatnce=null;
    private String Log_Dir="/mnt/sdcard/star课堂助手/log";
    private File log_file_dir;
    private File log_file;
    FileOutputStream outputStream;
    //日期转换
    SimpleDateFormat simpleDateFormat_time=new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

    private LogManager(){
        try
        {
            if(log_file_dir==null) {
                log_file_dir= new File(Log_Dir);
            }
            if(!log_file_dir.exists()){
                log_file_dir.mkdirs();
            }
            log_file = new File(log_file_dir, "log.txt");
            if(!log_file.exists()) {
                log_file.createNewFile();
            }
            // Opening the stream without append mode replaces whatever log.txt held before, so
            // each new instance starts an empty log.
            outputStream = new FileOutputStream(log_file);

        }catch (Exception e){
            instatnce=null;
        }
    }
    public static LogManager GetInstance(){
        if(instatnce==null){
            synchronized (lock) {
                if (instatnce == null) {
                    instatnce = new LogManager();
                }
            }
        }
        return instatnce;
    }
    public void WriteLogToFile(String log){
        try
        {
            Date currentTime = new Date(System.currentTimeMillis());
            String time;
            synchronized (simpleDateFormat_time) {
                time=simpleDateFormat_time.format(currentTime);
            }
            String logString=time+"---"+log+"\n";
            byte[] logBuff=logString.getBytes("utf-8");
            outputStream.write(logBuff);
        }catch (Exception e){

        }
    }
}
