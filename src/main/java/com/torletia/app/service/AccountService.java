package com.torletia.app.service;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torletia.app.model.Account;
import com.torletia.app.model.QuerySchoolBean;
import com.torletia.app.model.RegisterRequest;
import com.torletia.app.model.SchoolResponse;
import com.torletia.app.network.ApiProvider;
import com.torletia.app.utils.Base64Utils;
import com.torletia.app.utils.RetrofitUtils;

import retrofit2.Call;
import rx.Observable;

/**
 * 账号服务
 */
public class AccountService {

    /**
     * 注册
     */
    public static Observable<String> register(RegisterRequest request) {
        Call<String> call = ApiProvider.getInstance().getAuthApi().register(request);
        return RetrofitUtils.create(call);
    }

    public static Observable<String> loginByusername(String username, String password) {
        Call<String> call = ApiProvider.getInstance().getAuthApi().loginByusername(username, password);
        return RetrofitUtils.create(call);
    }

    public static Observable<String> loginByusernameHuaLing(String username, String password, String schooltag) {
        Call<String> call = ApiProvider.getInstance().getAuthApi().loginByusernameHuaLing(username, password, "lg_p", "w1", schooltag);
        return RetrofitUtils.create(call);
    }

    public static Observable<String> getWuhanToken() {
        String clientId = "YOUR_CLIENT_ID";
        String secret = "YOUR_CLIENT_SECRET";
        String Authorization = "Basic " + Base64Utils.encode(clientId + ":" + secret);
        Call<String> call = ApiProvider.getInstance().getAuthApi().getWuhanToken("client_credentials", "validate", Authorization);
        return RetrofitUtils.create(call);
    }

    public static Observable<String> loginByWuhanToken(String userName, String password, String Authorization) {
        String third_app_id = "YOUR_THIRD_APP_ID";
        int ey = 1;
        Authorization = "Bearer " + Authorization;
        Call<String> call = ApiProvider.getInstance().getAuthApi().loginByWuhanToken(userName, password, third_app_id, ey, Authorization);
        return RetrofitUtils.create(call);
    }

    public static Observable<String> getOpenDataHuaLing(String username, String roleName, String userNo, String Authorization) {

        JsonObject id = new JsonObject();
        id.addProperty("username", username);
        id.addProperty("roleName", roleName);
        id.addProperty("userNo", userNo);

        Call<String> call = ApiProvider.getInstance().getAuthApi().getOpenDataHuaLing(id, Authorization);
        return RetrofitUtils.create(call);
    }

    public static Observable<String> outdated(String Authorization) {
        Call<String> call = ApiProvider.getInstance().getAuthApi().outdated(Authorization);
        return RetrofitUtils.create(call);
    }

    public static Observable<String> refreshToken(String Authorization) {
        Call<String> call = ApiProvider.getInstance().getAuthApi().refreshToken("w1", Authorization);
        return RetrofitUtils.create(call);
    }

    public static Observable<String> GetProvinceList(String id) {
        Call<String> call = ApiProvider.getInstance().getAuthApi().GetProvinceList(id);
        return RetrofitUtils.create(call);
    }

    public static Observable<SchoolResponse> GetSchoolList(QuerySchoolBean querySchoolBean) {
        Call<SchoolResponse> call = ApiProvider.getInstance().getAuthApi().GetSchoolList(querySchoolBean);
        return RetrofitUtils.create(call);
    }

    /**
     * 是否处于登录状态
     */
    public static boolean isSignedIn() {
        return Account.getCurrent() != null && !TextUtils.isEmpty(Account.getCurrent().getAccessToken());
    }
}
