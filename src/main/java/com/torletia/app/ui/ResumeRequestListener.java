package com.torletia.app.ui;

/**
 * Holds the push screen for ResumeRequestClickListener, which reaches the screen through it.
 */
class ResumeRequestListener {
    final StudentPushActivity activity;

    ResumeRequestListener(StudentPushActivity activity) {
        this.activity = activity;
    }
}
