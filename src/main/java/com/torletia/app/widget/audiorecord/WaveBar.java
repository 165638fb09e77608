package com.torletia.app.widget.audiorecord;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** One fixed glow bar of WaveView: a rectangle filled with its paint. */
public class WaveBar {

    private final RectF rect;
    private final Paint paint;

    private WaveBar(RectF rect, Paint paint) {
        this.rect = rect;
        this.paint = paint;
    }

    public static WaveBar create(int left, int top, int right, int bottom, Paint paint) {
        return new WaveBar(new RectF(left, top, right, bottom), paint);
    }

    public void draw(Canvas canvas) {
        canvas.drawRect(rect, paint);
    }
}
