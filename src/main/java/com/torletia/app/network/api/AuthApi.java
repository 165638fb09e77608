package com.torletia.app.network.api;

import com.google.gson.JsonObject;
import com.torletia.app.model.QuerySchoolBean;
import com.torletia.app.model.RegisterRequest;
import com.torletia.app.model.SchoolResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AuthApi {
    @POST("userWechatQq/v1/userRegister")
    Call<String> register(@Body RegisterRequest request);

    @FormUrlEncoded
    @POST("userWechatQq/v1/userValidate")
    Call<String> loginByusername(
            @Field("userName") String userName,
            @Field("password") String password

    );

    @FormUrlEncoded
    @POST("standardapi/userWechatQq/v1/userValidate")
    Call<String> loginByusernameHuaLing(
            @Field("userName") String userName,
            @Field("password") String password,
            @Header("lgmode") String lgmode,
            @Header("website") String website,
            @Header("schooltag") String schooltag
    );

    @FormUrlEncoded
    @POST("oauth/token")
    Call<String> getWuhanToken(
            @Field("grant_type") String grant_type,
            @Field("scope") String scope,
            @Header("Authorization") String Authorization
    );

    @GET("validate/sso/Api/login")
    Call<String> loginByWuhanToken(
            @Query("username") String userName,
            @Query("password") String password,
            @Query("third_app_id") String third_app_id,
            @Query("ey") int ey,
            @Header("Authorization") String Authorization
    );

    @POST("standardapi/getCredentials")
    Call<String> getOpenDataHuaLing(
            @Body JsonObject id,
            @Header("Authorization") String Authorization
    );

    @POST("standardapi/outdated")
    Call<String> outdated(
            @Header("Authorization") String Authorization
    );

    @POST("standardapi/refresh_token")
    Call<String> refreshToken(
            @Query("website") String website,
            @Header("Authorization") String Authorization
    );

    @GET("userWechatQq/v1/queryChildrenByDistrictCode/{districtCode}")
    Call<String> GetProvinceList(@Path("districtCode") String districtCode);

    @POST("userWechatQq/v1/querySchoolList")
    Call<SchoolResponse> GetSchoolList(@Body QuerySchoolBean querySchoolBean);

}
