package com.torletia.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torletia.app.model.socketio.Device;
import com.torletia.commonlib.log.Mylog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Small text caches in the app's private files folder: the tool list (save/read, appinfo.json)
 * and the cloud device history (write, devices.json).
 */
public class FileUtils {
    private static final String APP_INFO_FILE = "appinfo.json";
    private static final String DEVICE_FILE = "devices.json";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Stores the tool list JSON; "" empties the cache.
     */
    public static void save(Context context, String text) {
        writeText(new File(context.getFilesDir(), APP_INFO_FILE), text);
    }

    /**
     * The tool list JSON last saved, or "" when there is none.
     */
    public static String read(Context context) {
        File file = new File(context.getFilesDir(), APP_INFO_FILE);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int read;
            while (off < data.length && (read = in.read(data, off, data.length - off)) != -1) {
                off += read;
            }
            return new String(data, 0, off, UTF_8);
        } catch (IOException e) {
            Mylog.log("读取工具缓存失败 " + e.getMessage());
            return "";
        }
    }

    /**
     * Stores the device history JSON; "" empties it.
     */
    public static void write(Context context, String text) {
        writeText(new File(context.getFilesDir(), DEVICE_FILE), text);
    }

    /**
     * The first device in the list with this id, or null.
     */
    public static Device qureyDevice(String deviceId, List<Device> devices) {
        if (devices == null) {
            return null;
        }
        for (Device device : devices) {
            if (device != null && TextUtils.equals(device.getDeviceId(), deviceId)) {
                return device;
            }
        }
        return null;
    }

    private static void writeText(File file, String text) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((text == null ? "" : text).getBytes(UTF_8));
        } catch (IOException e) {
            Mylog.log("写入文件失败 " + file.getName() + " " + e.getMessage());
        }
    }
}
