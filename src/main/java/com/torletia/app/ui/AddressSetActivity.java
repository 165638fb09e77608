package com.torletia.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torletia.app.R;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.utils.ToastUtils;
import com.torletia.commonlib.log.Mylog;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Manual PC address entry: the typed IPv4 address (and optional port) is connected over SignalR
 * like a discovered PC, then the screen closes.
 */
public class AddressSetActivity extends BaseActivity {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private EditText et_ip;
    private EditText et_port;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_set);
        initToolBar(findViewById(R.id.toolbar), true, getString(R.string.scr4_address_title));
        setTitle("");
        et_ip = (EditText) findViewById(R.id.et_ip);
        et_port = (EditText) findViewById(R.id.et_port);
        findViewById(R.id.tv_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
    }

    private void connect() {
        String ip = et_ip.getText().toString().trim();
        String portText = et_port.getText().toString().trim();
        if (TextUtils.isEmpty(ip)) {
            ToastUtils.show(this, "请输入ip");
            return;
        }
        if (!IPV4.matcher(ip).matches()) {
            ToastUtils.show(this, "请输入正确的ip地址");
            return;
        }
        int port = 0;
        if (!TextUtils.isEmpty(portText)) {
            try {
                port = Integer.parseInt(portText);
            } catch (NumberFormatException e) {
                port = -1;
            }
            if (port <= 0 || port > 65535) {
                ToastUtils.show(this, "请输入正确的端口");
                return;
            }
        }
        // Like a scanned code without a port: port 0 makes the SignalR client use its default. A
        // typed address has no mid of its own, so it gets a fresh one; the name falls back to the ip.
        ConnectedPc pc = new ConnectedPc();
        pc.setIp(ip);
        pc.setMid(UUID.randomUUID().toString());
        if (port > 0) {
            pc.setPort(port);
        }
        pc.setLocalData(false);
        Mylog.log("手动输入地址连接电脑 " + ip + ":" + port);
        SignalaManager.setConnectType(ConnectType.SIGNALA);
        SignalaManager.connect(pc, "");
        finish();
    }
}
