/*
 * Widens a SwitchCompat to a fixed 100 dp track after the normal measure pass. It uses reflection
 * to overwrite the private switch width and shifts the measured width by the difference.
 */
package com.torletia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.SwitchCompat;

import com.torletia.app.StarEtApplication;

import java.lang.reflect.Field;

public class SwitchCustomWidth extends SwitchCompat {

    public SwitchCustomWidth(Context context) {
        super(context);
    }

    public SwitchCustomWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCustomWidth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales dp by the application's screen density and truncates toward zero, so at density 2.0,
     * 100 dp gives 200 px.
     */
    public static int dp2px(float dpValue) {
        DisplayMetrics dm = StarEtApplication.getContext().getResources().getDisplayMetrics();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                dm);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Force the switch width through SwitchCompat's private field
        Field f;
        try {
            f = SwitchCompat.class.getDeclaredField("mSwitchWidth");
            f.setAccessible(true);
            // The old value is read before it is overwritten because it is subtracted back out.
            // For example, a measured width of 260 px with a 120 px switch and a forced 200 px
            // gives 340 px, which the width spec then clamps.
            int measuredSwitchWidth = f.getInt(SwitchCustomWidth.this);
            f.setInt(SwitchCustomWidth.this, dp2px(100));
            // the measured width held the switch's own width; it now holds the forced one
            setMeasuredDimension(resolveSize(getMeasuredWidth() - measuredSwitchWidth + dp2px(100), widthMeasureSpec), getMeasuredHeight());

        } catch (NoSuchFieldException e) {
            // On either reflection failure, the size from super.onMeasure stands unchanged.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
