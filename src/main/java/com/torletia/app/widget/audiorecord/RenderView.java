package com.torletia.app.widget.audiorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws an animation frame by frame: while running, each frame is drawn by
 * drawFrame with the running time in ms and the next one is scheduled. Stopped, the last
 * frame stays. bufferInitialized is set whenever the view gets a new size.
 */
public abstract class RenderView extends View {

    protected boolean bufferInitialized;

    private boolean running;
    /** Running time gathered before the current run. */
    private long elapsed;
    /** When the current run began (elapsedRealtime). */
    private long runStart;

    public RenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void drawFrame(Canvas canvas, long timeInMS);

    public void setRunning(boolean running) {
        if (this.running == running) {
            return;
        }
        if (running) {
            runStart = SystemClock.elapsedRealtime();
        } else {
            elapsed += SystemClock.elapsedRealtime() - runStart;
        }
        this.running = running;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bufferInitialized = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        long time = running ? elapsed + SystemClock.elapsedRealtime() - runStart : elapsed;
        drawFrame(canvas, time);
        if (running) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setRunning(false);
        super.onDetachedFromWindow();
    }
}
