/*
 * A yes/cancel dialog whose content text, yes-button listener and cancel-button visibility are
 * stored through setters. Those values are only applied to the views in onStart, so setters should
 * be called before show. The cancel button dismisses the dialog through this class's onClick. The
 * yes button runs only the caller's listener.
 */
package com.pelvalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.starc.teacher.helper.ui.R;

public class Dialog_Exit extends Dialog implements View.OnClickListener {
    TextView tv_yes, tv_no, tv_title, tv_content;
    View.OnClickListener clickListener;
    /**
     * Defaults to 0, which is View.VISIBLE, so the cancel button is shown unless the setter
     * changes it.
     */
    int visiable;
    String content;


    public Dialog_Exit(Context context) {
        super(context);
    }

    public Dialog_Exit(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected Dialog_Exit(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_library);
        // The views are looked up only here. onStart relies on onCreate having run first, which
        // Dialog guarantees when it is first shown.
        init();
    }

    private void init() {
        tv_yes = (TextView) findViewById(R.id.dialog_yes);
        tv_no = (TextView) findViewById(R.id.dialog_cancel);
        tv_content = (TextView) findViewById(R.id.dialog_content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on every start, so values set while the dialog is hidden take effect the next
        // time it is shown. A null content leaves the text empty.
        tv_content.setText(content);
        tv_no.setOnClickListener(this);
        // The yes button does not dismiss the dialog by itself. The supplied listener must call
        // dismiss if the dialog should close.
        tv_yes.setOnClickListener(clickListener);
        tv_no.setVisibility(visiable);
    }

    /**
     * 取消按钮的可见性，取值同 View.setVisibility
     *
     * @param visiable View.VISIBLE / View.INVISIBLE / View.GONE
     */
    public void setNevigateButtonVisiable(int visiable) {
        this.visiable = visiable;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void show() {
        super.show();
    }

    public void setPositiveButton(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered with this listener, so this check is the only path
        // that closes the dialog from inside the class.
        if (v.getId() == R.id.dialog_cancel) {
            dismiss();
        }
    }

}
