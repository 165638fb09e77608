/*
 * Draws an animated wave for each frame RenderView requests through drawFrame. The first frame
 * caches the size, 65 sample x positions mapped onto [-2, 2], and seven WaveBar shapes; later
 * frames reuse them. Each frame samples a damped, time-shifted sine into five paths: the wave, its
 * mirror and three scaled copies. It records alternating bound and peak entries, fills gradient
 * rectangles only where the wave shape is painted inside an offscreen layer, then strokes all five
 * paths and draws the bars on top.
 */
package com.torletia.app.widget.audiorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;

public class WaveView extends RenderView {

    private final Paint paint = new Paint();
    private final Path wavePath;
    private final Path mirrorWavePath;
    private final Path innerWavePath;
    private final Path midWavePath;
    private final Path outerWavePath;
    /**
     * Reused every frame; slot [0] holds an x and slot [1] either a peak height or 0 for a bound
     * between peaks.
     */
    private final float[][] peaks;
    private final RectF rect;
    private WaveBar[] bars;
    private int viewWidth;
    private int viewHeight;
    private int centerY;
    private int amplitude;
    private float[] xPositions;
    private float[] normalizedX;
    private final Xfermode xfermode;
    private final int backgroundColor;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setDither(true);
        paint.setAntiAlias(true);

        wavePath = new Path();
        mirrorWavePath = new Path();
        innerWavePath = new Path();
        midWavePath = new Path();
        outerWavePath = new Path();

        // Allocated once so drawFrame writes into fixed slots instead of allocating per frame.
        peaks = new float[9][];
        for (int i = 0; i < 9; i++) {
            peaks[i] = new float[2];
        }
        rect = new RectF();
        bars = new WaveBar[7];

        // SRC_IN keeps source pixels only where the layer already has content, which clips the
        // gradient rectangles to the white wave fills.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        backgroundColor = Color.parseColor("#0C1720");

        int fogColor = Color.argb(64, 255, 255, 255);
    }

    /**
     * The envelope (4 / (x^4 + 4))^2.5 is 1 at x = 0 and about 0.018 at x = ±2, so the wave is
     * tallest in the middle and nearly flat at the edges. The phase term repeats every 2 time
     * units.
     */
    private double waveAt(float x, float timeInSeconds) {
        // damped sine wave shifted over time
        return Math.sin(2.356194490192345 * x - Math.PI * (timeInSeconds % 2)) * Math.pow(4 / (Math.pow(x, 4) + 4), 2.5);
    }

    @Override
    protected void drawFrame(Canvas canvas, long timeInMS) {
        if (bufferInitialized) {
            bufferInitialized = false;
        }

        // A null xPositions marks the first frame; sizes come from that canvas only and are reused
        // afterwards.
        if (xPositions == null) {
            viewWidth = canvas.getWidth();
            viewHeight = canvas.getHeight();
            centerY = viewHeight >> 1;
            // Width 1080 gives an amplitude of 135, so the wave spans at most 135 pixels either
            // side of centerY.
            amplitude = viewWidth >> 3;

            // 65 points give 64 equal segments, so with width 1080 the step is 16.875 and the last
            // x equals the width. normalizedX runs from -2 at i = 0 through 0 at i = 32 to 2 at i
            // = 64.
            final int NB_POINTS = 64 + 1;
            float posDiff = viewWidth / (float) (NB_POINTS - 1);
            xPositions = new float[NB_POINTS];
            normalizedX = new float[NB_POINTS];
            for (int i = 0; i < NB_POINTS; i++) {
                xPositions[i] = i * posDiff;
                normalizedX[i] = xPositions[i] / viewWidth * 4.0f - 2.0f;
            }

            Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            glowPaint.setColor(Color.parseColor("#BF158072"));
            glowPaint.setStyle(Paint.Style.FILL);
            bars[0] = WaveBar.create(viewWidth / 3 / 4, centerY - amplitude / 3, viewWidth / 8, centerY + amplitude / 3, glowPaint);
            bars[1] = WaveBar.create(viewWidth / 4, centerY - amplitude / 5, viewWidth / 4 + 20, centerY + amplitude / 5, glowPaint);
            bars[2] = WaveBar.create(viewWidth / 3, centerY - amplitude / 3 / 8, viewWidth / 3 + 5, centerY + amplitude / 2, glowPaint);
            bars[3] = WaveBar.create(viewWidth / 2, centerY - amplitude / 5, viewWidth / 9 * 5, centerY + amplitude / 3 * 2, glowPaint);
            bars[4] = WaveBar.create(viewWidth / 3 * 2, centerY, viewWidth / 4 * 3, centerY + amplitude / 3 * 2, glowPaint);
            bars[5] = WaveBar.create(viewWidth / 6 * 5, centerY - amplitude / 4, viewWidth / 8 * 7, centerY, glowPaint);
            bars[6] = WaveBar.create(viewWidth / 9 * 8, centerY - amplitude / 2, viewWidth / 11 * 10, centerY + amplitude / 3 * 2, glowPaint);

        }

        // Clear the screen
        canvas.drawColor(backgroundColor);

        // rewind clears the previous frame's segments but keeps the paths' storage for reuse.
        wavePath.rewind();
        mirrorWavePath.rewind();
        innerWavePath.rewind();
        midWavePath.rewind();
        outerWavePath.rewind();

        wavePath.moveTo(0, centerY);
        mirrorWavePath.moveTo(0, centerY);
        innerWavePath.moveTo(0, centerY);
        midWavePath.moveTo(0, centerY);
        outerWavePath.moveTo(0, centerY);

        // Dividing by 500 makes the 2-unit phase cycle in waveAt repeat every 1000 ms.
        final float timeStep = timeInMS / 500.0f;

        // y is the current sample, y1 the next and lastY the previous; the values shift along at
        // the bottom of the loop, so each sample is computed once.
        float y = (float) (amplitude * waveAt(normalizedX[0], timeStep));
        float y1;
        float y2;

        float pY;
        float lastY = 0;

        int peakCnt = 0;
        int isPeak = 0;

        for (int i = 0, len = xPositions.length; i < len; i++) {
            float x = xPositions[i];
            y1 = 0;

            // The last point has no successor, so y1 stays 0 there.
            if (i < len - 1) {
                y1 = (float) (amplitude * waveAt(normalizedX[i + 1], timeStep));
            }
            y2 = centerY + y;
            wavePath.lineTo(x, y2);

            y2 = centerY - y;
            mirrorWavePath.lineTo(x, y2);

            // Offsets of y/5, y/2 and -y/4 give three flatter copies around the centre line.
            innerWavePath.lineTo(x, y / 5 + centerY);
            midWavePath.lineTo(x, y / 2 + centerY);
            outerWavePath.lineTo(x, centerY - y / 4);

            pY = Math.abs(y); // 当前值
            final float preY = Math.abs(lastY); // 前一个
            final float nextY = Math.abs(y1);

            // The first and last points, and a local minimum of |y| after a peak, record a bound
            // with height 0. A local maximum of |y| after a bound records a peak with its signed
            // y. The entries therefore alternate bound, peak, bound.
            if (i == 0 || i == len - 1 || (isPeak == 1 && pY < preY && pY < nextY)) {
                float[] peak = peaks[peakCnt++];
                peak[0] = x;
                peak[1] = 0;
                isPeak = 0;
            } else if (isPeak == 0 && pY > preY && pY > nextY) {
                float[] peak = peaks[peakCnt++];
                peak[0] = x;
                peak[1] = y;
                isPeak = 1;
            }

            lastY = y;
            y = y1;
        }

        wavePath.lineTo(viewWidth, centerY);
        mirrorWavePath.lineTo(viewWidth, centerY);
        innerWavePath.lineTo(viewWidth, centerY);
        midWavePath.lineTo(viewWidth, centerY);
        outerWavePath.lineTo(viewWidth, centerY);

        // The offscreen layer lets the SRC_IN gradients combine only with the white fills drawn in
        // it, not with the background.
        int count = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);
        canvas.drawPath(wavePath, paint);
        canvas.drawPath(mirrorWavePath, paint);

        paint.setColor(Color.parseColor("#CC10386A"));
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);

        // Each step pairs two neighbouring bounds with the peak between them, making a rectangle
        // from bound to bound that spans ±peak height around centerY.
        for (int i = 2; i < peakCnt; i += 2) {
            final float x1 = peaks[i - 2][0];
            final float peakY = peaks[i - 1][1];
            final float x2 = peaks[i][0];
            final Shader shader = new LinearGradient(0, centerY + peakY, 0, centerY - peakY,
                    Color.parseColor("#CC10386A"), Color.parseColor("#CC244450"), Shader.TileMode.CLAMP);
            paint.setShader(shader);
            rect.set(x1, centerY + peakY, x2, centerY - peakY);
            canvas.drawRect(rect, paint);
        }
        // Clearing the shader and xfermode before restoring lets the strokes below draw normally
        // over the composited layer.
        paint.setShader(null);
        paint.setXfermode(null);
        canvas.restoreToCount(count);

        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#CC10386A"));
        canvas.drawPath(wavePath, paint); // 波峰线

        paint.setColor(Color.parseColor("#CC0DA9A0"));
        canvas.drawPath(mirrorWavePath, paint); // 波谷线

        paint.setColor(Color.parseColor("#CC244450"));
        canvas.drawPath(innerWavePath, paint); // 波峰线

        paint.setColor(Color.parseColor("#CC2C677A"));
        canvas.drawPath(midWavePath, paint); // 波峰线

        paint.setColor(Color.parseColor("#CC2E6A7C"));
        canvas.drawPath(outerWavePath, paint);

        // The bars are painted last, over every stroked path.
        for (WaveBar waveBar : bars) {
            waveBar.draw(canvas);
            waveBar.draw(canvas);
        }
    }
}
