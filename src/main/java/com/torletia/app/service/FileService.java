package com.torletia.app.service;

import android.content.Context;

import com.torletia.app.utils.UploadFileUtils;

import java.io.File;

/**
 * 文件服务
 */
public class FileService {
    /**
     * 上传文件
     */
    public static void uploadFile(Context context, File file) {
        UploadFileUtils.with(context).loadFile(file.getPath(), file.getName()).setBustype("mbustype").setUpLoadListener(new UploadFileUtils.OnUpLoadListener() {
            @Override
            public void start() {

            }

            @Override
            public void startUpload(int totalSize) {

            }


            @Override
            public void onUpload(int uploadSize, int totalSize) {

            }


            @Override
            public void onComplete(String body) {

            }

            @Override
            public void checkResult(int uploadSize, String body) {

            }

            @Override
            public void onUploadFailed(String e) {

            }

            }).launch();
        }
}
