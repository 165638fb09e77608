/*
 * Shows a checkable image whose background follows the checked state, using checked and unchecked
 * drawables read from XML. While disabled, its image switches to a separate drawable. Views start
 * checked and clickable, and toggle flips the state and then notifies an optional Checked
 * listener.
 */
package com.torletia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.torletia.app.R;

public class ToggleImageBackground extends ImageView implements Checkable {

    private boolean mIsChecked = false;
    private Drawable mCheckedDrawable;
    private Drawable mUncheckedDrawable;
    private  Drawable menabledDrawable;

    public ToggleImageBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A missing attribute leaves its drawable null, and setChecked then keeps whatever
        // background was already set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageButton);
        mCheckedDrawable = ta.getDrawable(R.styleable.ToggleImageButton_checked_src);
        mUncheckedDrawable = ta.getDrawable(R.styleable.ToggleImageButton_unchecked_src);
        menabledDrawable = ta.getDrawable(R.styleable.ToggleImageButton_enabled_src);

        ta.recycle();// 一定要调用，否则这次的设定会对下次的使用造成影响

        setClickable(true);

        // 设定初始为选中状态的背景
        setChecked(true);
    }

    /**
     * 设定当前的button状态，并根据状态改变背景</br> 在选中和非选中时切换相应的背景
     */
    public void setChecked(boolean ischecked) {

        mIsChecked = ischecked;

        if (mIsChecked) {
            // 设定checked时的背景
            if (mCheckedDrawable != null) {
                setBackground(mCheckedDrawable);
            }

        } else {
            // 设定unchecked时的背景
            if (mUncheckedDrawable != null) {
                setBackground(mUncheckedDrawable);
            }
        }
    }

    /**
     * Swaps the image, not the background. It uses the enabled_src drawable while disabled and the
     * unchecked drawable while enabled, whatever the checked state.
     */
    public void setEnable(boolean enabled) {
            if(!enabled){
                this.setImageDrawable(menabledDrawable);
                this.setEnabled(false);
            }else{
                this.setImageDrawable(mUncheckedDrawable);
                this.setEnabled(true);
            }
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void toggle() {
        // ischecked的状态读取用isChecked()来实现
        setChecked(!mIsChecked);
        // The listener gets !mIsChecked read after the flip, which is the state before this
        // toggle, so toggling from checked passes true.
        if(checked!=null){
            checked.CheckedChange(!mIsChecked);
        }
    }
    Checked checked;
    public Checked getChecked() {
        return checked;
    }
    /**
     * Overloads setChecked(boolean), and passing null removes the listener.
     */
    public void setChecked(Checked checked) {
        this.checked = checked;
    }

    public interface Checked {
        public void CheckedChange(boolean ischecked);
    }
}
