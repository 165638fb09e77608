package com.torletia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torletia.app.R;

/**
 * Rounded progress bar (same drawing as UploadProgressBar): a coloured frame, a white inside and
 * the filled part. The colour is loadingColor while loading and stopColor once the maximum is
 * reached; the percentage can be drawn in the middle.
 */
public class FlikerProgressBar extends View {
    private float maxProgress = 100;
    private float progress;
    private int radius;
    private int borderWidth;
    private int loadingColor;
    private int stopColor;
    private boolean isdrawText = true;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlikerProgressBar);
        try {
            loadingColor = array.getColor(R.styleable.FlikerProgressBar_loadingColor, Color.parseColor("#40c4ff"));
            stopColor = array.getColor(R.styleable.FlikerProgressBar_stopColor, Color.parseColor("#ff9800"));
            radius = (int) array.getDimension(R.styleable.FlikerProgressBar_radius, dp2px(20));
            borderWidth = (int) array.getDimension(R.styleable.FlikerProgressBar_borderWidth, dp2px(2));
        } finally {
            array.recycle();
        }
        bgPaint.setStyle(Paint.Style.FILL);
        pgPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private int dp2px(int dpVal) {
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int color = isFinish() ? stopColor : loadingColor;

        bgPaint.setColor(color);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, bgPaint);
        bgPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth), radius, radius, bgPaint);

        float right = width * progress / maxProgress - borderWidth - 1;
        if (right > borderWidth + 1) {
            pgPaint.setColor(color);
            canvas.drawRoundRect(new RectF(borderWidth + 1, borderWidth + 1, right, height - borderWidth - 1), radius, radius, pgPaint);
        }

        if (isdrawText) {
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(height * 0.6f);
            String text = (int) (progress * 100 / maxProgress) + "%";
            float y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, width / 2f, y, textPaint);
        }
    }

    public void setLoadingColor(int loadingColor) {
        this.loadingColor = loadingColor;
        invalidate();
    }

    public void setStopColor(int stopColor) {
        this.stopColor = stopColor;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setIsdrawText(boolean isdrawText) {
        this.isdrawText = isdrawText;
        invalidate();
    }

    /** A maximum of 0 or less is taken as 1 so the bar never divides by zero. */
    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress > 0 ? maxProgress : 1;
        invalidate();
    }

    /** Kept between 0 and the maximum. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    /** One step more, e.g. one more page received. */
    public void addProgress() {
        setProgress(progress + 1);
    }

    public boolean isFinish() {
        return progress >= maxProgress;
    }
}
