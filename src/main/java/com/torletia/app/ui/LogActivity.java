/*
 * Feedback screen. On creation it loads issue types from the cloud server on port 2133 and shows
 * them in a four-column grid. Submitting requires non-blank text. With the upload box ticked,
 * zipFile zips the account's log folder in the background, posts it with the form fields, and
 * deletes the zip after a successful upload. Otherwise only the form fields are posted,
 * asynchronously. Both paths read the chosen issue type through issueTypeId, which scans the
 * adapter filled by the creation-time fetch. shareTxtFile separately offers a file to other apps
 * through the system chooser.
 */
package com.torletia.app.ui;

import com.torletia.app.BuildConfig;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.torletia.app.R;
import com.torletia.app.adapter.ErrorAdapter;
import com.torletia.app.model.Account;
import com.torletia.app.model.AppTypeInfo;
import com.torletia.app.utils.OnMultiClickListener;
import com.torletia.app.utils.ToastUtils;
import com.torletia.app.utils.ZipUtils;
import com.torletia.commonlib.log.FileLogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.remeber_password_cb)
    CheckBox upload_log_cb;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.suggestion_et)
    EditText suggestion_et;
    @BindView(R.id.remeber_password_cb_ll)
    RelativeLayout upload_log_cb_ll;
    RecyclerView service_rv;
    private RecyclerView otherservice_rv;
    private LinearLayout activity_main_qcode;
    private XRefreshView custom_view;
    private BluetoothManager mBluetoothManager;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Holds the issue-type entries: the creation-time fetch fills it, and issueTypeId reads back
     * which entries are selected.
     */
    ErrorAdapter errorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        ButterKnife.bind(this);
        initToolBar(toolbar, true, "意见反馈");

        // Tapping anywhere in the surrounding row toggles the checkbox, so the whole row acts as
        // its hit area.
        upload_log_cb_ll.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                upload_log_cb.toggle();
            }
        });
        submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                LogActivity.this.submit();
            }
        });
        // This client is used only for the issue-type request below; each submit builds its own
        // client.
        final OkHttpClient client = new OkHttpClient();

        // Starts empty and is handed to the adapter; the fetch callback appends to this same list
        // and then calls notifyDataSetChanged.
        ArrayList items = new ArrayList<>();
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        errorAdapter = new ErrorAdapter(this, items);
        rv.setAdapter(errorAdapter);
        Request request = new Request.Builder()
                .url("http://" + BuildConfig.CLOUD + ":2133/api/Feedback/IssueType")
                .get()
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread. On failure nothing happens, so
        // the grid stays empty and issueTypeId falls back to "1".
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed off the main thread. Only the list update is posted
                // with runOnUiThread, because views may be touched only on the main thread.
                if (response.isSuccessful()) {
                    String corpsMap = response.body().string();
                    AppTypeInfo appTypeInfo = new Gson().fromJson(corpsMap, AppTypeInfo.class);
                    System.out.println("appTypeInfo" + appTypeInfo);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rv.setLayoutManager(new GridLayoutManager(LogActivity.this, 4));
                            items.addAll(appTypeInfo.getValue());
                            errorAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // A failed response is closed without reading, which releases the connection;
                    // a successful one is consumed by string().
                    response.close();
                }
            }
        });
    }


    /**
     * The text and issue type are read here on the main thread before the task starts, so
     * doInBackground never touches the views.
     */
    void zipFile() {
        final String content = suggestion_et.getText().toString().trim();
        final String issueTypeID = issueTypeId();
        try {
            AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
                @Override
                protected void onPreExecute() {
                    show("正在压缩数据");
                    System.out.println("params11111");
                }

                @Override
                protected String doInBackground(String... params) {
                    System.out.println("params11111" + params);
                    try {
                        // Names the zip after today's date, giving "<yyyy-MM-dd>logs.zip" in a
                        // "logzip" folder that sits next to the log folder under the account's
                        // data path.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date data = new Date(System.currentTimeMillis());
                        String date = simpleDateFormat.format(data);
                        String path = Account.getCurrent().getDatapath() + "/log";
                        // A missing or empty log folder skips zipping and uploading and returns
                        // the "1" sentinel.
                        if (new File(path).exists() && new File(path).list().length != 0) {
                            if (!new File(new File(path).getParentFile().getPath() + "/logzip/").exists()) {
                                new File(new File(path).getParentFile().getPath() + "/logzip/").mkdirs();
                            }
                            // Any zip left from an earlier submission on the same day is deleted
                            // and recreated, so only one zip per day exists.
                            if (!new File(new File(path).getParentFile().getPath() + "/logzip/" + date + "logs.zip").exists()) {
                                new File(new File(path).getParentFile().getPath() + "/logzip/" + date + "logs.zip").createNewFile();
                            } else {

                                new File(new File(path).getParentFile().getPath() + "/logzip/" + date + "logs.zip").delete();
                                new File(new File(path).getParentFile().getPath() + "/logzip/" + date + "logs.zip").createNewFile();
                            }
                            ZipUtils.ZipFolder(path, FileLogUtil.file.getParentFile().getParentFile().getPath() + "/logzip/" + date + "logs.zip");
                            StringBuffer sb = new StringBuffer("http://" + BuildConfig.CLOUD + ":2133/api/feedback");
                            OkHttpClient client = new OkHttpClient();
                            File file = new File(new File(path).getParentFile().getPath() + "/logzip/" + date + "logs.zip");
                            String CloudID = Account.getCurrent().getCloudId();
                            // Multipart form with the zip as the "file" part, plus the same
                            // SourceID, IssueTypeID, AppID, CloudID and Content fields that the
                            // no-log path sends.
                            final RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file))
                                    .addFormDataPart("SourceID", "2")
                                    .addFormDataPart("IssueTypeID", issueTypeID)
                                    .addFormDataPart("AppID", "1")
                                    .addFormDataPart("CloudID", CloudID)
                                    .addFormDataPart("Content", content)
                                    .build();

                            Request request = new Request.Builder().url(sb.toString()).post(requestBody).build();
                            // The upload runs here on the task's thread, so onPostExecute deletes
                            // the zip only after the server has answered.
                            try (Response response = client.newCall(request).execute()) {
                                // On a non-success status the task returns "", so the failure
                                // toast shows and the zip stays on disk, because only a non-empty
                                // path gets deleted.
                                if (!response.isSuccessful()) {
                                    return "";
                                }
                            }
                            return file.getPath();

                        } else {
                            return "1";
                        }

                    } catch (Exception ex) {
                        System.out.println("params11111" + ex.getMessage());
                        // Any exception during zipping, file creation or upload ends up as "",
                        // which reports failure.
                        return "";
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    System.out.println("params11111");
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // Closes the dialog opened by show() in onPreExecute before the result toast
                    // appears.
                    if (progressDlg != null && progressDlg.isShowing()) {
                        progressDlg.dismiss();
                    }
                    // "1" is the no-logs sentinel; an empty string means zipping or uploading did
                    // not succeed.
                    if (TextUtils.equals("1", result)) {
                        ToastUtils.show(LogActivity.this, "无内容可发送");
                    } else if (!TextUtils.isEmpty(result)) {
                        ToastUtils.show(LogActivity.this, "提交成功");
                        // result is the zip path returned by doInBackground, so the uploaded
                        // archive is removed once it has been sent.
                        new File(result).delete();
                    } else {
                        ToastUtils.show(LogActivity.this, "提交失败");
                    }
                }

                @Override
                protected void onCancelled() {
                    // Cancellation only closes the dialog; no toast is shown.
                    if (progressDlg != null && progressDlg.isShowing()) {
                        progressDlg.dismiss();
                    }
                }


            };
            // executeOnExecutor with THREAD_POOL_EXECUTOR exists from API 11. It lets the task run
            // alongside other AsyncTasks instead of queuing on the default serial executor.
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns silently if the file does not exist. Otherwise it opens the system chooser with an
     * ACTION_SEND intent that carries the file as a stream.
     */
    public void shareTxtFile(String filepath) {
        System.out.println("params11111onCancelledshareTxtFile11");
        if (!new File(filepath).exists()) {
            return;
        }
        System.out.println("params11111onCancelledshareTxtFile");
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            share_intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.torletia.upclass.provider", new File(filepath)));
        } else {
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
        }
        share_intent = Intent.createChooser(share_intent, "分享");
        startActivity(share_intent);
    }


    /**
     * Requires non-blank text; with the box checked the log zip goes along, otherwise only the
     * form fields are posted.
     */
    public void submit() {
        if (TextUtils.isEmpty(suggestion_et.getText().toString().trim())) {
            ToastUtils.show(this, "请输入内容");
            return;
        }
        if (upload_log_cb.isChecked())

        {
            zipFile();
        } else

        {
            // No-log path: the same form fields as the zip upload, without the file part. The post
            // is asynchronous, so this method returns before the server answers.
            String CloudID = Account.getCurrent().getCloudId();
            final OkHttpClient client = new OkHttpClient();

            final RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("SourceID", "2")
                    .addFormDataPart("IssueTypeID", issueTypeId())
                    .addFormDataPart("AppID", "1")
                    .addFormDataPart("CloudID", CloudID)
                    .addFormDataPart("Content", suggestion_et.getText().toString().trim())
                    .build();

            Request request = new Request.Builder().url("http://" + BuildConfig.CLOUD + ":2133/api/feedback/").post(requestBody).build();
            client.newCall(request).enqueue(new Callback() {
                // Only a network failure shows a toast; onResponse gives no feedback for either
                // success or an error status.
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(LogActivity.this, "提交失败");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        response.body().string();
                    } else {
                        response.close();
                    }
                }

            });
        }
    }

    /** The first ticked issue type; "1" when none is ticked. */
    String issueTypeId() {
        // Scans in adapter order and stops at the first selected entry. If entries with IDs 3 and
        // 5 are both ticked, the result is "3".
        for (AppTypeInfo.ValueDTO type : errorAdapter.getValueDTOs()) {
            if (type.isSelected()) {
                // Concatenating with "" turns the ID into the string that the form field needs.
                return "" + type.getIssueTypeID();
            }
        }
        return "1";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
