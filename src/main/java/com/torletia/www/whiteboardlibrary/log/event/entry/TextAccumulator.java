package com.torletia.www.whiteboardlibrary.log.event.entry;

import com.torletia.www.whiteboardlibrary.com.pgp.client.model.StrokeType;
import com.torletia.www.whiteboardlibrary.com.starc.log.StrokeUtil;

/**
 * StrokeUtil under the whiteboard screen's names: append counts a StrokeType (or its number, as
 * Stroke.getType() gives it; 0 and null count nothing), build gives the "-涂鸦*3-" summary.
 */
public class TextAccumulator extends StrokeUtil {

    public TextAccumulator append(Object item) {
        if (item instanceof Integer && (Integer) item > 0 && (Integer) item <= StrokeType.values().length) {
            item = StrokeType.values()[(Integer) item - 1];
        }
        if (item instanceof StrokeType) {
            countStrokeType((StrokeType) item);
        }
        return this;
    }

    public String build() {
        return countStrokeTypeText();
    }
}
