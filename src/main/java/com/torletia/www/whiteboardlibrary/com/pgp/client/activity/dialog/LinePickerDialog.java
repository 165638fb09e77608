/*
 * Dialog listing six line thicknesses as black bars centred in 440x80 pixel rows. Clicking a row
 * prints its thickness, passes it to the listener and closes the dialog. Each row's tag holds its
 * thickness as an Integer, which onClick casts back. With no listener set, a click only prints the
 * value and dismisses the dialog.
 */
package com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torletia.www.whiteboardlibrary.R;

public class LinePickerDialog extends Dialog implements View.OnClickListener {

    private LinePickerlistener linePickerlistener = null;

    public LinePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_picker);

        // 一共六个线条
        Integer colorstr[] = {3,5,10,15,20,30};
        for (int i = 0 ; i < 6 ; i++){
            RelativeLayout rl =  new RelativeLayout(getContext());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(440, 80);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl.setLayoutParams(rlp);

            View v = new View(getContext());
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bar's height is the thickness, and equal top and bottom margins centre it in the
            // row. Integer division drops a pixel on odd values: 15 gives margins of 32 each,
            // filling 79 of the 80 pixels.
            p.height = colorstr[i];
            p.width = 440;
            p.topMargin = (80 - colorstr[i])/2;
            p.bottomMargin = (80 - colorstr[i])/2;
            v.setBackgroundColor(Color.BLACK);
            v.setLayoutParams(p);

            rl.setBackgroundResource(R.drawable.item_selecter);
            rl.addView(v);
            // The lookup returns the same container on every pass, so rows are appended in array
            // order.
            LinearLayout layoutcontainer = (LinearLayout) findViewById(R.id.lines_wrap);
            layoutcontainer.addView(rl);

            rl.setTag(colorstr[i]);
            rl.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        System.out.println((Integer)v.getTag());
        if(this.linePickerlistener != null){
            this.linePickerlistener.pickLine((Integer)v.getTag());
        }

        this.dismiss();
    }


    public LinePickerlistener getLinePickerlistener() {
        return linePickerlistener;
    }

    public void setLinePickerlistener(LinePickerlistener linePickerlistener) {
        this.linePickerlistener = linePickerlistener;
    }

    /**
     * The LineStyleListener is stored as the one listener, which compiles only because it is
     * assignable to LinePickerlistener.
     */
    public void setOnLineStyleListener(LineStyleListener listener) {
        setLinePickerlistener(listener);
    }
}
