/*
 * Lets the user pick a line width on a MouseSensitivityView and reports the choice through a
 * LinePickerlistener when the dialog closes. The constructor stores the current width and the
 * range's start and end. onCreate turns the width into a selected position and registers a dismiss
 * listener that turns the final position back into a width.
 */
package com.torletia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.torletia.app.R;
import com.torletia.app.widget.view.MouseSensitivityView;
import com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog.LinePickerlistener;

import me.jessyan.autosize.internal.CustomAdapt;

public class LineWidthPickerDialog extends Dialog  implements CustomAdapt {

    int width;
    int start;
    int end;
    public LineWidthPickerDialog(Context context, int themeResId, int width, int start, int end) {
        super(context, themeResId);
        this.width = width;
        this.start = start;
        this.end = end;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_width_picker);
        final MouseSensitivityView msv = findViewById(R.id.msv);
        // Ten positions split the range into nine steps; with start 0 and end 18, step is 2. If
        // end - start is under 9, step is kept at 1.
        final int step = Math.max(1, (end - start) / 9);
        // Integer division: with width 8, start 0 and step 2 the index is 4, and width 9 also
        // gives 4.
        msv.setSelectIndex((width - start) / step);

        // Runs on every dismissal, including a cancel, so the value is reported however the dialog
        // closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int selIndex = msv.getSelectIndex();
                // Converts the position back to a width: index 4 with step 2 reports 8.
                int selectMouseSensitivity = step * selIndex;
                System.out.println("onDismiss" + selIndex+"  "+selectMouseSensitivity);
                // With no listener set, the selection is dropped.
                if (linePickerlistener != null) {
                    linePickerlistener.pickLine(selectMouseSensitivity);
                }
            }
        });

    }

    private LinePickerlistener linePickerlistener;

    public LinePickerlistener getLinePickerlistener() {
        return linePickerlistener;
    }

    public void setLinePickerlistener(LinePickerlistener linePickerlistener) {
        this.linePickerlistener = linePickerlistener;
    }

    /**
     * These two overrides answer the AutoSize library's CustomAdapt query with a size of 0 and
     * height-based adaptation.
     */
    @Override
    public float getSizeInDp() {
        return 0;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
