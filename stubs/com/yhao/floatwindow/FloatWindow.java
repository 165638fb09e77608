// Stand-in for FloatWindow (not served): FloatWindow.with(context)...build() registers a floating
// window under a tag; show() adds its view to the WindowManager as an overlay
// (TYPE_APPLICATION_OVERLAY, needs the "draw over other apps" permission), hide() removes it.
// setX/setY(screen, ratio): screen 0 = width, 1 = height. setMoveType: 0 fixed, 1 and 2 draggable,
// 3 draggable and snapping to the nearest side edge (with the setMoveStyle duration/interpolator).
// setFilter(true, A..) shows the window only in those activities, setFilter(false, A..) hides it in
// them; setDesktopShow(true) keeps it while the app is in the background.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FloatWindow {
    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, Window> windows = new HashMap<>();
    private static Activity current;
    private static boolean foreground = true;
    private static boolean tracking;

    private FloatWindow() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static IFloatWindow get(String tag) {
        return windows.get(tag);
    }

    private static void track(Context context) {
        if (context instanceof Activity) current = (Activity) context;
        if (tracking || !(context.getApplicationContext() instanceof Application)) return;
        tracking = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                current = a;
                foreground = true;
                for (Window w : windows.values()) w.update();
            }

            public void onActivityStopped(Activity a) {
                if (a != current) return;
                foreground = false; // the last resumed activity left: the app is in the background
                for (Window w : windows.values()) w.update();
            }

            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                if (a == current) current = null;
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private String tag = DEFAULT_TAG;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT, height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int xScreen, yScreen, moveType = 2, slideLeftMargin, slideRightMargin;
        private float xRatio, yRatio;
        private long duration = 300;
        private TimeInterpolator interpolator;
        private boolean filterShow, desktopShow;
        private List<Class<?>> filter = Arrays.asList();

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTag(String tag) { this.tag = tag; return this; }
        public Builder setView(View view) { this.view = view; return this; }
        public Builder setWidth(int width) { this.width = width; return this; }
        public Builder setHeight(int height) { this.height = height; return this; }
        public Builder setX(int screen, float ratio) { xScreen = screen; xRatio = ratio; return this; }
        public Builder setY(int screen, float ratio) { yScreen = screen; yRatio = ratio; return this; }

        /** slideLeftMargin/slideRightMargin: gap kept to the edge a type-3 window snaps to. */
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public Builder setFilter(boolean show, Class<?>... activities) {
            filterShow = show;
            filter = Arrays.asList(activities);
            return this;
        }

        public Builder setDesktopShow(boolean show) { desktopShow = show; return this; }

        public void build() {
            if (view == null) throw new IllegalArgumentException("setView first");
            track(context);
            windows.put(tag, new Window(this));
        }
    }

    private static final class Window implements IFloatWindow {
        private final Builder b;
        private final WindowManager wm;
        private final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        private boolean wanted, attached;

        Window(Builder b) {
            this.b = b;
            Context app = b.context.getApplicationContext();
            wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = app.getResources().getDisplayMetrics();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            lp.format = PixelFormat.RGBA_8888;
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.width = b.width;
            lp.height = b.height;
            lp.x = (int) (b.xRatio * (b.xScreen == 0 ? dm.widthPixels : dm.heightPixels));
            lp.y = (int) (b.yRatio * (b.yScreen == 0 ? dm.widthPixels : dm.heightPixels));
            if (b.moveType != 0) b.view.setOnTouchListener(new Dragger(dm.widthPixels));
        }

        @Override
        public void show() {
            wanted = true;
            update();
        }

        @Override
        public void hide() {
            wanted = false;
            update();
        }

        @Override
        public boolean isShowing() {
            return attached;
        }

        void update() {
            boolean visible = wanted && (foreground
                    ? current == null || b.filter.contains(current.getClass()) == b.filterShow
                    : b.desktopShow);
            if (visible == attached) return;
            try {
                if (visible) wm.addView(b.view, lp); else wm.removeView(b.view);
                attached = visible;
            } catch (RuntimeException e) { // e.g. no permission to draw over other apps
                Log.w("FloatWindow", "cannot " + (visible ? "show" : "hide") + " floating window", e);
            }
        }

        private final class Dragger implements View.OnTouchListener {
            private final int screenWidth;
            private float downX, downY;
            private int startX, startY;

            Dragger(int screenWidth) {
                this.screenWidth = screenWidth;
            }

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        downY = e.getRawY();
                        startX = lp.x;
                        startY = lp.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        move((int) (startX + e.getRawX() - downX), (int) (startY + e.getRawY() - downY));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (b.moveType == 3) snap(v);
                        break;
                }
                return true;
            }

            private void snap(View v) {
                int target = lp.x + v.getWidth() / 2 < screenWidth / 2 
                        ? b.slideLeftMargin : screenWidth - v.getWidth() - b.slideRightMargin;
                ValueAnimator anim = ValueAnimator.ofInt(lp.x, target).setDuration(b.duration);
                if (b.interpolator != null) anim.setInterpolator(b.interpolator);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator a) {
                        move((Integer) a.getAnimatedValue(), lp.y);
                    }
                });
                anim.start();
            }

            private void move(int x, int y) {
                lp.x = x;
                lp.y = y;
                if (attached) wm.updateViewLayout(b.view, lp);
            }
        }
    }
}
