package com.torletia.app.ui;

/**
 * Holds the push screen for ResendRequestClickListener, which reaches the screen through it.
 */
class ResendRequestListener {
    final StudentPushActivity activity;

    ResendRequestListener(StudentPushActivity activity) {
        this.activity = activity;
    }
}
