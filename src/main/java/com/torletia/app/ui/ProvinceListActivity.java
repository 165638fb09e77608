/*
 * Shows a list of districts fetched from AccountService. It shows the top level, or the children
 * of the ProvinceBean passed as the "province" extra. onCreate picks the district code and toolbar
 * title, then getData runs the request on the io scheduler and handles the JSON string on the main
 * thread. The result is parsed with Gson and either shows the empty-text view or goes, with the
 * selected province, into a new ProvinceAdapter.
 */
package com.torletia.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.torletia.app.R;
import com.torletia.app.adapter.ProvinceAdapter;
import com.torletia.app.model.ProvinceBean;
import com.torletia.app.model.ProvinceResponse;
import com.torletia.app.service.AccountService;
import com.torletia.app.utils.ToastUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ProvinceListActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    @BindView(R.id.tv)
    TextView tv;
    /**
     * Null when the activity was opened without the "province" extra; it is still passed to the
     * adapter in that case.
     */
    ProvinceBean selectedProvince;

    String[] address = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.setStatusBarColor exists only from API 21, hence the version guard.
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#8fc1fc"));
        }
        setContentView(R.layout.activity_provincelist);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The extra decides the level: with it, the toolbar shows the district's name and its code
        // is queried; without it, the fixed code "000000" is queried under a generic title.
        if (intent.getSerializableExtra("province") != null) {
            selectedProvince = (ProvinceBean) intent.getSerializableExtra("province");
            initToolBar(toolbar, true, selectedProvince.getDistrictName());
            getData(selectedProvince.getDistrictCode());
        } else {
            initToolBar(toolbar, true, "选择省份");
            getData("000000");
        }
        setTitle("");
        // The layout manager is attached after getData only subscribes; results are posted to the
        // main looper, so onNext cannot run before onCreate returns.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    /**
     * Each call builds a fresh adapter instead of updating the existing one; the doOnSubscribe
     * hook does nothing.
     */
    public void getData(String districtCode) {
        AccountService.GetProvinceList(districtCode).doOnSubscribe(new Action0() {
            @Override
            public void call() {

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();


                // On failure the list stays visible with whatever it held before, and the
                // empty-text view is left as it was.
                recyclerView.setVisibility(View.VISIBLE);
                ToastUtils.show(ProvinceListActivity.this, "数据获取失败");

            }

            @Override
            public void onNext(String data) {


                // A body counts as a list only if the raw string contains "list"; for example, a
                // body with "list":[] parses to an empty list and shows "暂无数据", while any other
                // body only shows the failure toast.
                if (data.contains("list")) {
                    ProvinceResponse response = new Gson().fromJson(data, ProvinceResponse.class);
                    if (response.getList().size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("暂无数据");
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.GONE);
                        ProvinceAdapter adapter = new ProvinceAdapter(ProvinceListActivity.this, response.getList(),selectedProvince);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    ToastUtils.show(ProvinceListActivity.this, "数据获取失败");
                }
            }

            // Nothing happens on completion; all view updates are done in onNext and onError.
            @Override
            public void onCompleted() {

            }

        });
    }
}
