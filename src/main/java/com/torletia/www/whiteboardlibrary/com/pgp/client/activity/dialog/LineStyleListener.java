package com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog;

/**
 * LinePickerlistener under the whiteboard screen's name: gets the picked line width in pixels.
 */
public interface LineStyleListener extends LinePickerlistener {
    void onLineStyleSelected(Integer lineStyle);

    @Override
    default void pickLine(Integer lw) {
        onLineStyleSelected(lw);
    }
}
