/*
 * Draws a horizontal track with evenly spaced grey ticks and a larger white handle that the user
 * drags along it. On release the handle snaps to the nearest tick, and the tick's index is
 * reported. Each onMeasure rebuilds the track, the tick list and the handle position from the
 * measured size, sensitivityLevel and selectIndex. onTouchEvent anchors the drag at the finger on
 * ACTION_DOWN and moves the handle by the clamped offset on ACTION_MOVE. On ACTION_UP it jumps or
 * animates the handle to a tick and calls the IndexChangeListener, while onDraw paints everything
 * and keeps selectIndex on the tick under the handle.
 */
package com.torletia.app.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.torletia.app.R;
import com.torletia.app.utils.DisplayUtils;

import java.util.ArrayList;

public class MouseSensitivityView extends View {

    /**
     * Thickness in pixels of the track, which is centred vertically in the view; it is read from
     * the styled attributes with a 14dp default.
     */
    private int lineHeight;

    private int intervalWidth;

    private int lastX;

    private int lastY;

    /**
     * Number of equal intervals the track is split into; init creates sensitivityLevel + 1 ticks,
     * so the default of 9 gives ticks 0 to 9.
     */
    private int sensitivityLevel;

    private boolean isTouching;

    private float maxProgress = 100;
    private RectF bgRectf;
    private Paint bgPaint;

    /**
     * Sizes of the small ticks and of the handle; half the handle width is also the track's inset
     * from each view edge, so the handle centred on an end tick stays inside the view.
     */
    Float blockWidth = (float) DisplayUtils.dp2px(6);
    Float blockHeight = (float) DisplayUtils.dp2px(24);
    Float selectBlockWidth = (float) DisplayUtils.dp2px(20);
    Float selectBlockHeight = (float) DisplayUtils.dp2px(72);

    /**
     * Tick rectangles in left-to-right order, so list position equals tick index.
     */
    ArrayList<RectF> blocks;

    /**
     * Distance in pixels between neighbouring tick centres: the track width divided by
     * sensitivityLevel.
     */
    float blockDistance;

    BitmapShader bitmapShader;

    RectF selectBlockRectF;

    /**
     * Handle position that drag offsets are added to: at the track's left end after init, then
     * centred on the finger at each ACTION_DOWN.
     */
    RectF originalSelectBlockRectF;

    /**
     * Tick index of the handle, used by init to place it; it changes on release snaps, in
     * setSelectIndex and during each draw.
     */
    int selectIndex = 5;

    public MouseSensitivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public MouseSensitivityView(Context context) {
        this(context, null, 0);
    }

    public MouseSensitivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(AttributeSet attrs) {
        // Values are read by position in this styleable: index 1 is the track thickness, 0 the
        // interval width and 2 the level count; the finally block recycles the array even if a
        // lookup throws.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FlikerProgressBar);
        try {
            lineHeight = (int) ta.getDimension(1, DisplayUtils.dp2px(14));
            intervalWidth = (int) ta.getDimension(0, 9);
            sensitivityLevel = (int) ta.getDimension(2, 9);
        } finally {
            ta.recycle();
        }
    }

    /**
     * 点击进度条
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x; //记录点击位置
                lastY = y;
                ACTION_DOWNtime = System.currentTimeMillis();
                offsetX = 0;
                // A snap animation still running from the previous release would otherwise keep
                // rewriting selectBlockRectF under the new drag.
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                }
                isTouching = true;
                //根据点击位置重新绘制 originalSelectBlockRectF
                originalSelectBlockRectF = new RectF(lastX - selectBlockWidth / 2, selectBlockRectF.top, lastX + selectBlockWidth / 2, selectBlockRectF.bottom);
                // Only the drag anchor moves here; the visible handle keeps its place until the
                // first ACTION_MOVE rebuilds it from the anchor.
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is always measured from the DOWN point, not accumulated between
                // moves.
                offsetX = x - lastX;//计算滑动距离
                System.out.println("offsetX" + offsetX);
                isTouching = true;
                //左遮罩大于边距    向右移动
                if (originalSelectBlockRectF.left + offsetX
                        > bgRectf.right - selectBlockWidth / 2) {
                    // Both clamps keep the handle centre between the track ends: with the track
                    // from 20 to 380 and a 40 px handle, left may range from 0 to 360, so an
                    // anchor left of 350 with offset +30 is cut back to +10.
                    offsetX = bgRectf.right - selectBlockWidth / 2 - originalSelectBlockRectF.left;
                }
                //右遮罩小于边距   向左移动
                if (originalSelectBlockRectF.left + offsetX
                        < bgRectf.left - selectBlockWidth / 2) {
                    offsetX = bgRectf.left - selectBlockWidth / 2 - originalSelectBlockRectF.left;
                }
                System.out.println("bgRectf.right11  " + bgRectf.right + " " + selectBlockWidth / 2 + "  " + originalSelectBlockRectF.left + " " + offsetX);
                // Same size as the anchor, shifted only horizontally by the clamped offset.
                selectBlockRectF = new RectF(originalSelectBlockRectF.left + offsetX, originalSelectBlockRectF.top, originalSelectBlockRectF.left + offsetX + selectBlockWidth, originalSelectBlockRectF.bottom);
                System.out.println("bgRectf.right22   " + selectBlockRectF.left + "  " + selectBlockRectF.right);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                System.out.println("onDismiss11  ACTION_UP" + selectIndex);
                // Searches adjacent tick pairs whose centres enclose the block's centre. It
                // stops at the first match. If no pair matches, the block stays where it was
                // dropped.
                for (int i = 0; i < blocks.size() - 1; i++) {
                    RectF left11 = blocks.get(i);
                    RectF right11 = blocks.get(i + 1);
                    System.out.println("onDismiss11  ACTION_UP  for  " + i);
                    //选中块位于两个刻度之间
                    if (selectBlockRectF.centerX() - left11.centerX() <= blockDistance && selectBlockRectF.centerX() - left11.centerX() >= 0 && right11.centerX() - selectBlockRectF.centerX() <= blockDistance && right11.centerX() - selectBlockRectF.centerX() >= 0) {
                        //自动移动选中块到右侧
                        if (selectBlockRectF.centerX() - left11.centerX() > right11.centerX() - selectBlockRectF.centerX()) {
                            System.out.println("onDismiss11  " + selectIndex + "  " + i);
                            // A release under 200 ms after ACTION_DOWN jumps straight to the tick;
                            // a longer press animates there over 200 ms. The shift x1 is taken
                            // from the handle's current centre but added to anchor plus offset,
                            // which coincide once an ACTION_MOVE has run.
                            if (System.currentTimeMillis() - ACTION_DOWNtime < 200) {
                                float x1 = (right11.left + right11.right) / 2 - (selectBlockRectF.left + selectBlockRectF.right) / 2;
                                selectBlockRectF = new RectF(originalSelectBlockRectF.left + offsetX + x1, originalSelectBlockRectF.top, originalSelectBlockRectF.left + offsetX + selectBlockWidth + x1, originalSelectBlockRectF.bottom);
                                System.out.println("vvv111111 " + selectBlockRectF);
                                invalidate();
                            } else {
                                float x1 = (right11.left + right11.right) / 2 - (selectBlockRectF.left + selectBlockRectF.right) / 2;
                                System.out.println("vvv222 " + x1);
                                // The animation runs the shift from 0 to x1, and each frame
                                // rebuilds the handle from the anchor and offsetX fields as they
                                // are at that moment, which is why ACTION_DOWN cancels it before
                                // resetting them.
                                ValueAnimator valueAnimator = snapAnimator = ValueAnimator.ofFloat(0, x1);
                                valueAnimator.addUpdateListener(animation -> {
                                    float animatedX = (float) animation.getAnimatedValue();
                                    System.out.println("vvv1111" + animatedX);
                                    selectBlockRectF = new RectF(originalSelectBlockRectF.left + offsetX + animatedX, originalSelectBlockRectF.top, originalSelectBlockRectF.left + offsetX + selectBlockWidth + animatedX, originalSelectBlockRectF.bottom);
                                    System.out.println("vvv111111 " + selectBlockRectF);
                                    invalidate();
                                });
                                valueAnimator.setDuration(200);
                                valueAnimator.setInterpolator(new LinearInterpolator());
                                valueAnimator.start();
                            }
                            // The right tick of pair i has index i + 1; the listener is called
                            // even when the index is unchanged.
                            selectIndex = i + 1;
                            if (indexChangeListener != null) {
                                indexChangeListener.indexChange(selectIndex);
                            }
                        }
                        //右边大
                        if (selectBlockRectF.centerX() - left11.centerX() < right11.centerX() - selectBlockRectF.centerX()) {
                            //自动移动选中块到左侧
                            if (System.currentTimeMillis() - ACTION_DOWNtime < 200) {
                                //UP-DOWN time <200  直接设置位置，否则动画移动
                                float x1 = (left11.left + left11.right) / 2 - (selectBlockRectF.left + selectBlockRectF.right) / 2;
                                selectBlockRectF = new RectF(originalSelectBlockRectF.left + offsetX + x1, originalSelectBlockRectF.top, originalSelectBlockRectF.left + offsetX + selectBlockWidth + x1, originalSelectBlockRectF.bottom);
                                invalidate();
                            } else {
                                ValueAnimator valueAnimator = snapAnimator = ValueAnimator.ofFloat(0, (left11.left + left11.right) / 2 - (selectBlockRectF.left + selectBlockRectF.right) / 2);
                                valueAnimator.addUpdateListener(animation -> {
                                    float animatedX = (float) animation.getAnimatedValue();
                                    selectBlockRectF = new RectF(originalSelectBlockRectF.left + offsetX + animatedX, originalSelectBlockRectF.top, originalSelectBlockRectF.left + offsetX + selectBlockWidth + animatedX, originalSelectBlockRectF.bottom);
                                    invalidate();
                                });
                                valueAnimator.setDuration(200);
                                valueAnimator.setInterpolator(new LinearInterpolator());
                                valueAnimator.start();
                            }
                            // The left tick of the pair keeps index i.
                            selectIndex = i;
                            if (indexChangeListener != null) {
                                indexChangeListener.indexChange(selectIndex);
                            }
                        }
                        // When the centre lies exactly midway between the two ticks, neither
                        // branch runs: the handle stays where it was dropped and no index is
                        // reported, but the search still ends here.
                        break;
                    }
                }
                // Repaints on every release, which also lets drawView recompute selectIndex from
                // the handle's current position.
                invalidate();
                break;
        }
        // Returning true for every action keeps this view receiving the MOVE and UP events of the
        // gesture.
        return true;
    }

    /**
     * 上次按下的时间
     */
    long ACTION_DOWNtime;

    /**
     * Most recent snap animation, kept so ACTION_DOWN and setSelectIndex can cancel it before
     * placing the handle themselves.
     */
    private ValueAnimator snapAnimator;

    public IndexChangeListener getIndexChangeListener() {
        return indexChangeListener;
    }

    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    /**
     * Called only from ACTION_UP snapping; setSelectIndex and the index updates in drawView do not
     * notify it.
     */
    IndexChangeListener indexChangeListener;

    public interface IndexChangeListener {
        void indexChange(Integer currentLevel);
    }

    /**
     * Derives all geometry from the measured size, so it needs to run after super.onMeasure.
     * Example: width 400, handle 40 px, level 9 gives a track from 20 to 380, blockDistance 40,
     * tick centres at 20, 60, ..., 380, and selectIndex 5 puts the handle centre at 220.
     */
    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        bgRectf = new RectF(selectBlockWidth / 2 + 0, getMeasuredHeight() / 2 - lineHeight / 2, getMeasuredWidth() - selectBlockWidth / 2, getMeasuredHeight() / 2 + lineHeight / 2);
        blockDistance = bgRectf.width() / sensitivityLevel;
        for (int i = 0; i < sensitivityLevel+1; i++) {
            // The end ticks are placed directly on the track edges rather than at left +
            // blockDistance * i, so float rounding cannot move the last tick off the track end.
            if (i == 0) {
                RectF rectF = new RectF(bgRectf.left - blockWidth / 2, (getMeasuredHeight() - blockHeight) / 2, bgRectf.left + blockWidth / 2, (getMeasuredHeight() + blockHeight) / 2);
                blocks.add(rectF);
            } else if (i == sensitivityLevel) {
                RectF rectF = new RectF(bgRectf.right - blockWidth / 2, (getMeasuredHeight() - blockHeight) / 2, bgRectf.right + blockWidth / 2, (getMeasuredHeight() + blockHeight) / 2);
                blocks.add(rectF);
            } else {
                RectF rectF = new RectF(bgRectf.left + blockDistance * i - blockWidth / 2, (getMeasuredHeight() - blockHeight) / 2, bgRectf.left + blockDistance * i + blockWidth / 2, (getMeasuredHeight() + blockHeight) / 2);
                blocks.add(rectF);
            }
        }
        // Base handle centred on the first tick and on the view's vertical middle, taller than the
        // track.
        originalSelectBlockRectF = new RectF(bgRectf.left - selectBlockWidth / 2, getMeasuredHeight() / 2 - selectBlockHeight / 2, bgRectf.left + selectBlockWidth / 2, getMeasuredHeight() / 2 + selectBlockHeight / 2);
        // instancex is recomputed from selectIndex on every measure, so index 0 gives no shift.
        if (selectIndex >= 0) {
            instancex = blockDistance * selectIndex;
        }
        selectBlockRectF = new RectF(originalSelectBlockRectF.left+instancex, originalSelectBlockRectF.top, originalSelectBlockRectF.right+instancex, originalSelectBlockRectF.bottom);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Once the view has been measured, this moves the block to the given index. Before that, init
     * positions the block from selectIndex during the first measure.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        if (bgRectf != null) {
            if (snapAnimator != null) {
                snapAnimator.cancel();
            }
            instancex = blockDistance * selectIndex;
            // Top and bottom are taken from the current handle; only the horizontal position is
            // recomputed, with the same formula init uses.
            selectBlockRectF = new RectF(bgRectf.left - selectBlockWidth / 2 + instancex, selectBlockRectF.top, bgRectf.left + selectBlockWidth / 2 + instancex, selectBlockRectF.bottom);
        }
        invalidate();
    }

    float offsetX;
    float instancex;
    RectF selectx;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A fresh list is needed because init appends to it and onMeasure can run more than once.
        blocks = new ArrayList<>();
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
    }

    private void drawView(Canvas canvas) {
        // A new Paint on every draw means the shadow set for the handle never carries over to the
        // next frame's track and ticks.
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setColor(Color.parseColor("#e3e3e3"));
        canvas.drawRect(bgRectf, bgPaint);

        // Besides drawing, the loop sets selectIndex to the last tick whose centre lies inside the
        // handle, so the index follows the handle while dragging or animating; if no tick centre
        // is inside, it keeps its old value.
        for (int i = 0; i < blocks.size(); i++) {
            RectF rectF = blocks.get(i);
            bgPaint.setColor(Color.parseColor("#C4C4C4"));
            canvas.drawRoundRect(rectF, blockWidth, blockWidth, bgPaint);
            if (selectBlockRectF.contains((rectF.left + rectF.right) / 2, (rectF.top + rectF.bottom) / 2)) {
                selectIndex = i;
            }
        }
        canvas.save();
        bgPaint.setColor(Color.parseColor("#ffffff"));
        System.out.println("vvv111111 drawView" + selectBlockRectF.left + "  " +selectBlockRectF.right);
        // The shadow is set just before the handle, which is drawn last so it sits over the track
        // and ticks.
        bgPaint.setShadowLayer(5, 3, 3, Color.parseColor("#ededed"));
        canvas.drawRoundRect(selectBlockRectF, selectBlockWidth, selectBlockWidth, bgPaint);
        canvas.restore();
    }
}
