package com.torletia.app.ui.newui.camera;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Camera sizes grouped by their aspect ratio, each group sorted from the smallest to the largest.
 */
public class SizeMap {

    private final Map<AspectRatio, SortedSet<Size>> mRatios = new HashMap<>();

    /**
     * Files the size under its own reduced ratio; returns false when it was already there.
     */
    public boolean add(Size size) {
        AspectRatio ratio = AspectRatio.of(size.getWidth(), size.getHeight());
        SortedSet<Size> sizes = mRatios.get(ratio);
        if (sizes == null) {
            sizes = new TreeSet<>();
            mRatios.put(ratio, sizes);
        }
        return sizes.add(size);
    }

    /**
     * The sizes with exactly this ratio; an empty set when the camera has none.
     */
    public SortedSet<Size> sizes(AspectRatio ratio) {
        SortedSet<Size> sizes = mRatios.get(ratio);
        return sizes != null ? sizes : new TreeSet<Size>();
    }

    public void clear() {
        mRatios.clear();
    }
}
