package com.torletia.app.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input field whose text can be shown in plain or masked like a password (setIsshow).
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true shows the text in plain, false masks it; the cursor stays at the end.
     */
    public void setIsshow(boolean isshow) {
        setTransformationMethod(isshow ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        setSelection(length());
    }
}
