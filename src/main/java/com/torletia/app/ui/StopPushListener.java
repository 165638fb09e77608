package com.torletia.app.ui;

/**
 * Holds the push screen for StopPushClickListener, which reaches the screen through it.
 */
class StopPushListener {
    final StudentPushActivity activity;

    StopPushListener(StudentPushActivity activity) {
        this.activity = activity;
    }
}
