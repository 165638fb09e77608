package com.torletia.app.util.download;

import com.torletia.commonlib.log.Mylog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Downloads a URL into a folder on a new thread; the file keeps the last part of the URL's path
 * as its name and replaces a file of that name.
 */
public class FileDownloader {

    public static void download(final String url, final String dir, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
                    }
                    String path = new URL(url).getPath();
                    File folder = new File(dir);
                    folder.mkdirs();
                    String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
                    name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                    if (name.equals(".") || name.equals("..")) {
                        throw new IOException("Bad file name " + url);
                    }
                    File file = new File(folder, name);
                    long total = connection.getContentLength();
                    long done = 0;
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                listener.onProgress((int) (done * 100 / total));
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    listener.onComplete(file.getAbsolutePath());
                } catch (Exception e) {
                    Mylog.log("下载失败 " + url + " " + e);
                    listener.onError(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
