package com.torletia.app.network.api;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileApi {
    @GET()
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * 上传文件
     * @param filepart 文件
     */
    @Multipart
    @POST("api/noteAttachment/uploadFile/{userId}")
    Call<String> uploadFile(@Path("userId") String BUSTYPE, @Part MultipartBody.Part filepart);
}
