package com.torletia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torletia.app.R;
import com.torletia.app.model.SchoolInfo;
import com.torletia.app.ui.Web2Activity;
import com.torletia.app.widget.CustomDialog;
import com.torletia.app.widget.MyClickSpan;
import com.torletia.app.widget.SchoolCustomDialog;

import java.util.ArrayList;

/**
 * Dialogs of the current screens. Confirm dialogs report 1 for the confirm button and 0 for the
 * cancel button through CustomDialog.Callback.
 */
public class DialogUtils {

    /**
     * First-run agreement. "同意" closes it and reports 1; "不同意" reports 0 and closes the
     * activity, since the app cannot be used without agreeing. The two titles in the text open
     * the documents in Web2Activity.
     */
    public static CustomDialog showProtocolDialog(final Activity activity, final CustomDialog.Callback callback) {
        final CustomDialog dialog = confirmDialog(activity, activity.getString(R.string.cd_protocol_text), new CustomDialog.Callback() {
            @Override
            public void callback(int item) {
                if (callback != null) {
                    callback.callback(item);
                }
                if (item == 0) {
                    activity.finish();
                }
            }
        });
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.cd_title)).setText(R.string.cd_protocol_title);
        ((TextView) dialog.findViewById(R.id.cd_ok)).setText(R.string.cd_agree);
        ((TextView) dialog.findViewById(R.id.cd_cancel)).setText(R.string.cd_disagree);

        String text = activity.getString(R.string.cd_protocol_text);
        SpannableString spannable = new SpannableString(text);
        addDocumentLink(activity, spannable, text, "《用户协议》", "用户协议");
        addDocumentLink(activity, spannable, text, "《隐私政策》", "隐私政策");
        TextView message = (TextView) dialog.findViewById(R.id.cd_message);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(spannable);
        dialog.show();
        return dialog;
    }

    private static void addDocumentLink(final Activity activity, SpannableString spannable, String text, String name, final String title) {
        int start = text.indexOf(name);
        if (start < 0) {
            return;
        }
        spannable.setSpan(new MyClickSpan(activity, Color.parseColor("#ffff4444"), false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                Intent intent = new Intent(activity, Web2Activity.class);
                intent.putExtra("title", title);
                activity.startActivity(intent);
            }
        }, start, start + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /** Sign-in was tapped without ticking the agreement box. */
    public static void showToastTip(Activity activity) {
        ToastUtils.show(activity, activity.getString(R.string.cd_read_tip));
    }

    /** User type picker; the chosen SchoolInfo goes to callback2. */
    public static SchoolCustomDialog showSchoolDialog(Activity activity, ArrayList<SchoolInfo> list, SchoolInfo selected, SchoolCustomDialog.Callback2 callback2) {
        SchoolCustomDialog dialog = new SchoolCustomDialog(activity, list, selected, callback2);
        dialog.show();
        return dialog;
    }

    /** Non-cancelable spinner with a message; the caller dismisses it. */
    public static CustomDialog showloadingDialog(Activity activity, String message) {
        CustomDialog dialog = new CustomDialog(activity, R.layout.dialog_custom_loading);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.cd_message)).setText(message);
        dialog.show();
        return dialog;
    }

    /** Asks whether to open the other app: 1 = open, 0 = cancel. */
    public static CustomDialog showOpenDialog(Context context, CustomDialog.Callback callback) {
        return showOpenDialog(context, callback, context.getString(R.string.cd_open_app));
    }

    /** Asks the given question: 1 = confirm, 0 = cancel. */
    public static CustomDialog showOpenDialog(Context context, CustomDialog.Callback callback, String message) {
        CustomDialog dialog = confirmDialog(context, message, callback);
        dialog.show();
        return dialog;
    }

    /**
     * Asks for a title; "确定" hands the typed title (trimmed) and link to the callback.
     */
    public static CustomDialog showInputDialog(Activity activity, final InputDialogCallback callback, final String link) {
        final CustomDialog dialog = new CustomDialog(activity, R.layout.dialog_custom_input);
        final EditText input = (EditText) dialog.findViewById(R.id.cd_input);
        dialog.findViewById(R.id.cd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cd_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm(input.getText().toString().trim(), link);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /** Short message to the user. */
    public static void showMessage(Activity activity, String message) {
        ToastUtils.show(activity, message);
    }

    public static void showToast(Activity activity, String message) {
        ToastUtils.show(activity, message);
    }

    /** Short message from any thread: shown on the activity's UI thread. */
    public static void showToastFromThread(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(activity, message);
            }
        });
    }

    /**
     * Asks for a link's text and address, pre-filled with text and url; "确定" hands both
     * (trimmed) to the callback.
     */
    public static CustomDialog showLinkDialog(Activity activity, String text, String url, final InputDialogCallback callback) {
        final CustomDialog dialog = new CustomDialog(activity, R.layout.dialog_custom_link);
        final EditText textInput = (EditText) dialog.findViewById(R.id.cd_input);
        final EditText urlInput = (EditText) dialog.findViewById(R.id.cd_link);
        textInput.setText(text);
        urlInput.setText(url);
        dialog.findViewById(R.id.cd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cd_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm(textInput.getText().toString().trim(), urlInput.getText().toString().trim());
                }
            }
        });
        dialog.show();
        return dialog;
    }

    private static CustomDialog confirmDialog(Context context, String message, final CustomDialog.Callback callback) {
        final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_custom_confirm);
        ((TextView) dialog.findViewById(R.id.cd_message)).setText(message);
        dialog.findViewById(R.id.cd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.callback(0);
                }
            }
        });
        dialog.findViewById(R.id.cd_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.callback(1);
                }
            }
        });
        return dialog;
    }
}
