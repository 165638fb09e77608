/*
 * Draws a red bar from the left edge, filling the view's height, whose length is progress out of
 * 15000 of the view's width. setProgress stores the value and asks for a redraw; onDraw reads the
 * current measured width and recomputes the bar's end.
 */
package com.torletia.app.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    private ObjectAnimator animator;
    private Paint paint;
    /**
     * Taken from the last onDraw; it stays 0 until the first draw.
     */
    int width;
    private float right;
    private float progress;

    public ProgressView(Context context) {
        super(context);
        initView();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width is refreshed while drawing, and the bar length is recomputed from the stored
        // progress so it always matches the current width.
        width = getMeasuredWidth();
        // Float division: progress 7500 on a 300px-wide view gives 150. Values above 15000 put the
        // end past the right edge.
        right = progress/15000 * width;
        paint.setAntiAlias(true);

        //设置画笔颜色
        paint.setColor(Color.RED);

        paint.setStyle(Paint.Style.FILL);
        //设置画笔宽度
        paint.setStrokeWidth(1.0f);

        RectF rectF = new RectF(0, 0, right, getHeight());
        canvas.drawRect(rectF, paint);
    }




    public void setProgress(float progress) {
        this.progress = progress;
        // Uses the width from the last draw; onDraw recomputes it anyway, so invalidate is what
        // actually updates the screen.
        right = progress/15000 * width;
        invalidate();
    }
}
