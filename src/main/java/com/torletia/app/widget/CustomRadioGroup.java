/*
 * RadioGroup subclass that adds no behaviour; its two constructors forward to RadioGroup, and the
 * second lets XML layouts inflate it.
 */
package com.torletia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class CustomRadioGroup extends RadioGroup{

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
