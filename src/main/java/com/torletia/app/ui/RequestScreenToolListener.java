package com.torletia.app.ui;

/**
 * Holds the push screen for RequestScreenToolClickListener, which reaches the screen through it.
 */
class RequestScreenToolListener {
    final StudentPushActivity activity;

    RequestScreenToolListener(StudentPushActivity activity) {
        this.activity = activity;
    }
}
