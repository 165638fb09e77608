// Stand-in for XRefreshView (not served): a vertical LinearLayout with a header above its content
// child. Dragging down while the content is at its top pulls the header out; releasing past the
// header's height refreshes (listener onRefresh() and onRefresh(true)) with the header held open
// until stopRefresh(), after which it stays setPinnedTime() ms and then hides. Pull-up loading is
// not offered (never enabled by the app), so onLoadMore is not called.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

public class XRefreshView extends LinearLayout {
    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private View header;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true, refreshing, dragging;
    private int pinnedTime = 1000;
    private float downY, downX;
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setCustomHeaderView(new DefaultHeader(context));
    }

    public void setPinnedTime(int ms) {
        pinnedTime = ms;
    }

    public void setCustomHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        addView(header, 0, new LayoutParams(-1, 0));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        if (!refreshing) return;
        refreshing = false;
        if (header instanceof IHeaderCallBack) ((IHeaderCallBack) header).onStateFinish(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !dragging) setHeaderHeight(0);
            }
        }, pinnedTime);
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int fullHeight() {
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        return Math.max(header.getMeasuredHeight(), (int) (60 * getResources().getDisplayMetrics().density));
    }

    private void setHeaderHeight(int h) {
        header.getLayoutParams().height = h;
        header.requestLayout();
        double percent = (double) h / fullHeight();
        if (header instanceof IHeaderCallBack) {
            IHeaderCallBack cb = (IHeaderCallBack) header;
            cb.onHeaderMove(percent, h);
            if (dragging) {
                if (percent >= 1) cb.onStateReady(); else cb.onStateNormal();
            }
        }
        if (listener != null) listener.onHeaderMove(percent, h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!pullRefreshEnable || refreshing) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = e.getY() - downY;
            View content = content();
            if (dy > touchSlop && dy > Math.abs(e.getX() - downX) && (content == null || !content.canScrollVertically(-1))) {
                downY = e.getY();
                dragging = true;
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!pullRefreshEnable || refreshing) return super.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                View content = content();
                dragging = content == null || !content.canScrollVertically(-1);
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) setHeaderHeight((int) Math.max(0, (e.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) break;
                dragging = false;
                int full = fullHeight();
                if (header.getLayoutParams().height >= full && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    setHeaderHeight(full);
                    if (header instanceof IHeaderCallBack) ((IHeaderCallBack) header).onStateRefreshing();
                    if (listener != null) {
                        listener.onRefresh();
                        listener.onRefresh(true);
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
        }
        return super.onTouchEvent(e);
    }

    /** Plain text header used until setCustomHeaderView. */
    private static class DefaultHeader extends TextView implements IHeaderCallBack {
        DefaultHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            onStateNormal();
        }

        public void onStateNormal() { setText("下拉刷新"); }
        public void onStateReady() { setText("松开刷新"); }
        public void onStateRefreshing() { setText("正在刷新…"); }
        public void onStateFinish(boolean success) { setText(success ? "刷新完成" : "刷新失败"); }
        public void onHeaderMove(double percent, int offsetY) { }
    }
}
