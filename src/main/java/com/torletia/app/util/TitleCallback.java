package com.torletia.app.util;

import com.torletia.app.utils.InputDialogCallback;

/**
 * The input dialog's callback with a cancel: onConfirm gets the typed title, cancel the cancel
 * button.
 */
public interface TitleCallback extends InputDialogCallback {
    @Override
    void onConfirm(String title, String content);

    void cancel();
}
