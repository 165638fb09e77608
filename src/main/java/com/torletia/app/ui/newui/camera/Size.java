package com.torletia.app.ui.newui.camera;

/**
 * An immutable width x height pair; ordered by area so that a SortedSet of sizes runs from the
 * smallest to the largest.
 */
public class Size implements Comparable<Size> {

    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int compareTo(Size another) {
        long area = (long) mWidth * mHeight;
        long otherArea = (long) another.mWidth * another.mHeight;
        if (area != otherArea) {
            return area < otherArea ? -1 : 1;
        }
        return mWidth - another.mWidth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Size)) {
            return false;
        }
        Size size = (Size) o;
        return mWidth == size.mWidth && mHeight == size.mHeight;
    }

    @Override
    public int hashCode() {
        return 31 * mWidth + mHeight;
    }
}
