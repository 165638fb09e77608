package com.pelleren.h264.decord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 远程控制画面：Decoder_H264 把 PC 的屏幕解码到它的 Surface 上（布局 id surfaceView1）。
 */
public class CustomSurfaceView extends SurfaceView {

    public CustomSurfaceView(Context context) {
        super(context);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
