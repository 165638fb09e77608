package com.pelleren.h264.decord;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pelleren.communication.protocal.SocketNio_Control;
import com.pelleren.utrl.Socket_Utril;
import com.torletia.commonlib.log.Mylog;

/**
 * 远程控制画面上的手势转成 PC 鼠标操作（控制字节 1 的 15 字节包，action 0 = 绝对位置，坐标按画面宽高归一化）：
 * 单击 = 在该点按下左键，拖动 = 按住左键移动，长按 = 在该点按下右键。
 * 抬起时 Activity_Decoder_library 自己在抬起点发送松开全部按键的包，按下与松开合成一次点击/拖放。
 */
public class MyGestureListener implements GestureDetector.OnGestureListener {

    private final float width, height;
    private boolean dragging;

    public MyGestureListener(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        dragging = false;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        send(e.getX(), e.getY(), 1, 0);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!dragging && e1 != null) {
            // 拖动从按下的位置开始
            send(e1.getX(), e1.getY(), 1, 0);
        }
        dragging = true;
        send(e2.getX(), e2.getY(), 1, 0);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        send(e.getX(), e.getY(), 0, 1);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private void send(float x, float y, int left, int right) {
        SocketNio_Control control = SocketNio_Control.GetInstance();
        if (control == null) {
            Mylog.log("远程控制：未连接，手势未发送");
            return;
        }
        control.SendControlByte(Socket_Utril.click(0, x / width, y / height, left, 0, right, 0, 0), 1);
    }
}
