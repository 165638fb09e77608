package com.torletia.app.ui.newui.mediarecorder;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * 返回按钮
 */
public class ReturnButton extends View {


    public ReturnButton(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures 0×0, whatever specs the parent gives, so it takes no layout space.
        setMeasuredDimension(0,0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        throw null;
    }

}
