package com.torletia.app.utils;

/**
 * Result of DialogUtils.showInputDialog: the typed title and the link the dialog was opened with.
 */
public interface InputDialogCallback {
    void onConfirm(String title, String link);
}
