/*
 * Draws a round button of a fixed pixel size, chosen by type. Type 1 is a light-grey disc with a
 * black U-turn stroke that ends in a filled arrowhead pointing left. Type 2 is a white disc with a
 * green check-mark outline, and any other type draws nothing. All geometry comes from the size
 * passed to the constructor.
 */
package com.torletia.app.ui.newui.mediarecorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * 小类型按钮
 */
public class TypeButton extends View {

    private int buttonType;
    private int buttonSize;
    private Paint paint;
    private float radius;
    private float centerX;
    private float centerY;
    private Path path;
private float strokeWidth;
private float arcRadius;
    private RectF arcBounds;

    /**
     * The centre sits at (size/2, size/2), so the disc fills the square view. For size 120: radius
     * 60, centre (60,60), stroke width 2.4 and arcRadius 10.
     */
    public TypeButton(Context context, int type, int size) {
        super(context);
                this.buttonType = type;
        this.buttonSize = size;
        radius = size / 2f;
        centerX = radius;
        centerY = radius;
        paint = new Paint();
        path = new Path();
        strokeWidth = buttonSize / 50f;
        arcRadius = buttonSize / 12f;
        // Bounds of a circle of radius arcRadius centred at (centerX + arcRadius, centerY); for
        // size 120 that is (60,50)-(80,70).
        arcBounds = new RectF(centerX, centerY - arcRadius, centerX + arcRadius * 2, centerY + arcRadius);
    }

    /**
     * This constructor leaves buttonType and buttonSize at 0, so the view measures 0×0 and onDraw
     * draws nothing.
     */
    public TypeButton(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画内圆
        if (buttonType == 1) {
            paint.setAntiAlias(true);
            paint.setColor(0xEEDCDCDC);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);

            paint.setColor(Color.BLACK);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            path.moveTo(centerX - arcRadius / 7f, centerY + arcRadius);
            path.lineTo(centerX + arcRadius, centerY + arcRadius);
            // Sweeps from 90° (the bottom of the arc circle) by -180° through its right side to
            // the top. For size 120 the stroke runs from (58.6,70) to (70,70), around to (70,50),
            // then on to (50,50).
            path.arcTo(arcBounds, 90, -180);
            path.lineTo(centerX - arcRadius, centerY - arcRadius);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            path.reset();
            // Arrowhead at the end of the stroke: for size 120 the points are (50,45), (50,55.7)
            // and (44,50), so it points left.
            path.moveTo(centerX - arcRadius, (float) (centerY - arcRadius * 1.5));
            path.lineTo(centerX - arcRadius, (float) (centerY - arcRadius / 2.3));
            path.lineTo((float) (centerX - arcRadius * 1.6), centerY - arcRadius);
            path.close();
            canvas.drawPath(path, paint);


        }
        if (buttonType == 2) {
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.setAntiAlias(true);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF00CC00);
            paint.setStrokeWidth(strokeWidth);
            // For size 120 the outline runs through (40,60), (54.3,75.6), (90,45.9) and
            // (54.3,72.8), then closes back to the start.
            path.moveTo(centerX - buttonSize / 6f, centerY);
            path.lineTo(centerX - buttonSize / 21.2f, centerY + buttonSize / 7.7f);
            path.lineTo(centerX + buttonSize / 4f, centerY - buttonSize / 8.5f);
            path.lineTo(centerX - buttonSize / 21.2f, centerY + buttonSize / 9.4f);
            path.close();
            canvas.drawPath(path, paint);

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is always measured as a square of buttonSize, whatever specs the parent gives.
        setMeasuredDimension(buttonSize, buttonSize);
    }


}
