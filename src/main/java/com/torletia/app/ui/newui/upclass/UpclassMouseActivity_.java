/*
 * Turns a screen into a remote mouse: two button views send press and release packets over the
 * control socket, a touch panel gets its sensitivity from a selector, and connection status
 * messages are answered with dialogs. The activity registers itself as the message handler, opens
 * the connection in onCreate and clears the handler in onDestroy. In the failure dialogs, choice 1
 * closes the screen and any other choice opens the connection again.
 */
package com.torletia.app.ui.newui.upclass;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletia.app.R;
import com.torletia.app.ui.socket.Activity_Event_library;
import com.torletia.app.widget.view.MouseSensitivityView;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.widget.ConfirmDialog;
import com.pelleren.mousepanel.view.MousePanel;
import com.pelleren.utrl.ReHandleMessage;
import com.pelleren.utrl.Socket_Utril;

public class UpclassMouseActivity_ extends Activity_Event_library implements  ReHandleMessage,View.OnTouchListener{
    /*
         * 功能:  遥控鼠标
         */
    MousePanel touchpanel;
    MouseSensitivityView msv;
    /**
     * Upper bound of the sensitivity value; the selector index is subtracted from it in steps of
     * 9111.
     */
    private final int SeekMax=100000;/*灵敏度最大值*/
    /*鼠标左右点击事件*/
    View view_left,view_right;
    byte[] body;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRehandleMessage(this);
        super.onCreate(savedInstanceState);
        setRehandleMessage(this);
        createConnect();
        setContentView(R.layout.activity_upclass_mousepanel);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setRehandleMessage(null);
    }

    private void init() {
        initback();
        touchpanel=findViewById(R.id.activity_touchpanel);
        view_left=findViewById(R.id.activity_mousepanel_left);
        view_right=findViewById(R.id.activity_mousepanel_ringht);
        TextView textView =findViewById(R.id.mytitle);
        if(textView!=null){
            textView.setText("灵敏度");
        }
        ImageView back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        msv=findViewById(R.id.msv);
        view_left.setOnTouchListener(this);
        view_right.setOnTouchListener(this);
        msv.setSelectIndex(5);
        // Starts at index 5, which gives 100000 - 5*9111 = 54445.
        touchpanel.setDPI(SeekMax - msv.getSelectIndex() * 9111);
        // Recomputes with the same formula on every index change, so index 10 gives 8890; a higher
        // index gives a smaller value.
        msv.setIndexChangeListener(new MouseSensitivityView.IndexChangeListener() {
            @Override
            public void indexChange(Integer IndexResult) {
                int dpi=SeekMax-IndexResult*9111;
                touchpanel.setDPI(dpi);
            }
        });
    }

    boolean doubleclick=false;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN)
        {
            // Only the two button views have this listener, so any view other than the left one is
            // treated as the right button.
            if(view.getId()==view_left.getId()){
                touchpanel.setMouse_Left(1);
                // The left and right press packets differ only in the fourth versus the sixth
                // argument; the release packet below sets neither.
                body = Socket_Utril.click(1, 0, 0, 1, 0, 0, 0, 0);
                SendBodyBySocketClient_Control(body, 1);
            }else{
                touchpanel.setMouse_Right(1);
                body = Socket_Utril.click(1, 0, 0, 0, 0, 1, 0, 0);
                SendBodyBySocketClient_Control(body, 1);
            }

        }else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
            // Release or cancel clears both buttons at once, whichever view was touched.
            touchpanel.setMouse_Left(0);
            touchpanel.setMouse_Right(0);
            body = Socket_Utril.click(1, 0, 0, 0, 0, 0, 0, 0);
            SendBodyBySocketClient_Control(body, 1);
        }
        // Consuming every event keeps later events of the gesture, including the release, coming
        // to this listener.
        return true;
    }

    @Override
    public void HandlerMessage(Message msg) {
        // Codes other than 1, 2 and 19 are ignored.
        switch (msg.what) {
            case 1: // connected
                Mylog.log("远程控制：连接成功");
                hide();
                break;
            case 2: // connection failed
                hide();
                ShowCommonDailog("请检查pc端课堂助手是否开启", "退出", "重新连接", new ConfirmDialog.Callback() {
                    @Override
                    public void callback(int index) {
                        if (index == 1) {
                            finish();
                        } else {
                            createConnect();
                        }
                    }
                });
                break;
            case 19: // another device took over the connection
                hide();
                ShowCommonDailog("其他设备已连接", "退出", "重新连接", new ConfirmDialog.Callback() {
                    @Override
                    public void callback(int index) {
                        if (index == 1) {
                            finish();
                        } else {
                            createConnect();
                        }
                    }
                });
                break;

        }
    }
}
