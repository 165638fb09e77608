/*
 * Callback invoked with the thickness value tagged on the line row that was clicked.
 */
package com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog;

public interface LinePickerlistener {
    public void pickLine(Integer lw);
}
