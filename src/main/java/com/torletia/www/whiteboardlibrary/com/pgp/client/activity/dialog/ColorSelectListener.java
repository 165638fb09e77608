package com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog;

/**
 * ColorPickerlistener under the whiteboard screen's name: gets the picked "#RRGGBB" colour.
 */
public interface ColorSelectListener extends ColorPickerlistener {
    void onColorSelected(String color);

    @Override
    default void pickColor(String color) {
        onColorSelected(color);
    }
}
