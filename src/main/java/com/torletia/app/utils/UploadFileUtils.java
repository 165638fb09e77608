package com.torletia.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torletia.app.BuildConfig;
import com.torletia.commonlib.log.Mylog;
import com.pelleren.utrl.Socket_Utril;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads one file to the cloud file server (the EasyHttp base, http://CLOUD:2133), one upload at
 * a time on a background thread. Every listener call is posted to the main thread.
 *
 * Server endpoints:
 * - GET  /api/file/check?md5=<md5 hex>: 200 with the stored object name as the text body when a
 *   file with this md5 is already on the server; 204 when it is not.
 * - POST /api/file/upload, multipart form: "md5" (hex), "bustype", "name" (original file name) and
 *   "file" (the bytes, application/octet-stream): 200 with the stored object name as the text body.
 *
 * Flow: start(); the md5 pre-check; on 200 checkResult(200, objName) and nothing is uploaded; on
 * 204 startUpload(fileSize), onUpload(sent, fileSize) while the bytes go out, then
 * onComplete(objName). Any other status, a missing file or a network error gives
 * onUploadFailed(message). An empty object name in a reply falls back to the md5.
 */
public class UploadFileUtils {

    public interface OnUpLoadListener {
        void start();

        void startUpload(int count);

        void checkResult(int rspCode, String objName);

        void onUpload(int currentValue, int totalValue);

        void onComplete(String objName);

        void onUploadFailed(String msg);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String path;
    private String name;
    private String bustype = "";
    private OnUpLoadListener listener;

    private UploadFileUtils() {
    }

    public static UploadFileUtils with(Context context) {
        return new UploadFileUtils();
    }

    public UploadFileUtils loadFile(String path, String name) {
        this.path = path;
        this.name = name;
        return this;
    }

    public UploadFileUtils setBustype(String bustype) {
        this.bustype = bustype;
        return this;
    }

    public UploadFileUtils setUpLoadListener(OnUpLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    private static String baseUrl() {
        return "http://" + BuildConfig.CLOUD + ":2133";
    }

    private void upload() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.start();
            }
        });
        final File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            fail("文件不存在");
            return;
        }
        byte[] digest = Socket_Utril.md5(file);
        if (digest == null) {
            fail("文件读取失败");
            return;
        }
        final String md5 = toHex(digest);
        try {
            HttpUrl checkUrl = HttpUrl.get(baseUrl() + "/api/file/check").newBuilder()
                    .addQueryParameter("md5", md5).build();
            int checkCode;
            String checkBody;
            try (Response response = CLIENT.newCall(new Request.Builder().url(checkUrl).get().build()).execute()) {
                checkCode = response.code();
                checkBody = response.body() == null ? "" : response.body().string();
            }
            if (checkCode == 200) {
                final String objName = objectName(checkBody, md5);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.checkResult(200, objName);
                    }
                });
                return;
            }
            if (checkCode != 204) {
                fail("上传失败(" + checkCode + ")");
                return;
            }

            final int total = (int) file.length();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.startUpload(total);
                }
            });
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("md5", md5)
                    .addFormDataPart("bustype", bustype == null ? "" : bustype)
                    .addFormDataPart("name", TextUtils.isEmpty(name) ? file.getName() : name)
                    .addFormDataPart("file", TextUtils.isEmpty(name) ? file.getName() : name, new ProgressFileBody(file))
                    .build();
            Request request = new Request.Builder().url(baseUrl() + "/api/file/upload").post(body).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    fail("上传失败(" + response.code() + ")");
                    return;
                }
                final String objName = objectName(response.body() == null ? "" : response.body().string(), md5);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(objName);
                    }
                });
            }
        } catch (IOException | RuntimeException e) {
            Mylog.log("文件上传异常 " + e.getMessage());
            fail("上传失败，请检查网络");
        }
    }

    private static String objectName(String body, String md5) {
        String objName = body == null ? "" : body.trim();
        return objName.isEmpty() ? md5 : objName;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private void fail(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFailed(msg);
            }
        });
    }

    private void post(Runnable runnable) {
        if (listener != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * The file as a request body that reports progress at most once per whole percent.
     */
    private class ProgressFileBody extends RequestBody {
        private final File file;

        ProgressFileBody(File file) {
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final int total = (int) file.length();
            byte[] buffer = new byte[8192];
            int sent = 0;
            int lastPercent = -1;
            try (InputStream in = new FileInputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    sent += read;
                    int percent = (int) (sent * 100L / Math.max(total, 1));
                    if (percent != lastPercent && total > 0) {
                        lastPercent = percent;
                        final int current = sent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUpload(current, total);
                            }
                        });
                    }
                }
            }
        }
    }
}
