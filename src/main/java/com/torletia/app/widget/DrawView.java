/*
 * Shows a page bitmap scaled to fit and centred in a black view, and lets the user draw smoothed
 * strokes on it or, when penModel is 1, erase strokes by touching them under a 30 px cursor
 * circle. On each touch, a Path is built for the live preview and a Stroke collects the points.
 * When the finger lifts, a stroke with more than two points goes to the completion listener and is
 * added to Strokes. It is then either pushed to the undo stack as an "add" entry or, if its
 * penType is 1, removed again after one second. Erasing pushes "delete" entries. onDraw must run
 * once before touches are handled, because it computes rect and rectf, and setBmp resets them so
 * the next draw refits.
 */
package com.torletia.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.torletia.app.model.Point;
import com.torletia.app.model.Stroke;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

public class DrawView extends View {
    Paint paint;                        // 画笔
    private String paintColor = "#000000";		// 画笔颜色
    private int paintwidth = 8;         // 画笔粗细
    private Bitmap bmp;                 // 背景图片
    public int penType = 0;             // 笔刷类型
    Stroke stroke;                      // 笔记
    Point point;                        // 笔记中的点
    private float eventX, eventY;       // 触屏点
    /**
     * Finished strokes, redrawn in list order on every frame; getStrokes and setStrokes hand out
     * and replace this same list, so callers share it.
     */
    ArrayList<Stroke> Strokes = new ArrayList<Stroke>();
    ArrayList<Stroke> shotStrokes = new ArrayList<Stroke>();
    /**
     * Each entry pushed here is a map with one key, "add" or "delete", mapped to a list holding
     * one stroke.
     */
    public Stack<Map<String, ArrayList<Stroke>>> undostack = new Stack<Map<String, ArrayList<Stroke>>>();// 撤销栈
    public Stack<Map<String, ArrayList<Stroke>>> redostack = new Stack<Map<String, ArrayList<Stroke>>>();// 恢复栈
    /**
     * Live preview of the stroke being drawn; non-null only from a drawing-mode down inside the
     * page until the next up.
     */
    private Path path;
    private Bitmap newBM; // 适应的背景图片
    private RectF rectf;  // 绘制区域
    private int penModel; // 笔刷建模 (1 为追踪模式)
    /**
     * Fitted image in view coordinates as left, top, width, height; set by onDraw and stored on
     * each new stroke.
     */
    float[] rect;         // 画布坐标
    String ContectId;
    int PageIndex;
    public int getPaintwidth() {
        return paintwidth;
    }
    public void setPaintwidth(int paintwidth) {
        this.paintwidth = paintwidth;
    }
    public int getPenType() {
        return penType;
    }
    public void setPenType(int penType) {
        this.penType = penType;
    }
    public ArrayList<Stroke> getStrokes() {
        return Strokes;
    }
    public void setStrokes(ArrayList<Stroke> strokes) {
        Strokes = strokes;
    }
    public int getPenModel() {
        return penModel;
    }
    public void setPenModel(int penModel) {
        this.penModel = penModel;
        // Redraws so a mode change shows at once.
        postInvalidate();
    }
    public String getPaintColor() {
        return paintColor;
    }
    public void setPaintColor(String paintColor) {
        this.paintColor = paintColor;
    }
    public Stack<Map<String, ArrayList<Stroke>>> getUndostack() {
        return undostack;
    }
    public void setUndostack(Stack<Map<String, ArrayList<Stroke>>> undostack) {
        this.undostack = undostack;
    }
    public Stack<Map<String, ArrayList<Stroke>>> getRedostack() {
        return redostack;
    }
    public void setRedostack(Stack<Map<String, ArrayList<Stroke>>> redostack) {
        this.redostack = redostack;
    }
    public String getContectId() {
        return ContectId;
    }
    public void setContectId(String contectId) {
        ContectId = contectId;
    }
    public int getPageIndex() {
        return PageIndex;
    }
    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }
    /**
     * bmp may be null; onDraw then creates a blank bitmap the size of the view.
     */
    public DrawView(Context context, Bitmap bmp) {
        super(context);

        this.bmp = bmp;

        paint = getNewPanit();
    }
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The listener fires at the start of every draw, before anything is painted.
        if (statusListenner != null)
            statusListenner.statusChange();
        int VIEW_WIDTH = getWidth();     // View的宽度
        int VIEW_HEIGHT = getHeight();   // View的高度
        //设置画笔的锯齿效果
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // The fit is computed once and cached in newBM; setBmp nulls newBM to force a refit.
        if (newBM == null) {
            if (bmp == null) {
                // no page image: a blank page the size of the view
                bmp = Bitmap.createBitmap(VIEW_WIDTH, VIEW_HEIGHT, Bitmap.Config.ARGB_8888);
            }
            rect = new float[4];
            //获得图片的宽高

            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            //计算缩放比例
            float scaleWidth = ((float) VIEW_WIDTH) / bmpWidth;
            float scaleHeight = ((float) VIEW_HEIGHT) / bmpHeight;

            System.out.println("scaleWidth111" + scaleWidth + " " + scaleHeight);
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            // Both axes are scaled by the smaller ratio so the whole image fits. Example: view
            // 1080x1920 and bitmap 2160x1440 give scaleWidth 0.5 and scaleHeight 1.333, so the
            // else branch scales by 0.5 to 1080x720.
            if (scaleWidth >= scaleHeight) {
                matrix.postScale(scaleHeight, scaleHeight);
                // 得到新的图片
                newBM = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                        bmp.getHeight(), matrix, true);
            } else {
                matrix.postScale(scaleWidth, scaleWidth);
                newBM = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                        bmp.getHeight(), matrix, true);
            }
            // 回收老的位图资源
            if (newBM != bmp) {
                bmp.recycle();
            }
            // Continuing the example: rect becomes [0, 600, 1080, 720] and rectf becomes (0, 600,
            // 1080, 1320), the only area where a drawing stroke can start.
            rect[0] = (VIEW_WIDTH - newBM.getWidth()) / 2f;
            rect[1] = (VIEW_HEIGHT - newBM.getHeight()) / 2f;
            rect[2] = newBM.getWidth();
            rect[3] = newBM.getHeight();

            rectf = new RectF(rect[0], rect[1], (VIEW_WIDTH + newBM.getWidth()) / 2f,
                    (VIEW_HEIGHT + newBM.getHeight()) / 2f);
            System.out.println("rectfrectf  -->" + Arrays.toString(rect));
            System.out.println("rectfrectf-->" + rectf);
        }

        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(newBM, (VIEW_WIDTH - newBM.getWidth()) / 2,
                    (VIEW_HEIGHT - newBM.getHeight()) / 2, null);
        }
        // The live stroke uses the current colour and width and is painted before the finished
        // strokes, so those lie on top of it.
        if (path != null) {
            // 画线
            paint.setColor(Color.parseColor(paintColor));
            paint.setStrokeWidth(paintwidth);
            canvas.drawPath(path, paint);
        }
        // 绘制笔记
        System.out.println("wwwwwww22 33" + Strokes.size());
        // Paths are rebuilt from points on each frame; null entries are skipped.
        for (int j = 0; j < Strokes.size(); j++) {
        	if (Strokes.get(j) == null)
        		continue;
            Stroke shotStroke = Strokes.get(j);
            ArrayList<Point> points = shotStroke.getPoints();
            Path newpath = new Path();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0) {
                    newpath.rewind();
                    newpath.moveTo(points.get(i).getX(), points.get(i).getY());
                } else {
                    // Each earlier point is used as the control point and the midpoint to the next
                    // point as the end. Example: (0,0), (10,0), (10,10) give moveTo(0,0),
                    // quadTo(0,0, 5,0), quadTo(10,0, 10,5), so the curve ends at the last
                    // midpoint.
                    float midX = points.get(i).getX()
                            - points.get(i - 1).getX();
                    midX = midX / 2 + points.get(i - 1).getX();
                    float midY = points.get(i).getY() - points.get(i - 1).getY();
                    midY = midY / 2
                            + points.get(i - 1).getY();
                    newpath.quadTo(points.get(i - 1).getX(), points.get(i - 1)
                            .getY(), midX, midY);
                }
            }
            // The shared paint is reset for each stroke to that stroke's own width and colour.
            paint.setStrokeWidth(shotStroke.getPaintwidth());
            paint.setColor(Color.parseColor(shotStroke.getPaintColor()));
            canvas.drawPath(newpath, paint);
        }

        // 追踪建模
        if(penModel == 1)
        {
            if (Circlepaint!=null) {
                Circlepaint.setColor(Color.parseColor("#C0C0C0"));
                Circlepaint.setStyle(Paint.Style.FILL);
                Circlepaint.setStrokeWidth(2);
                Circlepaint.setAntiAlias(true); //设置抗锯齿
                Circlepaint.setFilterBitmap(true);//设置是否过滤
                canvas.drawCircle(eventX,eventY,30,Circlepaint);
                Circlepaint.setColor(Color.parseColor("#cdcdcd"));
                Circlepaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(eventX,eventY,30,Circlepaint);
            }
        }
    }

    //画笔建模
    Paint Circlepaint;
    public Bitmap getBmp() {
        return bmp;
    }
    /**
     * Recycles the cached fitted bitmap, clears all strokes and nulls newBM so the next onDraw
     * fits the new bitmap. It expects onDraw to have run once so that newBM is set.
     */
    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
        newBM.recycle();
        if(Strokes!=null&&Strokes.size()>0)
        {
            Strokes.clear();
        }
        newBM = null;
    }
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The action is not masked, so multi-touch pointer actions match no case and only cause a
        // redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                eventX = event.getX();
                //获得一次绘图动作下的坐标点
                eventY = event.getY();
                //追踪模式
                if (penModel == 1) {
                    // Tracking records no stroke, so the up handler adds nothing.
                    stroke = null;//追踪清空笔记,相对于自动删除
                    if (Circlepaint == null) {
                        Circlepaint = new Paint();
                    }
                    DeviceStroke(eventX, eventY);//擦除触及的笔记
                } else {//绘图模式
                    //判断是在画布上
                    if (rectf.contains(eventX, eventY)) {

                        path = new Path();
                        stroke = new Stroke();
                        stroke.setPaintwidth(paintwidth);
                        stroke.setPptId(ContectId);
                        stroke.setPageIndex(PageIndex);
                        stroke.setStrokeId(UUID.randomUUID().toString());
                        stroke.setPaintColor(paintColor);
                        // The array is stored by reference; a later refit assigns a new array to
                        // rect, so earlier strokes keep the old values.
                        stroke.setRect(rect);
                        //记录开始点坐标
                        path.moveTo(eventX, eventY);
                        point = new Point(eventX, eventY);
                        // This local box shadows the field and starts at all zeros, so every "==
                        // 0" test fires and gives a 10x10 box around the touch. Example: (100,200)
                        // gives (95,195,105,205).
                        RectF rectf = new RectF();
                        stroke.getPoints().add(point);
                        if (rectf.left == 0 || rectf.left > eventX - 5) {
                            rectf.left = eventX - 5;
                        }
                        if (rectf.right == 0 || rectf.right > eventX + 5) {
                            rectf.right = eventX + 5;
                        }
                        if (rectf.top == 0 || rectf.top > eventY - 5) {
                            rectf.top = eventY - 5;
                        }
                        if (rectf.bottom == 0 || rectf.bottom > eventY + 5) {
                            rectf.bottom = eventY + 5;
                        }
                        stroke.setRectf(rectf);
                    } else {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves outside the page are ignored and eventX/eventY are kept, so drawing
                // resumes from the last point inside the page.
                if (rectf.contains(event.getX(), event.getY())) {
                    //追踪笔记
                    if (penModel == 1) {
                        if (Circlepaint == null) {
                            Circlepaint = new Paint();
                        }
                        eventX = event.getX();
                        //获得一次绘图动作下的坐标点
                        eventY = event.getY();
                        //擦除触及的笔记
                        DeviceStroke(event.getX(), event.getY());
                    } else {//绘图模式
                        //缓存新的坐标点
                        float endX = event.getX();
                        float endY = event.getY();

                        // Uses the same midpoint smoothing as onDraw, so the preview matches how
                        // the stroke is later redrawn.
                        path.quadTo(eventX, eventY, (endX - eventX) / 2 + eventX, (endY - eventY) / 2 + eventY);
                        eventX = endX;
                        eventY = endY;
                        if (stroke != null) {
                            point = new Point(eventX, eventY);
                            stroke.getPoints().add(point);
                            // penType is copied on every move, so the value at the last move wins.
                            stroke.setPenType(penType);

                            // The box grows to cover each point plus a 5 px margin.
                            RectF rectf = stroke.getRectf();
                            if (rectf.left == 0 || rectf.left > eventX - 5) {
                                rectf.left = eventX - 5;
                            }
                            if (rectf.right == 0 || rectf.right < eventX + 5) {
                                rectf.right = eventX + 5;
                            }
                            if (rectf.top == 0 || rectf.top > eventY - 5) {
                                rectf.top = eventY - 5;
                            }
                            if (rectf.bottom == 0 || rectf.bottom < eventY + 5) {
                                rectf.bottom = eventY + 5;
                            }
                            stroke.setRectf(rectf);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                path = null;
                // Taps with two or fewer points are dropped. The listener sees the stroke before
                // it joins Strokes.
                if (stroke != null && stroke.getPoints().size() > 2) {
                    System.out.println("ssssssssssendACTION_UP" + stroke);
                    if (StrokeCompleteListenner != null) {
                        System.out.println("ssssssssssendStrokeCompleteListenner" + stroke);
                        StrokeCompleteListenner.strokeCompleteListenner(stroke);
                    }
                    ArrayList<Stroke> strokes = new ArrayList<Stroke>();
                    strokes.add(stroke);
                    Strokes.add(stroke);
                    Map<String, ArrayList<Stroke>> map = new HashMap<String, ArrayList<Stroke>>();
                    // Strokes of pen type 1 never reach the undo stack and fade after the delay.
                    if (stroke.getPenType() == 1) {
                        DelayedRemove(stroke);
                    } else {//绘图笔记
                        map.put("add", strokes);//添加笔记集合
                        undostack.push(map);
                    }
                }
                // Dropping Circlepaint hides the cursor on the next draw.
                if (Circlepaint != null) {
                    Circlepaint = null;
                }
        }
        // Every event that reaches here redraws and is consumed.
        postInvalidate();// 刷新.
        return true;
    }
    //延时消除笔记
    void DelayedRemove(final Stroke stroke)
    {
        // Runs on the UI thread after 1000 ms and removes the stroke only if its penType is still
        // 1 at that moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stroke.getPenType() == 1) {
                    Strokes.remove(stroke);
                    postInvalidate();// 刷新.
                }
            }
        }, 1000);
    }

    /**
     * Called at the start of each onDraw.
     */
    StatusListenner statusListenner;

    public interface StatusListenner {
        void statusChange();
    }

    public StatusListenner getStatusListenner() {
        return statusListenner;
    }

    public void setStatusListenner(StatusListenner statusListenner) {
        this.statusListenner = statusListenner;
    }

    //获得当前的笔记
    StrokeCompleteListenner StrokeCompleteListenner;

    public StrokeCompleteListenner getStrokeCompleteListenner() {
        return StrokeCompleteListenner;
    }

    public void setStrokeCompleteListenner(
            StrokeCompleteListenner strokeCompleteListenner) {
        StrokeCompleteListenner = strokeCompleteListenner;
    }

    public interface StrokeCompleteListenner {
        void strokeCompleteListenner(Stroke stroke);
    }

    //删除笔记
    public void DeviceStroke(float eventX, float eventY) {
        for (int i = 0; i < Strokes.size(); i++) {
            for (Iterator<Stroke> iterStroke = Strokes.iterator(); iterStroke.hasNext(); ) {
                Stroke stroke = (Stroke) iterStroke.next();
                ArrayList<Point> points = stroke.getPoints();
                for (int j = 0; j < points.size(); j++) {
                    if (new RectF(points.get(j).getX() - 30,
                            (points.get(j).getY() - 30), points.get(j).getX() + 30,
                            points.get(j).getY() + 30).contains(eventX, eventY))//圆型笔刷
                    {
                        iterStroke.remove();
                        HashMap<String, ArrayList<Stroke>> map = new HashMap<String, ArrayList<Stroke>>();
                        ArrayList<Stroke> mStrokes = new ArrayList<Stroke>();
                        mStrokes.add(stroke);
                        map.put("delete", mStrokes);
                        undostack.push(map);
                        System.out.println("wwwwwww22 " + Strokes.size());
                        break;
                    }
                }
            }
        }

    }

    /**
     * Builds the stroke paint with round caps and joins; colour and width are set again before
     * each draw.
     */
    private Paint getNewPanit() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintwidth);
        paint.setColor(Color.parseColor(paintColor));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

}
