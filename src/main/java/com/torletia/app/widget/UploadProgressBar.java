/*
 * Draws a rounded progress bar as three stacked rounded rectangles: a colored outer shape, a white
 * shape inset by 2dp, and a colored fill inset by 3dp whose width follows progress divided by
 * maxProgress. The constructors read colors, radius and border width from the FlikerProgressBar
 * attributes, then create the paints, so both exist before the first draw. setProgress does
 * nothing while isStop is true, caps the value at maxProgress and invalidates. run() is a
 * background loop that moves a flicker offset and posts redraws, and reset() clears the progress
 * and the stop flag.
 */
package com.torletia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torletia.app.R;

public class UploadProgressBar extends View implements Runnable {
	private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
	private int DEFAULT_HEIGHT_DP = 35;
	/**
	 * Divisor in both onDraw and run, so a value of zero would divide by zero.
	 */
	private float maxProgress = 100;
	private int radius;
	private int borderWidth;
	private int loadingColor;
	private int stopColor;
	private int progressColor;
	private float progress;
	private Paint pgPaint;
	private Paint bgPaint;
	private int textSize;
	private Thread thread;
	BitmapShader bitmapShader;
	private float flickerLeft;
	private Bitmap flikerBitmap;
	public boolean isStop;
	private boolean isFinish;
	public UploadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(attrs);

	}

	public UploadProgressBar(Context context) {
		this(context, null);
	}

	public UploadProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initAttrs(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FlikerProgressBar);
		try {
			loadingColor = array.getColor(R.styleable.FlikerProgressBar_loadingColor, Color.parseColor("#40c4ff"));
			stopColor = array.getColor(R.styleable.FlikerProgressBar_stopColor, Color.parseColor("#ff9800"));

			// Defaults to 20dp; getDimension returns pixels, which the cast truncates.
			radius = (int) array.getDimension(R.styleable.FlikerProgressBar_radius, dp2px(20));

			borderWidth = (int) array.getDimension(R.styleable.FlikerProgressBar_borderWidth, 1);
		} finally {
			// Recycling in finally releases the TypedArray even if reading an attribute throws.
			array.recycle();
		}
		init();
	}

	private void init() {
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setStyle(Paint.Style.FILL);

		pgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pgPaint.setStyle(Paint.Style.FILL);

	}

	private int dp2px(int dpVal) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// The cast truncates: at density 1.5, dp2px(5) is 7.5, which becomes 7.
		return (int) (dpVal * scale);
	}

	

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制背景
		drawBackGround(canvas);
	}
	private Bitmap pgBitmap;
	private Canvas pgCanvas;
	private RectF bgRectf;

	/**
	 * 绘制进度条
	 *
	 * @param canvas
	 */
	private void drawBackGround(Canvas canvas) {

		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(Color.parseColor("#53BBF9"));
		// A new RectF is made on each draw, and the white rectangle below overwrites all but an
		// outer 2dp ring of this one.
		bgRectf = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(bgRectf, radius, radius, bgPaint);
		bgPaint.setColor(Color.WHITE);
		bgRectf = new RectF(0+dp2px(2), 0+dp2px(2), getMeasuredWidth()-dp2px(2), getMeasuredHeight()-dp2px(2));
		canvas.drawRoundRect(bgRectf, radius, radius, bgPaint);
		
		pgPaint.setStyle(Paint.Style.FILL);
		pgPaint.setColor(Color.parseColor("#53BBF9"));
		// Right edge example: width 300px, density 2, progress 50 of 100 gives 300*0.5 - 6 =
		// 144px.
		RectF rectf = new RectF(0+dp2px(3), 0+dp2px(3), (getMeasuredWidth()*progress*1.0f/maxProgress-dp2px(3)), getMeasuredHeight()-dp2px(3));
		canvas.drawRoundRect(rectf, radius, radius, pgPaint);

	}

	public void setProgress(float progress) {
		if (isStop) {
			return;
		}
		// Only values at or above maxProgress are capped; smaller ones, including negatives, are
		// stored unchanged.
		if (progress < maxProgress) {
			this.progress = progress;
		} else {
			this.progress = maxProgress;
		}
		System.out.println("progress "+progress+" "+maxProgress);
		// invalidate works on the UI thread only, so this must be called there, unlike run, which
		// uses postInvalidate.
		invalidate();
	}

	

	public float getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(float maxProgress) {
		// Neither caps the stored progress again nor redraws.
		this.maxProgress = maxProgress;
	}

	@Override
	public void run() {
		// Reads flikerBitmap and thread, so both must be set before this loop starts.
		int Width = flikerBitmap.getWidth();
		try {
			while (!isStop && !thread.isInterrupted()) {
				// Every 20ms the offset moves 5dp right and wraps to minus the bitmap width once
				// it reaches the fill's right edge.
				flickerLeft += dp2px(5);

				float start = (progress / maxProgress) * getMeasuredWidth();
				if (flickerLeft >= start) {
					flickerLeft = -Width;
				}

				postInvalidate();
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		// No invalidate here, so the cleared bar shows only after the next redraw.
		this.progress = 0;
		isFinish = false;
		isStop = false;
		progressColor = loadingColor;
		// Skipped while flikerBitmap is unassigned.
		if (flikerBitmap != null) {
			flickerLeft = -flikerBitmap.getWidth();
		}
	}

	public float getProgress() {
		return progress;
	}
}
