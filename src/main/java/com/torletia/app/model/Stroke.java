/*
 * Describes one drawn stroke: its point list, its bounds both as a float array and as a RectF, and
 * its page index. It also holds the pen type, paint width and colour, and the ids of the stroke
 * and its ppt. Most fields are public, so the getters and setters are only one of two ways to
 * reach them.
 */
package com.torletia.app.model;

import android.graphics.RectF;

import java.util.ArrayList;

public class Stroke {
    /**
     * The initial list is typed for float[] entries, but the raw declaration lets setPoints or
     * direct access store any element type.
     */
    public ArrayList points = new ArrayList<float[]>();
    public String strokeId;
    public float rect[];
    /**
     * Transient, so Java serialization and Gson's default exclusion skip it; after a round trip
     * only rect carries the bounds and rectf is null.
     */
    public transient RectF rectf;
    public int pageIndex;
    private int paintWidth;
    public int penType;
    public String pptId;
    private String paintColor;

    public int getPenType() {
        return penType;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPaintWidth() {
        return paintWidth;
    }

    public void setPaintWidth(int paintWidth) {
        this.paintWidth = paintWidth;
    }

    public String getStrokeId() {
        return strokeId;
    }

    public void setStrokeId(String strokeId) {
        this.strokeId = strokeId;
    }

    public ArrayList getPoints() {
        return points;
    }

    public void setPoints(ArrayList points) {
        this.points = points;
    }

    public String getPptId() {
        return pptId;
    }

    public void setPptId(String pptid) {
        this.pptId = pptid;
    }

    public float[] getRect() {
        return rect;
    }

    public void setRect(float[] rect) {
        this.rect = rect;
    }

    public RectF getRectf() {
        return rectf;
    }

    public void setRectf(RectF rectf) {
        this.rectf = rectf;
    }

    public String getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(String paintColor) {
        this.paintColor = paintColor;
    }

    /**
     * Reads the same paintWidth field as getPaintWidth, and setPaintwidth writes what
     * setPaintWidth writes.
     */
    public int getPaintwidth() {
        return paintWidth;
    }

    public void setPaintwidth(int paintwidth) {
        this.paintWidth = paintwidth;
    }
}
