// Stand-in for PullLoadMoreRecyclerView (not served): a RecyclerView between a refresh header and
// a load-more footer. Dragging down while the list is at its top and releasing past the header
// height refreshes (onRefresh); scrolling to the end loads more (onLoadMore) with the footer shown.
// setPullLoadMoreCompleted() ends either state.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PullLoadMoreRecyclerView extends LinearLayout {
    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final String LOADING = "正在加载…";
    private final RecyclerView recyclerView;
    private final TextView header, footer;
    private final int headerHeight, touchSlop;
    private PullLoadMoreListener listener;
    private boolean refreshing, loading, dragging;
    private float downX, downY;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (56 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, new LayoutParams(-1, 0));
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(-1, 0, 1));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, headerHeight / 4, 0, headerHeight / 4);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(-1, -2));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1) && !loading && !refreshing && listener != null) {
                    loading = true;
                    footer.setText(LOADING);
                    footer.setVisibility(VISIBLE);
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        header.setText(refreshing ? "正在刷新…" : "");
        setHeaderHeight(refreshing ? headerHeight : 0);
    }

    public void setFooterViewText(CharSequence text) {
        footer.setText(text);
        footer.setVisibility(VISIBLE);
    }

    public void setPullLoadMoreCompleted() {
        setRefreshing(false);
        loading = false;
        footer.setVisibility(GONE);
        footer.setText(LOADING);
    }

    private void setHeaderHeight(int h) {
        header.getLayoutParams().height = h;
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (refreshing || listener == null) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = e.getY() - downY;
            if (dy > touchSlop && dy > Math.abs(e.getX() - downX) && !recyclerView.canScrollVertically(-1)) {
                downY = e.getY();
                dragging = true;
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) return super.onTouchEvent(e);
        int h = (int) Math.max(0, (e.getY() - downY) / 2);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.setText(h >= headerHeight ? "松开刷新" : "下拉刷新");
                setHeaderHeight(h);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (h >= headerHeight && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                    listener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return true;
    }
}
