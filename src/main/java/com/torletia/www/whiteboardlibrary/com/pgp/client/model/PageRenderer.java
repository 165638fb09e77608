package com.torletia.www.whiteboardlibrary.com.pgp.client.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * DrawShape under the whiteboard screen's name.
 */
public class PageRenderer extends DrawShape {

    public void drawStrokes(List<Stroke> strokes, Paint strokePaint, Canvas canvas, float scrollx, float scrolly) {
        drawstrokes(strokes, strokePaint, canvas, scrollx, scrolly);
    }
}
