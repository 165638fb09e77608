package com.torletia.app.ui.newui.mediarecorder;

/**
 * The result buttons of CaptureLayout: cancel, and confirm, which calls onSave. Screens override
 * onSave, or onTypeLitener (the same confirm under its other name).
 */
public interface TypeListener {
    void cancel();

    default void onSave() {
        onTypeLitener();
    }

    default void onTypeLitener() {
    }
}
