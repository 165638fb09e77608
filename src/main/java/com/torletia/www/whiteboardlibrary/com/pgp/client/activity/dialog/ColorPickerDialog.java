/*
 * Dialog offering ten colour swatches in two rows of five. Clicking a swatch reports its hex
 * string to the registered listener and then closes the dialog. onCreate builds each swatch as a
 * 150x150 pixel view whose background comes from a selector resource and whose tag holds the hex
 * string, and onClick reads that tag back. With no listener set, a click only dismisses the
 * dialog.
 */
package com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torletia.www.whiteboardlibrary.R;

public class ColorPickerDialog extends Dialog implements View.OnClickListener {

    private ColorPickerlistener colorPickerlistener;

    public ColorPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycolor_picker);

        LinearLayout layout1 = (LinearLayout) findViewById(R.id.color_list1);
        LinearLayout layout2 = (LinearLayout) findViewById(R.id.color_list2);

        // Each hex string is paired by index with the selector resource at the same position in
        // colorid1 or colorid2. All four arrays must therefore keep the same order and hold at
        // least the five entries the loops read.
        String colorstr1[] = {"#FF0000","#0000FF","#00FFFF","#000000","#C0C0C0"};
        String colorstr2[] = {"#00FF00","#FFFF00","#cccccc","#ff00ff","#ffffff"};

        Integer colorid1[] = {R.color.red_selecter,R.color.blue_selecter,R.color.cyan_selecter
                ,R.color.black_selecter,R.color.gray_selecter};
        Integer colorid2[] = {R.color.green_selecter,R.color.yellow_selecter,R.color.ltgary_selecter
                ,R.color.magenta_selecter,R.color.white_selecter};

        for (int i = 0 ; i < 5 ; i++){
            RelativeLayout rl =  new RelativeLayout(getContext());
            rl.setLayoutParams(new RelativeLayout.LayoutParams(150, 150));
            rl.setBackgroundResource(colorid1[i]);

            // Inserting at index i keeps the on-screen order the same as the array order.
            layout1.addView(rl, i);
            rl.setTag(colorstr1[i]);
            rl.setOnClickListener(this);
        }

        for (int i = 0 ; i < 5 ; i ++){
            RelativeLayout rl =  new RelativeLayout(getContext());
            rl.setLayoutParams(new RelativeLayout.LayoutParams(150, 150));
            rl.setBackgroundResource(colorid2[i]);

            layout2.addView(rl, i);
            rl.setTag(colorstr2[i]);
            rl.setOnClickListener(this);
        }


    }

    @Override
    public void onClick(View v) {
        if(this.colorPickerlistener != null){
            this.colorPickerlistener.pickColor((String)v.getTag());
        }

        this.dismiss();
    }

    public ColorPickerlistener getColorPickerlistener() {
        return colorPickerlistener;
    }

    public void setColorPickerlistener(ColorPickerlistener colorPickerlistener) {
        this.colorPickerlistener = colorPickerlistener;
    }

    /**
     * The ColorSelectListener is stored as the same single listener, which compiles only because
     * it is assignable to ColorPickerlistener.
     */
    public void setOnColorSelectListener(ColorSelectListener listener) {
        setColorPickerlistener(listener);
    }
}
