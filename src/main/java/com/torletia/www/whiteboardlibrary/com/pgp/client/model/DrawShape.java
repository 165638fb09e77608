/*
 * Renders lists of strokes onto a canvas as anti-aliased polylines shifted by the scroll offset.
 * drawstrokes gives each stroke its own copy of the paint with that stroke's width and colour, may
 * rotate the canvas, and then hands off to drawStroke. drawStroke builds the path and applies its
 * own rotation. An exception from one stroke is caught and the canvas is unwound, so the remaining
 * strokes still draw.
 */
package com.torletia.www.whiteboardlibrary.com.pgp.client.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public class DrawShape {


    /**
     * Strips '#' and parses the rest as hex, so "#FF0000" becomes 0x00FF0000. A six-digit string
     * leaves the top (alpha) byte at zero, while an eight-digit string puts its first byte there.
     */
    private static int getColorFormString(String colorString) {
        return (int)Long.parseLong(colorString.replaceAll("#",""), 16);
    }
    public void drawstrokes(List<Stroke> strokes,Paint strokePaint,Canvas canvas, float scrollx,float scrolly) {
        for (Stroke stroke : strokes) {
            // The save count is recorded before save so the catch can unwind any save left open
            // when an exception interrupts the stroke.
            int saveCount = canvas.getSaveCount();
            try {
                Paint copyPaint=new Paint(strokePaint);
                copyPaint.setStrokeWidth(Float.parseFloat(stroke.GetStrokenSize()));
                copyPaint.setColor(getColorFormString(stroke.getColor()));
                canvas.save();
                // When temp holds exactly four values, the canvas is rotated about their midpoint.
                // drawStroke then rotates again about the rec midpoint, so the two rotations add
                // together.
                if (stroke.gettemp() != null && stroke.gettemp().size() == 4) {
                    canvas.rotate((float)stroke.getRotateAngle(),
                            (stroke.gettemp().get(0)+stroke.gettemp().get(2))/2-scrollx,
                            (stroke.gettemp().get(1)+stroke.gettemp().get(3))/2-scrolly);
                }
                copyPaint.setStyle(Paint.Style.STROKE);
                drawStroke(copyPaint, canvas, scrollx, scrolly,  stroke);
                canvas.restore();
            } catch (Exception e) {
                canvas.restoreToCount(saveCount);
                e.printStackTrace();
            }
        }
    }
    /**
     * The path is a flat list of x,y pairs; an odd count makes get(i+1) throw, which drawstrokes
     * catches. rec needs four values: rec [100,200,300,400] with scroll (50,0) gives a pivot at
     * (150,300).
     */
    private void drawStroke(Paint strokePaint,Canvas canvas, float scrollx,float scrolly, Stroke stroke) {
        // 实现绘制
        if (stroke.getPath().size() >= 2) {
            Path path = new Path();
            path.moveTo(stroke.getPath().get(0)-scrollx, stroke.getPath().get(1)-scrolly);
            for (int i = 2; i < stroke.getPath().size(); i+=2) {
                path.lineTo(stroke.getPath().get(i)-scrollx, stroke.getPath().get(i+1)-scrolly);
            }
            strokePaint.setAntiAlias(true);
            int saveCount = canvas.save();
            canvas.rotate((float)stroke.getRotateAngle(),
                    (stroke.getRec().get(0)+stroke.getRec().get(2))/2-scrollx,
                    (stroke.getRec().get(1)+stroke.getRec().get(3))/2-scrolly);
            canvas.drawPath(path, strokePaint);
            canvas.restoreToCount(saveCount);
        }
    }
}
