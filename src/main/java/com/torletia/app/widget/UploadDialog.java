/*
 * Shows an upload dialog whose content is inflated from a layout holding an UploadProgressBar,
 * sized to wrap that content and centered horizontally; setProgress passes values to that bar,
 * which caps them at its maximum and redraws.
 */
package com.torletia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torletia.app.R;

public class UploadDialog extends Dialog {

    UploadProgressBar progress;

    public UploadDialog(Context context) {
        super(context, R.style.CustomDialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root, any layout params on the layout's root view are dropped, so the window
        // size set below decides the dialog's size.
        View v = inflater.inflate(R.layout.dialog_uploaddialog, null);
        setContentView(v);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

        // The cast only holds while the view with this id in the layout is an UploadProgressBar.
        progress = (UploadProgressBar) v.findViewById(R.id.progress);
    }

    public void setProgress (int pro) {
        progress.setProgress(pro);
    }


}
