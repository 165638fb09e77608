package com.torletia.app.utils;

/**
 * Result of DialogUtils.showInputDialog / showLinkDialog: the typed title (or link text) and the
 * link. Callers override onConfirm or onInput.
 */
public interface InputDialogCallback {
    default void onConfirm(String title, String link) {
        onInput(title, link);
    }

    default void onInput(String text, String link) {
        onConfirm(text, link);
    }
}
