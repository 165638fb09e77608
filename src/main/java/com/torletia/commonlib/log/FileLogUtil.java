/*
 * Appends lines of text to one log file per date and saves bitmaps as JPEGs in the same directory.
 * createLogFile must run first. It sets the shared directory and the static file that
 * writeTxtToFile and saveBitmapFile both rely on. Until then, text writes are skipped without
 * error.
 */
package com.torletia.commonlib.log;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogUtil {
    /**
     * Directory last passed to createLogFile, used for saved bitmaps.
     */
    static String path;
    public static File file = null;


    public static void saveBitmapFile(Bitmap bitmap){
        // The file is named by the current time in milliseconds, under the directory last given to
        // createLogFile.
        File file = new File(path ,System.currentTimeMillis()+".jpg");//将要保存图片的路径
        try {
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 只在第一次创建时返回日志文件，之后返回 null
    public static File createLogFile(String path) {
        String dataStr = new SimpleDateFormat("yyyy-MMdd").format(new Date(System.currentTimeMillis()));
        FileLogUtil.path=path;
        try {
            // Once file is set, later calls only update path and return null, even when they name
            // a different directory.
            if (file == null) {
                file = new File(path, "log-" + dataStr + ".txt");
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                return file;
            }
        } catch (Exception e) {
            file = null;
            Mylog.log("日志文件创建失败：" + e.getMessage());
        }
        return null;
    }

    public static void writeTxtToFile(String strcontent) throws Exception {
        if (file != null && file.exists()) {
            // 每次写入时，都换行写
            String strContent = strcontent + "\r\n";

            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
            // Seeking to the current length makes every write an append, and mode "rwd" pushes
            // each write to storage before returning.
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            } finally {
            raf.close();
            }

        }

    }


}
