/*
 * Turns the phone into a touchpad and mouse for the remote side. It starts the socket connection
 * when created. The MousePanel view is given a DPI value worked out from the seek bar. The left
 * and right button views send press and release packets through the base class's send helper.
 * Connection messages forwarded by the base handler hide the progress dialog or offer exit or
 * reconnect.
 */
package com.torletia.app.ui.socket;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.torletia.app.R;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.widget.ConfirmDialog;
import com.pelleren.mousepanel.view.MousePanel;
import com.pelleren.utrl.ReHandleMessage;
import com.pelleren.utrl.Socket_Utril;

/**
 * Gets socket messages through HandlerMessage after the base handler.
 */
public class Activity_MousePanel_library extends Activity_Event_library implements ReHandleMessage,View.OnTouchListener {

    MousePanel touchpanel;
    View view_left, view_right;
    boolean doubleclick = false;
    /**
     * Holds the latest packet built in onTouch; it is only used to send straight away.
     */
    byte[] body;
    SeekBar seekbar; // 设置光标移动的速度
    /**
     * Upper bound of the DPI range; the seek bar position is subtracted from it.
     */
    private final int SeekMax = 100000; // 用于设置光标的速度

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registered before super.onCreate installs the socket handler, so early connection
        // messages are forwarded here.
        setRehandleMessage(this);

        super.onCreate(savedInstanceState);
        setRehandleMessage(this);
        // Shows "connecting" and starts the socket. The result arrives as message 1, 2 or 19
        // below.
        createConnect();
        setContentView(R.layout.activity_mousepanel_library);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setRehandleMessage(null);
    }

    private void init() {
        initback();
        touchpanel = (MousePanel) findViewById(R.id.activity_touchpanel);
        view_left = findViewById(R.id.activity_mousepanel_left);
        view_right = findViewById(R.id.activity_mousepanel_ringht);
        seekbar =(SeekBar) findViewById(R.id.activity_mousepanelr_seekbar);
        view_left.setOnTouchListener(this);
        view_right.setOnTouchListener(this);

        // Starting value, replaced as soon as setProgress below fires the listener.
        touchpanel.setDPI(SeekMax);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverts the bar: progress 41000 gives dpi 100000-41000=59000, and progress 0
                // gives 100000.
                int dpi = (SeekMax - progress);
                touchpanel.setDPI(dpi);
                System.out.println("onProgressChanged progress:" + progress + " dpi:" + dpi);
            }
        });
        // The listener is already set, so this call reaches onProgressChanged. The value is
        // clamped to the bar's max from the layout.
        seekbar.setProgress(41000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any view other than the left one counts as the right button.
                if (v.getId() == view_left.getId()) {
                    touchpanel.setMouse_Left(1);
                    body = Socket_Utril.click(1, 0, 0, 1, 0, 0, 0, 0);
                    SendBodyBySocketClient_Control(body, 1);
                } else {
                    touchpanel.setMouse_Right(1);
                    body = Socket_Utril.click(1, 0, 0, 0, 0, 1, 0, 0);
                    SendBodyBySocketClient_Control(body, 1);
                }
                break;

            // UP and CANCEL both clear both buttons and send an all-zero button packet, so a
            // cancelled touch does not leave a button held.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchpanel.setMouse_Left(0);
                touchpanel.setMouse_Right(0);
                body = Socket_Utril.click(1, 0, 0, 0, 0, 0, 0, 0);
                SendBodyBySocketClient_Control(body, 1);
                break;
        }
        // Consuming DOWN is what makes UP and CANCEL reach this listener.
        return true;
    }

    @Override
    public void HandlerMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                Mylog.log("远程控制：连接成功");
                hide();
            }
            break;
            case 2: {
                hide();
                ShowCommonDailog("请检查pc端课堂助手是否开启", "退出", "重新连接", new ConfirmDialog.Callback() {
                    @Override
                    public void callback(int type) {
                        if (type == 1) {
                            finish();
                        } else {
                            createConnect();
                        }
                    }
                });
            }
            break;
            // The base handler has already shown its own dialog for 19. This call replaces it, and
            // here the reconnect always uses createConnect.
            case 19: {
                hide();
                ShowCommonDailog("其他设备已连接", "退出", "重新连接", new ConfirmDialog.Callback() {
                    @Override
                    public void callback(int type) {
                        if (type == 1) {
                            finish();
                        } else {
                            createConnect();
                        }
                    }
                });
            }
            break;
        }

    }
}
