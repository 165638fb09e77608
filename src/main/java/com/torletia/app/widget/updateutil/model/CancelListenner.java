package com.torletia.app.widget.updateutil.model;

/**
 * Called when the user chooses to ignore the offered version in the update dialog.
 */
public interface CancelListenner {
    void cancel();
}
