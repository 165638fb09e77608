package com.torletia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.torletia.app.R;

/**
 * Two-state image button: the image is checked_src or unchecked_src by state, and enabled_src
 * while disabled. Like ToggleImageBackground it starts checked. setChecked(boolean) changes the
 * state silently; toggle() flips it and then tells the listener the state it had before the tap,
 * which is what the screens act on.
 */
public class ToggleImageButton extends ImageView implements Checkable {

    private boolean mIsChecked = false;
    private Drawable mCheckedDrawable;
    private Drawable mUncheckedDrawable;
    private Drawable mEnabledDrawable;
    private Checked checked;
    private CheckedChangeListener checkedChangeListener;

    public interface Checked {
        void CheckedChange(boolean ischecked);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageButton);
        mCheckedDrawable = ta.getDrawable(R.styleable.ToggleImageButton_checked_src);
        mUncheckedDrawable = ta.getDrawable(R.styleable.ToggleImageButton_unchecked_src);
        mEnabledDrawable = ta.getDrawable(R.styleable.ToggleImageButton_enabled_src);
        ta.recycle();
        setClickable(true);
        setChecked(true);
    }

    @Override
    public void setChecked(boolean ischecked) {
        mIsChecked = ischecked;
        if (isEnabled()) {
            showState();
        }
    }

    private void showState() {
        Drawable drawable = mIsChecked ? mCheckedDrawable : mUncheckedDrawable;
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }

    /**
     * Disabled shows enabled_src (when given) and ignores taps; enabled shows the current state.
     */
    public void setEnable(boolean enabled) {
        setEnabled(enabled);
        if (enabled) {
            showState();
        } else if (mEnabledDrawable != null) {
            setImageDrawable(mEnabledDrawable);
        }
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mIsChecked);
        if (checked != null) {
            checked.CheckedChange(!mIsChecked);
        }
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(!mIsChecked);
        }
    }

    /** Registers the listener; the state is not changed. */
    public void setChecked(Checked checked) {
        this.checked = checked;
    }

    /** Registers the listener; the state is not changed. */
    public void setChecked(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }
}
