package com.torletia.app.ui.newui.mediarecorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torletia.app.R;

/**
 * The controls under the camera: a hint line, the record button (hold to record, up to the set
 * duration) and the result buttons, cancel (TypeButton 1) and confirm (TypeButton 2), which
 * replace the record button once a recording has ended.
 */
public class CaptureLayout extends FrameLayout {

    /** Shorter recordings end in onRecordShort. */
    private static final int MIN_DURATION = 1500;

    private final RecordButton recordButton;
    private final TypeButton cancelButton;
    private final TypeButton confirmButton;
    private final TextView tipView;
    private TypeListener typeListener;
    private CaptureListener captureListener;
    private int duration = 10 * 1000;
    private boolean recording;
    private long recordStart;
    private float progress;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long time = SystemClock.uptimeMillis() - recordStart;
            if (time >= duration) {
                endRecord(duration);
                return;
            }
            progress = (float) time / duration;
            recordButton.invalidate();
            if (captureListener != null) {
                captureListener.onProgress(progress);
            }
            postDelayed(this, 50);
        }
    };

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int recordSize = (int) (80 * density);
        int typeSize = (int) (64 * density);
        int margin = (int) (16 * density);

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setText(R.string.capture_tip);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        recordButton = new RecordButton(context);
        LayoutParams recordParams = new LayoutParams(recordSize, recordSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        recordParams.bottomMargin = margin;
        addView(recordButton, recordParams);

        cancelButton = new TypeButton(context, 1, typeSize);
        LayoutParams cancelParams = new LayoutParams(typeSize, typeSize, Gravity.BOTTOM | Gravity.LEFT);
        cancelParams.leftMargin = 3 * margin;
        cancelParams.bottomMargin = margin + (recordSize - typeSize) / 2;
        addView(cancelButton, cancelParams);
        cancelButton.setContentDescription(context.getString(R.string.capture_cancel));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeListener != null) {
                    typeListener.cancel();
                }
            }
        });

        confirmButton = new TypeButton(context, 2, typeSize);
        LayoutParams confirmParams = new LayoutParams(typeSize, typeSize, Gravity.BOTTOM | Gravity.RIGHT);
        confirmParams.rightMargin = 3 * margin;
        confirmParams.bottomMargin = cancelParams.bottomMargin;
        addView(confirmButton, confirmParams);
        confirmButton.setContentDescription(context.getString(R.string.capture_confirm));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeListener != null) {
                    typeListener.onSave();
                }
            }
        });

        cancelButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);
    }

    /** Longest recording in ms; reaching it ends the recording. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTypeLisenter(TypeListener typeListener) {
        this.typeListener = typeListener;
    }

    public void setCaptureLisenter(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    /** Back to the start: record button and hint shown, result buttons hidden. */
    public void resetCaptureLayout() {
        recording = false;
        removeCallbacks(tick);
        progress = 0;
        recordButton.invalidate();
        recordButton.setVisibility(VISIBLE);
        tipView.animate().cancel();
        tipView.setAlpha(1f);
        tipView.setVisibility(VISIBLE);
        cancelButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);
    }

    /** Shows the text in the hint line, which then fades out. */
    public void setTextWithAnimation(String text) {
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
        tipView.animate().cancel();
        tipView.setAlpha(1f);
        tipView.animate().alpha(0f).setStartDelay(1000).setDuration(1500);
    }

    public void hideCaptureControls() {
        recordButton.setVisibility(GONE);
        tipView.setVisibility(GONE);
    }

    public void showResultControls() {
        cancelButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
    }

    private void startRecord() {
        recording = true;
        recordStart = SystemClock.uptimeMillis();
        progress = 0;
        tipView.setVisibility(INVISIBLE);
        if (captureListener != null) {
            captureListener.onStartRecord();
        }
        postDelayed(tick, 50);
    }

    private void endRecord(long time) {
        if (!recording) {
            return;
        }
        recording = false;
        removeCallbacks(tick);
        progress = 0;
        recordButton.invalidate();
        if (time < MIN_DURATION) {
            if (captureListener != null) {
                captureListener.onRecordShort(time);
            }
        } else {
            hideCaptureControls();
            showResultControls();
            if (captureListener != null) {
                captureListener.onRecordEnd(time);
            }
        }
    }

    /** Round record button: white inside (red while recording), with the elapsed part of the duration as a ring. */
    private class RecordButton extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF ring = new RectF();

        RecordButton(Context context) {
            super(context);
            setContentDescription(context.getString(R.string.capture_tip));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            float stroke = r / 8;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x88DDDDDD);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
            paint.setColor(recording ? 0xFFE53935 : Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.7f, paint);
            if (recording) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                paint.setColor(0xFF00CC00);
                ring.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
                canvas.drawArc(ring, -90, 360 * progress, false, paint);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!recording) {
                        startRecord();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endRecord(SystemClock.uptimeMillis() - recordStart);
                    return true;
                default:
                    return true;
            }
        }
    }
}
