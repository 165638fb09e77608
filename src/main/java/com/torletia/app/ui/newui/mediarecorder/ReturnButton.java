/*
 * Draws a white V-shaped stroke whose size and line width follow the view's current width and
 * height. A reused Paint and Path are its only state.
 */
package com.torletia.app.ui.newui.mediarecorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 返回按钮
 */
public class ReturnButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ReturnButton(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures to the specs the parent gives, using the default View sizing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // a white downward chevron across the view
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Line width scales with the view's width: a view 100 px wide draws 5-px strokes.
        paint.setStrokeWidth(w / 20f);
        // Reset clears the last frame's points, so each draw starts from an empty path.
        path.reset();
        // For a 100×100 view, the points are (20,35), (50,65) and (80,35).
        path.moveTo(w * 0.2f, h * 0.35f);
        path.lineTo(w / 2f, h * 0.65f);
        path.lineTo(w * 0.8f, h * 0.35f);
        canvas.drawPath(path, paint);
    }

}
