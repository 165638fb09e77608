package com.torletia.app.ui;

/**
 * Holds the push screen for RetryScreenShareClickListener, which reaches the screen through it.
 */
class RetryScreenShareListener {
    final StudentPushActivity activity;

    RetryScreenShareListener(StudentPushActivity activity) {
        this.activity = activity;
    }
}
