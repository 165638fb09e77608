/*
 * Callback invoked with the hex colour string tagged on the swatch that was clicked.
 */
package com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog;

public interface ColorPickerlistener {
    public void pickColor(String color);

}
