package com.torletia.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torletia.app.R;

/**
 * A question with two buttons. Callback gets 1 for the first button and 2 for the second; an empty
 * button text hides that button.
 */
public class ConfirmDialog extends Dialog {

    public interface Callback {
        void callback(int index);
    }

    /** Callback of BaseActivity.showConfirmDialog; callers override onButtonClick or onClick. */
    public interface ConfirmDialogCallback extends Callback {
        default void onButtonClick(int which) {
            onClick(which);
        }

        default void onClick(int which) {
            onButtonClick(which);
        }

        @Override
        default void callback(int index) {
            onButtonClick(index);
        }
    }

    private Callback callback;
    private final TextView content;
    private final TextView first;
    private final TextView second;

    public ConfirmDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_custom_confirm);
        setCancelable(false);
        this.callback = callback;
        content = findViewById(R.id.cd_message);
        first = findViewById(R.id.cd_cancel);
        second = findViewById(R.id.cd_ok);
        first.setOnClickListener(v -> click(1));
        second.setOnClickListener(v -> click(2));
    }

    private void click(int index) {
        dismiss();
        if (callback != null) {
            callback.callback(index);
        }
    }

    public ConfirmDialog setContent(String text) {
        content.setText(text);
        return this;
    }

    public ConfirmDialog setButtonText(String firstText, String secondText) {
        first.setText(firstText);
        first.setVisibility(TextUtils.isEmpty(firstText) ? View.GONE : View.VISIBLE);
        second.setText(secondText);
        second.setVisibility(TextUtils.isEmpty(secondText) ? View.GONE : View.VISIBLE);
        return this;
    }
}
