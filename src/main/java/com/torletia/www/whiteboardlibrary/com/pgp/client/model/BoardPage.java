package com.torletia.www.whiteboardlibrary.com.pgp.client.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A whiteboard page under the names the whiteboard screen uses; the state is Page's: mode = flag,
 * selection = tempstrokes, scroll offset = intx/inty, background image = imageBitmap with
 * bgLayoutType as its fit mode ("Stretch", "Tile", "Original", "Adaptive").
 */
public class BoardPage extends Page {

    /** Page name of a single-page (.wb) file, so the same page loaded again replaces this one. */
    public String name;
    /** "#RRGGBB" page colour; null draws white. */
    public String backgroundColor;
    /** Pattern tiled over the page under the background image. */
    public Bitmap tileBitmap;

    public int getPageWidth() {
        return getWidth();
    }

    public int getPageHeight() {
        return getHeight();
    }

    public float getScrollX() {
        return getIntx();
    }

    public void setScrollX(float scrollX) {
        setIntx(scrollX);
    }

    public float getScrollY() {
        return getInty();
    }

    public void setScrollY(float scrollY) {
        setInty(scrollY);
    }

    public int getMode() {
        return getflag();
    }

    public void setMode(int mode) {
        setflag(mode);
    }

    public List<Stroke> getSelected() {
        return getTempStrokes();
    }

    public Stroke findStrokeAt(float x, float y) {
        return getNearStroke(x, y, 0);
    }

    public Bitmap getBackgroundImage() {
        return getImageBitmap();
    }

    public String getFitMode() {
        return getBgLayoutType();
    }

    public Bitmap getGridBitmap() {
        return tileBitmap;
    }

    /** Drops selection, mode, scroll offset and background, before the page is read again. */
    public void reset() {
        getSelected().clear();
        setMode(0);
        setScrollX(0);
        setScrollY(0);
        removebackimage();
        backgroundColor = null;
        tileBitmap = null;
    }
}
