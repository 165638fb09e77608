/*
 * A vertical LinearLayout that also acts as a spinner selection listener. Both selection callbacks
 * and setHasDivider take their arguments and change nothing, so the view only lays its children
 * out in a column.
 */
package com.torletia.app.ui.newui.mediarecorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

@SuppressLint("ViewConstructor")
public class OptionView<Value> extends LinearLayout implements AdapterView.OnItemSelectedListener {

    public OptionView(@NonNull Context c) {
        super(c);
        setOrientation(VERTICAL);
    }




    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // no option is attached to this view, so a selection changes nothing
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
    /**
     * The flag is ignored, and no divider is drawn.
     */
    public void setHasDivider(boolean bottom) {

    }
}
