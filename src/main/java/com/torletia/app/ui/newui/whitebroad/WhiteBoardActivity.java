/*
 * Runs a multi-page drawing board on one screen. Touches on the wrapper layout go through
 * canvasTouchListener, which by toolMode draws pen strokes, erases, scrolls the page, or
 * lasso-selects strokes to move or copy them; every change ends up in backBitmap through drawPage
 * before being copied to the DrawableView surface. Pen strokes and erasures push one-stroke
 * records onto undoStack, with their page on undoPages, and undo and redo move those records
 * between the two stack pairs. onCreate builds a blank screen-sized page and, when the intent
 * carries a resource path, downloads or reads the file and parses it on LoadBoardTask. Saving is
 * reached from the back key, the back icon or the save menu item: it asks for a title, writes the
 * encoded board and a thumbnail into the account's WhiteBoardCache folder, and hands the resource
 * to saveResource.
 */
package com.torletia.app.ui.newui.whitebroad;

import analytics.event.sender.EventSender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.torletia.app.utils.DialogUtils;
import com.torletia.app.utils.TimeUtils;
import com.torletia.app.util.TitleCallback;
import com.torletia.app.util.download.DownloadListener;
import com.torletia.app.util.download.FileDownloader;
import com.torletia.app.model.Account;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.BaseActivity;
import com.torletia.app.widget.CustomDialog;
import com.torletia.commonlib.widget.ConfirmDialog;
import com.torletia.upclass.R;
import com.torletia.www.whiteboardlibrary.log.event.entry.BoardLogEntry;
import com.torletia.www.whiteboardlibrary.log.event.entry.TextAccumulator;
import com.torletia.www.whiteboardlibrary.com.pgp.client.DrawableView;
import com.torletia.www.whiteboardlibrary.com.pgp.client.model.BoardData;
import com.torletia.www.whiteboardlibrary.com.pgp.client.model.BoardPage;
import com.torletia.www.whiteboardlibrary.com.pgp.client.model.PageRenderer;
import com.torletia.www.whiteboardlibrary.com.pgp.client.model.Stroke;
import com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog.ColorPickerDialog;
import com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog.ColorSelectListener;
import com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog.LinePickerDialog;
import com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog.LineStyleListener;
import com.torletia.www.whiteboardlibrary.com.starc.log.DateUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

/**
 * Single-screen whiteboard editor: strokes live in BoardData pages, are rendered into backBitmap
 * through backCanvas, then copied to the DrawableView surface. currentPage, currentActivity and
 * drawWrapLayout are static, so they are shared by every instance; onCreate puts currentPage back
 * to the first page.
 */
public class WhiteBoardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate, and cleared in onDestroy only while it still points at the instance being
     * destroyed.
     */
    public static Activity currentActivity;
    /**
     * The layout that receives every canvas touch; its tag holds the DrawableView, which the touch
     * listener reads back on each event.
     */
    public static RelativeLayout drawWrapLayout;
    /**
     * Zero-based index into boardData.pages of the page on screen; the label shows it plus one, so
     * index 1 of 3 pages reads 2/3.
     */
    public static int currentPage;
    /**
     * Outline of the current gesture in screen coordinates, either the pen stroke being drawn or
     * the lasso of the select tools; it is rewound or replaced on each DOWN of those tools.
     */
    private Path currentPath = new Path();
    /**
     * Paint for pen strokes; its color and width are copied from penColor and penWidth at each pen
     * DOWN, so a picker change applies from the next stroke on.
     */
    Paint strokePaint = createPaint();
    protected long startTime;
    /**
     * tileCount values are set by drawPage for a Tile background image and patternCount values for
     * the page's tile pattern; the scroll tool clamps against them, so they hold the numbers of
     * the last page drawn.
     */
    private int screenWidth, tileCountX, tileCountY, patternCountX, patternCountY;
    private int screenHeight;
    /**
     * Offset of the visible window into the page, in pixels: page coordinates are screen
     * coordinates plus these, and drawing subtracts them. Page changes store and restore them per
     * page.
     */
    private float scrollX = 0, scrollY = 0;
    private ToggleButton redoToggle, undoToggle, penToggle, eraseToggle, moveToggle, copyToggle, screenMoveToggle;

    /**
     * Active tool: 2 pen, 7 eraser, 1 scrolls the page, 5 moves selected strokes, 6 copies them.
     * The pen is the default.
     */
    private int toolMode = 2;
    /**
     * Snapshot of the current page's stroke objects, taken at creation and after a load; the save
     * menu item compares it with the page to decide whether anything needs saving.
     */
    public List<Stroke> originalStrokes = null;
    /**
     * Set by every change to the strokes; while it is false, saveBoard skips the title dialog and
     * only returns or finishes.
     */
    boolean isModified;
    /**
     * Pen settings from the pickers: the color is an ARGB int, the width is in pixels.
     */
    private Integer penColor = Color.BLACK, penWidth = 3;


    /**
     * Each record maps one key, add or delete, to a list holding one stroke; undo reverses the
     * newest record and moves it onto redoStack, redo does the opposite.
     */
    public Stack<Map<String, ArrayList<Stroke>>> undoStack = new Stack<Map<String, ArrayList<Stroke>>>();
    public Stack<Map<String, ArrayList<Stroke>>> redoStack = new Stack<Map<String, ArrayList<Stroke>>>();
    // The page each record was made on, pushed and popped together with the record.
    Stack<BoardPage> undoPages = new Stack<BoardPage>();
    Stack<BoardPage> redoPages = new Stack<BoardPage>();
    private BoardData boardData;
    private Canvas backCanvas, frontCanvas;
    private ImageView pageUpView, pageDownView;
    private TextView pageCurrentView;
    /**
     * Stroke built by the pen gesture, in page coordinates; it is added to the page on UP only if
     * it is long enough.
     */
    protected Stroke pendingStroke;
    private DrawableView drawableView;
    /**
     * Collects every pen stroke committed during this session; the touch listener creates it on
     * first use.
     */
    private ArrayList<Stroke> newStrokes;
    private Bitmap backBitmap;
    /**
     * Page count for the label and the page-down limit; only onCreate's default and parseBoard set
     * it.
     */
    private int pageCount = 1;
    /**
     * Pen drawing runs only while this is 0; the pen button sets it to 0 and nothing in this class
     * sets any other value.
     */
    private int editMode;
    private Stroke hoveredStroke;
    @SuppressLint("SdCardPath")
    float[] touchStart = {0, 0, 0, 0};
    private LinearLayout pageManageLayout;
    private ProgressDialog progressDialog;
    private String boardId;

    /**
     * Switches tools by checking the chosen toggle and unchecking the others, so exactly one of
     * pen, eraser, move, copy and scroll ends up checked, and sets toolMode to match. The picker,
     * undo and redo buttons leave the tool as it is.
     */
    View.OnClickListener toolClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.penButton) {
                // Both branches do the same thing: the pen is forced back on even when the tap
                // unchecked it, so toolMode always ends at 2 here.
                if (penToggle.isChecked()) {
                    //将状态置为0=可以修改内容
                    editMode = 0;
                    moveToggle.setChecked(false);
                    copyToggle.setChecked(false);
                    penToggle.setChecked(true);
                    eraseToggle.setChecked(false);
                    screenMoveToggle.setChecked(false);
                    toolMode = penToggle.isChecked() ? 2 : 0;
                } else {
                    //将状态置为0=可以修改内容
                    editMode = 0;
                    moveToggle.setChecked(false);
                    copyToggle.setChecked(false);
                    penToggle.setChecked(true);
                    eraseToggle.setChecked(false);
                    screenMoveToggle.setChecked(false);
                    toolMode = penToggle.isChecked() ? 2 : 0;
                }
            } else if (id == R.id.eraseButton) {
                eraseToggle.setChecked(true);
                penToggle.setBackgroundResource(R.drawable.pen_button_eff);
                penToggle.setChecked(false);
                moveToggle.setChecked(false);
                copyToggle.setChecked(false);
                screenMoveToggle.setChecked(false);

                // eraseToggle was checked just above, so this always yields 7.
                toolMode = eraseToggle.isChecked() ? 7 : 0;
            } else if (id == R.id.linestyleButton) {
                // The line picker's window gets a y of 90; the chosen width lands in penWidth and
                // takes effect at the next pen DOWN.
                final LinePickerDialog linePickerDialog = new LinePickerDialog(v.getContext(), R.style.dialog);
                linePickerDialog.setTitle("选择线条");
                linePickerDialog.setCanceledOnTouchOutside(true);
                Window dialogWindow = linePickerDialog.getWindow();
                WindowManager.LayoutParams lp2 = new WindowManager.LayoutParams();
                lp2.y = 90;
                dialogWindow.setAttributes(lp2);
                linePickerDialog.show();
                linePickerDialog.setOnLineStyleListener(new LineStyleListener() {
                    @Override
                    public void onLineStyleSelected(Integer lineStyle) {
                        penWidth = lineStyle;
                    }
                });
            } else if (id == R.id.colorpickerButton) {
                final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(v.getContext(), R.style.dialog);
                colorPickerDialog.setTitle("选择颜色");
                colorPickerDialog.setCanceledOnTouchOutside(true);
                Window dialogWindow2 = colorPickerDialog.getWindow();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.y = 90;
                dialogWindow2.setAttributes(lp);
                colorPickerDialog.show();
                colorPickerDialog.setOnColorSelectListener(new ColorSelectListener() {
                    @Override
                    public void onColorSelected(String color) {
                        // Color.parseColor throws on a string it cannot read, so the picker must
                        // hand over a color string such as #ff0000.
                        penColor = Color.parseColor(color);
                    }
                });
            } else if (id == R.id.move || id == R.id.copy || id == R.id.screenmove) {
                penToggle.setChecked(false);
                eraseToggle.setChecked(false);
                moveToggle.setChecked(id == R.id.move);
                copyToggle.setChecked(id == R.id.copy);
                screenMoveToggle.setChecked(id == R.id.screenmove);
                // Example: the copy button gives 6, and the screen move button falls through to 1.
                toolMode = id == R.id.move ? 5 : id == R.id.copy ? 6 : 1;
            } else if (id == R.id.undoButton) {
                // undo and redo end in drawPage, which also refreshes the enabled state of both
                // buttons.
                undo(WhiteBoardActivity.this);
            } else if (id == R.id.redoButton) {
                redo(WhiteBoardActivity.this);
            }
        }
    };


    /**
     * Handles every touch on the board. The branches are tested in order and each one checks
     * toolMode, the action and a single pointer, so an event only reaches the branches of the
     * active tool. Selection state lives on the page: getSelected() lists the chosen strokes, and
     * getMode() tracks the gesture as 0 idle, 1 drawing a lasso, 2 dragging the selection, and 3
     * after a DOWN that missed the selection.
     */
    View.OnTouchListener canvasTouchListener = new View.OnTouchListener() {
        @Override

        public boolean onTouch(View view, MotionEvent event) {
            // Looked up on every event, so a page change between gestures takes effect
            // immediately.
            final BoardPage pageData = boardData.getPages().get(currentPage);
            try {
                // The eraser tests every single-finger event, DOWN, MOVE and UP alike, so a drag
                // removes each stroke the finger crosses and pushes one record per stroke. The hit
                // test uses page coordinates.
                if (toolMode == 7 && event.getPointerCount() == 1) {
                    Stroke stroke = pageData.findStrokeAt(event.getX() + scrollX, event.getY() + scrollY);
                    if (stroke != null) {
                        isModified = true;
                        Map<String, ArrayList<Stroke>> map = new HashMap<String, ArrayList<Stroke>>();
                        ArrayList<Stroke> strokes = new ArrayList<Stroke>();
                        strokes.add(stroke);
                        map.put("delete", strokes);
                        undoStack.push(map);
                        undoPages.push(pageData);
                        pageData.getStrokes().remove(stroke);
                        drawPage(pageData);
                    }
                }
//                Move
                if (toolMode == 1 && event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                    touchStart[0] = event.getX() + scrollX;
                    touchStart[1] = event.getY() + scrollY;
                }

                if (toolMode == 1 && event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
                    drawPage(pageData);
                }

                if (toolMode == 1 && event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {

                    // Example: a DOWN at x 500 with scrollX 0 stores 500; moving the finger to x
                    // 100 then gives scrollX 400.
                    scrollX = touchStart[0] - event.getX();
                    scrollY = touchStart[1] - event.getY();

                    // Clamps the right and bottom edges by fit mode, so the window stays on the
                    // page or on the drawn tiles. Example for Stretch: with page width 1500 and
                    // screen width 1080, a scrollX of 500 gives 1580 >= 1500, so scrollX becomes
                    // 420.
                    if (pageData.getBackgroundImage() != null) {
                        if (pageData.getFitMode().equals("Stretch")) {
                                if (scrollX + screenWidth >= pageData.getPageWidth()) {
                                    scrollX = pageData.getPageWidth() - screenWidth;
                                }

                                // The vertical limit uses screenHeight, so the bottom is clamped
                                // to the height of the device's screen.
                                if (scrollY + screenHeight >= pageData.getPageHeight()) {
                                    scrollY = pageData.getPageHeight() - screenHeight;
                                }

                        } else if (pageData.getFitMode().equals("Tile")) {
                                // Tile limits are whole tiles: with tileCountX 4 and 300 pixel
                                // tiles, the right edge is 1200 even when the page is narrower.
                                if (scrollX + screenWidth >= tileCountX * pageData.getBackgroundImage().getWidth()) {
                                    scrollX = tileCountX * pageData.getBackgroundImage().getWidth() - screenWidth;
                                }

                                if (scrollY + screenHeight >= tileCountY * pageData.getBackgroundImage().getHeight()) {
                                    scrollY = tileCountY * pageData.getBackgroundImage().getHeight() - screenHeight ;
                                }
                        } else if (pageData.getFitMode().equals("Original")) {
                                if (scrollX + screenWidth > pageData.getPageWidth()) {
                                    scrollX = pageData.getPageWidth() - screenWidth;
                                }

                                if (scrollY + screenHeight > pageData.getPageHeight()) {
                                    scrollY = pageData.getPageHeight() - screenHeight;
                                }
                        } else if (pageData.getFitMode().equals("Adaptive")) {
                                if (scrollX + screenWidth > pageData.getPageWidth()) {
                                    scrollX = pageData.getPageWidth() - screenWidth;
                                }

                                if (scrollY + screenHeight > pageData.getPageHeight()) {
                                    scrollY = pageData.getPageHeight() - screenHeight;
                                }
                            }
                        }

                    // A page with a background color gets the same page-size clamp, and its nested
                    // check limits the window to the tile pattern counted by the last drawPage.
                    if (pageData.backgroundColor != null) {
                            if (scrollX + screenWidth > pageData.getPageWidth()) {
                                scrollX = pageData.getPageWidth() - screenWidth;
                            }

                            if (scrollY + screenHeight > pageData.getPageHeight()) {
                                scrollY = pageData.getPageHeight() - screenHeight;
                            }



                        if (pageData.getGridBitmap() != null) {
                                if (scrollX + screenWidth >= patternCountX * pageData.getGridBitmap().getWidth()) {
                                    scrollX = patternCountX * pageData.getGridBitmap().getWidth() - screenWidth;
                                }
                                if (scrollY + screenHeight >= patternCountY * pageData.getGridBitmap().getHeight()) {
                                    scrollY = patternCountY * pageData.getGridBitmap().getHeight() - screenHeight;
                                }
                        }
                    }

                    // These three checks come last, so no negative offset survives: any negative
                    // axis returns to 0 whatever the other axis holds, and (-20, 50) becomes (0,
                    // 50). A page smaller than the screen first clamps to a negative value and
                    // then lands here at 0.
                    if (scrollX <= 0 && scrollY <= 0) {
                        scrollX = 0;
                        scrollY = 0;
                    }
                    if (scrollX <= 0 && scrollY >= 0) {
                        scrollX = 0;
                    }
                    if (scrollX >= 0 && scrollY <= 0) {
                        scrollY = 0;
                    }
                    drawPage(pageData);
                }
//moveselect
                if (toolMode == 5 && event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
                    //取消选择
                    frontCanvas = drawableView.getHolder().lockCanvas();
                    frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                    drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                    drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                    drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                    // Mode 3 means the DOWN landed outside the selection, so lifting the finger
                    // ends the selection.
                    if (pageData.getMode() == 3) {
                        drawPage(pageData);
                        pageData.getSelected().clear();
                    }
                    //选着但是没有进行移动，还原
                    if (pageData.getMode() == 1) {
                        // A lasso that caught strokes leaves them selected with dashed boxes,
                        // ready for the next DOWN to start a drag; an empty lasso only leaves the
                        // cleared surface.
                        if (pageData.getSelected().size() > 0) {
                            Paint p1 = createPaint();
                            // Selection boxes use dashes of 5 pixels on and 5 off. Bounds are in
                            // page coordinates, so the scroll is subtracted before drawing.
                            PathEffect pathEffect = new DashPathEffect(new float[]{5, 5}, 0);
                            p1.setPathEffect(pathEffect);
                            frontCanvas = drawableView.getHolder().lockCanvas();
                            frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                            // The begin and end stamps both use startTime, so the logged span is
                            // always zero. startTime is only set by a DOWN that starts on an
                            // existing selection.
                            String eventInfo = "页:_" + (currentPage + 1) + "|开始于:" +
                                    DateUtil.stampToDate(startTime) + "|结束于:" + DateUtil.stampToDate(startTime) + "|总数" + pageData.getSelected().size() + ")";
                            TextAccumulator builder = new TextAccumulator();
                            for (int i = 0; i < pageData.getSelected().size(); i++) {
                                builder.append(pageData.getSelected().get(i).strokeType);
                                frontCanvas.drawRect(pageData.getSelected().get(i).getBounds().get(0) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(1) - scrollY,
                                        pageData.getSelected().get(i).getBounds().get(2) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(3) - scrollY, p1);
                            }
                            eventInfo = eventInfo + builder.build();

                            BoardLogEntry entry = new BoardLogEntry("电子白板-复制", boardId, eventInfo, 2, 13);
                            EventSender eventSender = new EventSender();
                            eventSender.send(entry);
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                            drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                        } else {
                            drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                        }
                    }
                    //移动了更改坐标
                    else if (pageData.getMode() == 2) {
                        // Applies the drag to the model. The delta is the UP position minus the
                        // DOWN position, both raw screen coordinates, so the scroll cancels out: a
                        // DOWN at x 200 and an UP at 260 add 60 to every x.
                        if (pageData.getSelected().size() > 0) {
                            String eventInfo = "页:_" + (currentPage + 1) + "|开始于:" +
                                    DateUtil.stampToDate(startTime) + "|结束于:" + DateUtil.stampToDate(startTime) + "|总数" + pageData.getSelected().size()
                                    + "|移动(" + (event.getX() - touchStart[0]) + "," + (event.getY() - touchStart[1]) + ")";
                            TextAccumulator builder = new TextAccumulator();
                            for (int i = 0; i < pageData.getSelected().size(); i++) {
                                builder.append(pageData.getSelected().get(i).strokeType);
                                // Points are read as flat x,y pairs, with index j for x and j+1
                                // for y. A stroke with more than two entries moves its points;
                                // otherwise a four-entry box holding two corners is moved.
                                if (pageData.getSelected().get(i).getPoints().size() > 2) {
                                    for (int j = 0; j < pageData.getSelected().get(i).getPoints().size(); j += 2) {
                                        pageData.getSelected().get(i).getPoints()
                                                .set(j, event.getX() - touchStart[0] + pageData.getSelected().get(i).getPoints().get(j));
                                        pageData.getSelected().get(i).getPoints()
                                                .set(j + 1, event.getY() - touchStart[1] + pageData.getSelected().get(i).getPoints().get(j + 1));
                                    }
                                } else if (pageData.getSelected().get(i).getBox().size() == 4) {
                                    for (int j = 0; j < pageData.getSelected().get(i).getBox().size(); j += 2) {
                                        pageData.getSelected().get(i).getBox()
                                                .set(j, event.getX() - touchStart[0] + pageData.getSelected().get(i).getBox().get(j));
                                        pageData.getSelected().get(i).getBox()
                                                .set(j + 1, event.getY() - touchStart[1] + pageData.getSelected().get(i).getBox().get(j + 1));
                                    }
                                }
                                // Called after the coordinates change and before drawPage and the
                                // bounds boxes below read the stroke.
                                pageData.getSelected().get(i).recalculate();
                            }
                            eventInfo = eventInfo + builder.build();
                            isModified = true;
                            BoardLogEntry entry = new BoardLogEntry("电子白板-粘贴", boardId, eventInfo, 2, 13);
                            EventSender eventSender = new EventSender();
                            eventSender.send(entry);

                            // drawPage rebuilds backBitmap with the moved strokes, and the boxes
                            // drawn next use the updated bounds, so the selection stays marked at
                            // its new place.
                            drawPage(pageData);
                            Paint p1 = createPaint();
                            PathEffect pathEffect = new DashPathEffect(new float[]{5, 5}, 0);
                            p1.setPathEffect(pathEffect);


                            frontCanvas = drawableView.getHolder().lockCanvas();
                            frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                            for (int i = 0; i < pageData.getSelected().size(); i++) {
                                frontCanvas.drawRect(pageData.getSelected().get(i).getBounds().get(0) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(1) - scrollY,
                                        pageData.getSelected().get(i).getBounds().get(2) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(3) - scrollY, p1);
                            }
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                            drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                            touchStart[0] = touchStart[1] = touchStart[2] = touchStart[3] = 0;
                        }
                    }
                    // Every UP of this tool ends in mode 0; the selection list itself survives
                    // unless the mode was 3.
                    pageData.setMode(0);
                }

                //判断是否选着
                if (toolMode == 5 && event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                    System.out.println("Moveselct DOWN!");
                    Paint p1 = createPaint();
                    PathEffect pathEffect = new DashPathEffect(new float[]{5, 5}, 0);
                    p1.setPathEffect(pathEffect);
                    if (pageData.getSelected().size() == 0) {
                        pageData.setMode(1);
                        currentPath = new Path();
                        currentPath.moveTo(event.getX(), event.getY());
                    } else {
                        // Records when the drag starts; the log entries on UP read it.
                        startTime = System.currentTimeMillis();
                        pageData.setMode(3);
                        for (int i = 0; i < pageData.getSelected().size(); i++) {
                            // The hit test runs in page coordinates and compares by identity; each
                            // selected stroke checked before the hit gets its box drawn on the
                            // surface.
                            if (pageData.getSelected().get(i) == pageData.findStrokeAt(event.getX() + scrollX, event.getY() + scrollY)) {
                                pageData.setMode(2);
                                System.out.println(" in ");
                                break;
                            }
                            frontCanvas = drawableView.getHolder().lockCanvas();
                            if (pageData.getSelected().get(i).getBounds().size() > 0) {
                                frontCanvas.drawRect(pageData.getSelected().get(i).getBounds().get(0) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(1) - scrollY,
                                        pageData.getSelected().get(i).getBounds().get(2) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(3) - scrollY, p1);
                            }
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                            drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                        }
                        // Raw screen coordinates, unlike the scroll tool, because only differences
                        // between two touches are used.
                        touchStart[0] = event.getX();
                        touchStart[1] = event.getY();
                    }
                }

                //moveselect
                if (toolMode == 5 && event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                    Paint p1 = createPaint();
                    PathEffect pathEffect = new DashPathEffect(new float[]{5, 5}, 0);
                    p1.setPathEffect(pathEffect);
                    if (pageData.getMode() == 1) {
                        // A MOVE event batches several historical samples, and each one is
                        // hit-tested, so a fast swipe does not skip strokes. Strokes with empty
                        // bounds are never selected, and a stroke already in the list is not added
                        // twice.
                        for (int i = 0; i < event.getHistorySize(); i++) {
                            float x = event.getHistoricalX(i) + scrollX;
                            float y = event.getHistoricalY(i) + scrollY;
                            currentPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                            hoveredStroke = pageData.findStrokeAt(x, y);
                            if (hoveredStroke != null) {
                                if (hoveredStroke.getBounds().size() > 0) {
                                    if (pageData.getSelected().size() == 0) {
                                        pageData.getSelected().add(hoveredStroke);
                                    } else if (!pageData.getSelected().contains(hoveredStroke)) {
                                        pageData.getSelected().add(hoveredStroke);
                                    }
                                }
                            }
                        }
                        currentPath.lineTo(event.getX(), event.getY());
                        frontCanvas = drawableView.getHolder().lockCanvas();
                        frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                        frontCanvas.drawPath(currentPath, p1);
                        drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                        drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                        drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                    } else if (pageData.getMode() == 2) {
                        System.out.println(" page.getflag() == 2");
                        frontCanvas = drawableView.getHolder().lockCanvas();
                        frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                        // The shifted box adds the finger's travel to the original box. With
                        // bounds left 300, scrollX 100, a DOWN at 50 and the finger now at 80, the
                        // original box sits at 200 and the preview at 230.
                        for (int i = 0; i < pageData.getSelected().size(); i++) {
                            if (pageData.getSelected().get(i).getBounds().size() > 0) {
                                frontCanvas.drawRect(pageData.getSelected().get(i).getBounds().get(0) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(1) - scrollY,
                                        pageData.getSelected().get(i).getBounds().get(2) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(3) - scrollY, p1);
                                //改变边框！
                                frontCanvas.drawRect(pageData.getSelected().get(i).getBounds().get(0) + (event.getX() - scrollX - touchStart[0]),
                                        pageData.getSelected().get(i).getBounds().get(1) + (event.getY() - scrollY - touchStart[1]),
                                        pageData.getSelected().get(i).getBounds().get(2) + (event.getX() - scrollX - touchStart[0]),
                                        pageData.getSelected().get(i).getBounds().get(3) + (event.getY() - scrollY - touchStart[1]), p1);
                            }
                        }
                        drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                        // The UP branch computes its delta from the UP event itself, not from
                        // these stored values.
                        touchStart[2] = event.getX();
                        touchStart[3] = event.getY();
                    }
                }
//                Copy
                if (toolMode == 6 && event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
                    //取消选择
                    frontCanvas = drawableView.getHolder().lockCanvas();
                    frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                    drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                    drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                    drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                    if (pageData.getMode() == 3) {
                        drawPage(pageData);
                        pageData.getSelected().clear();
                    }
                    //选着但是没有进行移动，还原
                    if (pageData.getMode() == 1) {
                        if (pageData.getSelected().size() > 0) {
                            Paint p1 = createPaint();
                            PathEffect pathEffect = new DashPathEffect(new float[]{5, 5}, 0);
                            p1.setPathEffect(pathEffect);
                            frontCanvas = drawableView.getHolder().lockCanvas();
                            frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                            for (int i = 0; i < pageData.getSelected().size(); i++) {
                                frontCanvas.drawRect(pageData.getSelected().get(i).getBounds().get(0) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(1) - scrollY,
                                        pageData.getSelected().get(i).getBounds().get(2) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(3) - scrollY, p1);
                            }
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                            drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                        } else {
                            drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                        }
                    }
                    //移动了更改坐标
                    else if (pageData.getMode() == 2) {
                        if (pageData.getSelected().size() > 0) {
                            String eventInfo = "页:_" + (currentPage + 1) + "|开始于:" +
                                    DateUtil.stampToDate(startTime) + "|结束于:" + DateUtil.stampToDate(startTime) + "|总数" + pageData.getSelected().size();
                            TextAccumulator builder = new TextAccumulator();
                            for (int i = 0; i < pageData.getSelected().size(); i++) {
                                // A fresh stroke per selected one; getLastStroke() is that copy.
                                pageData.addStroke();
                                builder.append(pageData.getSelected().get(i).getType());
                                pageData.getLastStroke().setWidth(pageData.getSelected().get(i).getWidth());
                                pageData.getLastStroke().setColor(pageData.getSelected().get(i).getColor());
                                pageData.getLastStroke().setType(pageData.getSelected().get(i).getType());
                                pageData.getLastStroke().setStyle(pageData.getSelected().get(i).getStyle());
                                // Each copy is filled by inserting at index j and j+1 into the new
                                // stroke's empty lists; because j only grows, each insert is an
                                // append. Width, color, type and style are copied too, so the copy
                                // matches its source.
                                if (pageData.getSelected().get(i).getPoints().size() > 2) {
                                    for (int j = 0; j < pageData.getSelected().get(i).getPoints().size(); j += 2) {
                                        pageData.getLastStroke().getPoints()
                                                .add(j, event.getX() - touchStart[0] + pageData.getSelected().get(i).getPoints().get(j));
                                        pageData.getLastStroke().getPoints()
                                                .add(j + 1, event.getY() - touchStart[1] + pageData.getSelected().get(i).getPoints().get(j + 1));
                                    }
                                } else if (pageData.getSelected().get(i).getBox().size() == 4) {
                                    for (int j = 0; j < pageData.getSelected().get(i).getBox().size(); j += 2) {
                                        pageData.getLastStroke().getBox()
                                                .add(j, event.getX() - touchStart[0] + pageData.getSelected().get(i).getBox().get(j));
                                        pageData.getLastStroke().getBox()
                                                .add(j + 1, event.getY() - touchStart[1] + pageData.getSelected().get(i).getBox().get(j + 1));
                                    }
                                }
                                pageData.getLastStroke().recalculate();
                            }
                            eventInfo = eventInfo + builder.build();

                            isModified = true;
                            BoardLogEntry entry = new BoardLogEntry("电子白板-复制", boardId, eventInfo, 2, 13);
                            EventSender eventSender = new EventSender();
                            eventSender.send(entry);
                            drawPage(pageData);
                            Paint p1 = createPaint();
                            PathEffect pathEffect = new DashPathEffect(new float[]{5, 5}, 0);
                            p1.setPathEffect(pathEffect);


                            frontCanvas = drawableView.getHolder().lockCanvas();
                            frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                            drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                            touchStart[0] = touchStart[1] = touchStart[2] = touchStart[3] = 0;
                        }
                    }
                    // The selection is kept after a copy, so another drag on it copies the same
                    // originals again.
                    pageData.setMode(0);
                }

                // Copy tool DOWN: uses the same selection logic as the move tool, but here
                // startTime is set after the loop, whether the result is mode 2 or mode 3.
                if (toolMode == 6 && event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                    Paint p1 = createPaint();
                    PathEffect pathEffect = new DashPathEffect(new float[]{5, 5}, 0);
                    p1.setPathEffect(pathEffect);
                    if (pageData.getSelected().size() == 0) {
                        pageData.setMode(1);
                        currentPath = new Path();
                        currentPath.moveTo(event.getX(), event.getY());
                    } else {
                        pageData.setMode(3);
                        for (int i = 0; i < pageData.getSelected().size(); i++) {
                            if (pageData.getSelected().get(i) == pageData.findStrokeAt(event.getX() + scrollX, event.getY() + scrollY)) {
                                pageData.setMode(2);
                                break;
                            }
                            frontCanvas = drawableView.getHolder().lockCanvas();
                            if (pageData.getSelected().get(i).getBounds().size() > 0) {
                                frontCanvas.drawRect(pageData.getSelected().get(i).getBounds().get(0) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(1) - scrollY,
                                        pageData.getSelected().get(i).getBounds().get(2) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(3) - scrollY, p1);
                            }
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                            drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                        }
                        // Also set by the move tool's DOWN; the log entries of both tools read it.
                        startTime = System.currentTimeMillis();
                        touchStart[0] = event.getX();
                        touchStart[1] = event.getY();
                    }
                }
                // Copy tool MOVE mirrors the move tool's preview: a lasso in mode 1, and the
                // original and shifted boxes in mode 2.
                if (toolMode == 6 && event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                    Paint p1 = createPaint();
                    PathEffect pathEffect = new DashPathEffect(new float[]{5, 5}, 0);
                    p1.setPathEffect(pathEffect);
                    if (pageData.getMode() == 1) {
                        for (int i = 0; i < event.getHistorySize(); i++) {
                            float x = event.getHistoricalX(i) + scrollX;
                            float y = event.getHistoricalY(i) + scrollY;
                            currentPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                            hoveredStroke = pageData.findStrokeAt(x, y);
                            if (hoveredStroke != null) {
                                if (hoveredStroke.getBounds().size() > 0) {
                                    if (pageData.getSelected().size() == 0) {
                                        pageData.getSelected().add(hoveredStroke);
                                    } else if (!pageData.getSelected().contains(hoveredStroke)) {
                                        pageData.getSelected().add(hoveredStroke);
                                    }
                                }
                            }
                        }
                        currentPath.lineTo(event.getX(), event.getY());
                        frontCanvas = drawableView.getHolder().lockCanvas();
                        frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                        frontCanvas.drawPath(currentPath, p1);
                        drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                        drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                        drawableView.getHolder().unlockCanvasAndPost(frontCanvas);

                    } else if (pageData.getMode() == 2) {
                        frontCanvas = drawableView.getHolder().lockCanvas();
                        frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                        for (int i = 0; i < pageData.getSelected().size(); i++) {
                            if (pageData.getSelected().get(i).getBounds().size() > 0) {
                                frontCanvas.drawRect(pageData.getSelected().get(i).getBounds().get(0) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(1) - scrollY,
                                        pageData.getSelected().get(i).getBounds().get(2) - scrollX,
                                        pageData.getSelected().get(i).getBounds().get(3) - scrollY, p1);

                                frontCanvas.drawRect(pageData.getSelected().get(i).getBounds().get(0) + ((event.getX() - scrollX) - touchStart[0]),
                                        pageData.getSelected().get(i).getBounds().get(1) + ((event.getY() - scrollY) - touchStart[1]),
                                        pageData.getSelected().get(i).getBounds().get(2) + ((event.getX() - scrollX) - touchStart[0]),
                                        pageData.getSelected().get(i).getBounds().get(3) + ((event.getY() - scrollY) - touchStart[1]), p1);
                            }
                        }
                        drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                        drawableView.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
                        drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                        touchStart[2] = event.getX();
                        touchStart[3] = event.getY();
                    }
                }
                // The listener sits on drawWrapLayout, whose tag onCreate sets to drawableView, so
                // this re-reads the same surface.
                drawableView = (DrawableView) view.getTag();
                if (newStrokes == null) {
                    newStrokes = new ArrayList<>();
                }
//                draw
                if (editMode == 0) {
                    if (toolMode == 2 && event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getPointerCount() == 1) {
                            // Requires three or more entries in the stroke's point list; shorter
                            // gestures such as a tap are dropped, and the event is consumed early.
                            if (pendingStroke != null && pendingStroke.getPoints().size() >= 3) {
                                pageData.addStroke(pendingStroke);
                                Map<String, ArrayList<Stroke>> map = new HashMap<String, ArrayList<Stroke>>();
                                ArrayList<Stroke> strokes = new ArrayList<Stroke>();
                                strokes.add(pendingStroke);
                                map.put("add", strokes);
                                // Adding a stroke clears redoStack, so a later redo cannot
                                // bring back strokes from an older branch of history.
                                undoStack.push(map);
                                undoPages.push(pageData);
                                redoStack.clear();
                                redoPages.clear();

                                newStrokes.add(pendingStroke);
                                isModified = true;
                                updateUndoRedoButtons();
                                // The path is drawn on the surface over backBitmap and also into
                                // backBitmap itself, so later frames that copy backBitmap keep the
                                // stroke without a full drawPage.
                                frontCanvas = drawableView.getHolder().lockCanvas();
                                frontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                                frontCanvas.drawPath(currentPath, strokePaint);
                                drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                                strokePaint.setPathEffect(null);
                                backCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                backCanvas.drawPath(currentPath, strokePaint);
                                if (pendingStroke != null) {
                                    pendingStroke.recalculate();
                                }
                            } else {
                                pendingStroke = null;
                                return true;
                            }
                        }
                    }
                    if (toolMode == 2 && event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (event.getPointerCount() == 1) {
                            // Points are stored in page coordinates, event position plus scroll,
                            // while currentPath stays in screen coordinates for drawing on the
                            // surface.
                            pendingStroke = new Stroke();
                            pendingStroke.setType(1);
                            pendingStroke.addPoint(event.getX() + scrollX, event.getY() + scrollY);
                            pendingStroke.setWidth(penWidth);
                            // Stored as an ARGB hex string: Color.BLACK gives #ff000000.
                            pendingStroke.setColor("#" + Integer.toHexString(penColor));
                            currentPath.rewind();
                            currentPath.moveTo(event.getX(), event.getY());
                            strokePaint.setColor(penColor);
                            strokePaint.setStrokeWidth(penWidth);
                        }
                    }
                    if (toolMode == 2 && event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (event.getPointerCount() == 1) {
                            // Only the batched historical samples are added to the stroke and the
                            // path; the event's own position is not appended. Each MOVE also
                            // paints the path into backBitmap, so the bitmap already holds the
                            // partial stroke when UP commits it.
                            for (int i = 0; i < event.getHistorySize(); i++) {
                                float x = event.getHistoricalX(i) + scrollX;
                                float y = event.getHistoricalY(i) + scrollY;
                                currentPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                                pendingStroke.addPoint(x, y);
                            }
                            frontCanvas = drawableView.getHolder().lockCanvas();
                            frontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            frontCanvas.drawBitmap(backBitmap, 0, 0, null);
                            frontCanvas.drawPath(currentPath, strokePaint);
                            drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
                            strokePaint.setPathEffect(null);
                            backCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            backCanvas.drawPath(currentPath, strokePaint);
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("Err OnToche" + e.getMessage());
            }
            return true;
        }
    };

    /**
     * Reverses the newest record on the page it was made on, whichever page is shown. An
     * "add" removes its stroke, a "delete" appends it again at the end of the list, so the
     * stroke's z-order changes. Always redraws, even when there is nothing to undo.
     */
    static void undo(WhiteBoardActivity board) {
        if (board.undoStack.size() > 0) {
            Map<String, ArrayList<Stroke>> record = board.undoStack.pop();
            board.redoStack.push(record);
            BoardPage page = board.undoPages.pop();
            board.redoPages.push(page);
            for (Map.Entry<String, ArrayList<Stroke>> entry : record.entrySet()) {
                String key = entry.getKey();
                ArrayList<Stroke> values = entry.getValue();
                if (key.equals("add")) {
                    // Checks with contains first, so a stroke that is already gone is skipped.
                    if (page.strokes.contains(values.get(0))) {
                        page.strokes.remove(values.get(0));
                    }
                }
                if (key.equals("delete")) {
                    BoardPage pg = page;
                    Stroke tmp = values.get(0);
                    pg.strokes.add(tmp);
                }
                // Marks the board modified for every record replayed, whatever the record changed.
                board.isModified = true;
            }
        }
        // Redraws the page on screen, not the record's page, so an undo on another page only shows
        // once that page is displayed.
        board.drawPage(board.boardData.pages.get(currentPage));
    }

    /**
     * Mirror of undo: replays the newest undone record on its own page, appending an added stroke
     * at the end of the list again or removing a deleted one, then redraws the current page. With
     * an empty redoStack it only redraws.
     */
    static void redo(WhiteBoardActivity board) {
        if (board.redoStack.size() > 0) {
            Map<String, ArrayList<Stroke>> record = board.redoStack.pop();
            board.undoStack.push(record);
            BoardPage page = board.redoPages.pop();
            board.undoPages.push(page);
            for (Map.Entry<String, ArrayList<Stroke>> entry : record.entrySet()) {
                String key = entry.getKey();
                ArrayList<Stroke> values = entry.getValue();
                if (key.equals("add")) {
                    BoardPage pg = page;
                    Stroke tmp = values.get(0);
                    pg.strokes.add(tmp);
                }
                if (key.equals("delete")) {
                    if (page.strokes.contains(values.get(0))) {
                        page.strokes.remove(values.get(0));
                    }
                }
                board.isModified = true;
            }
        }
        board.drawPage(board.boardData.pages.get(currentPage));
    }

    /**
     * With finish true, the screen closes after saving or on cancel; with nothing modified, it
     * closes at once, and with finish false nothing happens. Otherwise the title dialog decides,
     * and its callbacks do the rest of the work.
     */
    private void saveBoard(final boolean finish) {
        if (!isModified) {
            if (finish) {
                WhiteBoardActivity.this.finish();
            }
            return;
        }
        final TitleCallback titleCallback = new TitleCallback() {
            @Override
            public void onConfirm(String title, String content) {
                // An empty title saves nothing and keeps the screen open.
                if (TextUtils.isEmpty(title)) {
                    DialogUtils.showMessage(
                            WhiteBoardActivity.this,
                            "请输入标题");
                    return;
                }
                try {
                    // A board with no pages writes nothing, shows no message and does not finish.
                    if (boardData != null && boardData.pages.size() > 0) {
                        // The encoded text is written as gb2312 bytes, the same charset parseBoard
                        // reads with.
                        String legacyBoard = new BoardCodec().encode(boardData);
                        byte[] bytes = legacyBoard.getBytes("gb2312");
                        File cacheDir = new File(Account.getCurrent().getDatapath() + "/WhiteBoardCache");
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        // GetFileName() is called twice, and only the second value names the board
                        // file. The thumbnail uses timeHash, so the two names can differ by a second.
                        String timeHash = TimeUtils.GetFileName();
                        File file = new File(cacheDir, "白板-" + TimeUtils.GetFileName() + ".wb");
                        // An existing file with the same name is replaced.
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        FileOutputStream localFileOutputStream = new FileOutputStream(file);
                        try {
                            localFileOutputStream.write(bytes);
                        } finally {
                            localFileOutputStream.close();
                        }

                        File cover = new File(cacheDir, "图片-" + timeHash + ".png");
                        if (cover.exists()) {
                            cover.delete();
                        }
                        // A thumbnail that fails to write is printed and ignored; the board file
                        // is already written, and the resource is still saved.
                        try {
                            cover.createNewFile();
                            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(cover));

                            // The thumbnail is the back bitmap as last drawn, which is the visible
                            // window of the current page, compressed as JPEG at quality 50.
                            backBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bufferedOutputStream);
                            bufferedOutputStream.flush();
                            bufferedOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A new resource gets type 3 and creation and update times. An existing
                        // one keeps its creation time and gets the new paths, so it points at the
                        // files just written.
                        if (resource == null) {
                            resource = new Resource();
                            resource.setResourceType(3);
                            resource.setCreatedTimeVal(System.currentTimeMillis());
                            resource.setUpdatedTimeVal(System.currentTimeMillis());
                            resource.setPath(file + "");
                            resource.setThumbnailPath(cover + "");
                        } else {
                            resource.setUpdatedTimeVal(System.currentTimeMillis());
                            resource.setThumbnailPath(cover + "");
                            resource.setPath(file + "");
                        }
                        resource.setTitle(title);
                        saveResource(resource, finish);
                    }
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showMessage(
                                    WhiteBoardActivity.this,
                                    "保存失败");
                        }
                    });
                    if (finish) {
                        finish();
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public void cancel() {
                if (finish) {
                    finish();
                }
            }
        };
        final CustomDialog titleDialog = DialogUtils.showInputDialog(WhiteBoardActivity.this, titleCallback, "");
        // The input dialog's cancel button only closes it; here it also calls cancel().
        titleDialog.findViewById(R.id.cd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleDialog.dismiss();
                titleCallback.cancel();
            }
        });
    }

    /**
     * Rebuilds backBitmap from the page in layers: the background color (white when there is
     * none), the repeated tile pattern, the background image by fit mode, and then the strokes
     * through PageRenderer, all offset by scrollX and scrollY. It then clears the surface and
     * copies the bitmap onto it.
     */
    private void drawPage(BoardPage format) {
        updateUndoRedoButtons();
        String bgcolor = format.backgroundColor;
        if (bgcolor != null) {
            backBitmap.eraseColor(Color.parseColor(bgcolor));
        } else {
            backBitmap.eraseColor(Color.parseColor("#ffffff"));
        }
        Paint p1 = createPaint();
        if (format.tileBitmap != null) {
            // Counts round up, so the pattern covers the whole page: a page width of 1000 and a
            // 300 pixel tile give ceil(3.33) = 4 columns.
            patternCountX = (int) Math.ceil((float) format.getPageWidth() / format.tileBitmap.getWidth());
            patternCountY = (int) Math.ceil((float) format.getPageHeight() / format.tileBitmap.getHeight());
            for (int i = 0; i < patternCountY; i++) {
                for (int j = 0; j < patternCountX; j++) {
                    backCanvas.drawBitmap(format.tileBitmap, format.tileBitmap.getWidth() * j - scrollX, format.tileBitmap.getHeight() * i - scrollY, p1);
                }
            }
        }
        if (format.getBackgroundImage() != null) {
            // Tile keeps the earlier layers underneath. Original, Stretch and Adaptive first erase
            // the bitmap to a fixed color, which hides the background color and tile pattern drawn
            // before.
            if (format.getFitMode().equals("Tile")) {
                tileCountX = (int) Math.ceil((float) format.getPageWidth() / format.getBackgroundImage().getWidth());
                tileCountY = (int) Math.ceil((float) format.getPageHeight() / format.getBackgroundImage().getHeight());
                for (int i = 0; i < tileCountY; i++) {
                    for (int j = 0; j < tileCountX; j++) {
                        backCanvas.drawBitmap(format.getBackgroundImage(), format.getBackgroundImage().getWidth() * j - scrollX, format.getBackgroundImage().getHeight() * i - scrollY, p1);
                    }
                }
            } else if (format.getFitMode().equals("Original")) {
                backBitmap.eraseColor(Color.parseColor("#FAEBD7"));
                backCanvas.drawBitmap(format.getBackgroundImage(), 0 - scrollX, 0 - scrollY, p1);
            } else if (format.getFitMode().equals("Stretch")) {
                // Stretch scales each axis on its own to fill the page, so the image's aspect
                // ratio can change.
                float fx = format.getPageWidth() * 1.0F / (format.getBackgroundImage().getWidth() * 1.0F);
                float fy = format.getPageHeight() * 1.0F / (format.getBackgroundImage().getHeight() * 1.0F);
                Matrix m = new Matrix();
                m.preScale(fx, fy);
                m.postTranslate(0 - scrollX, 0 - scrollY);
                backBitmap.eraseColor(Color.parseColor("#FAEBD7"));
                backCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                backCanvas.drawBitmap(format.getBackgroundImage(), m, p1);
            } else if (format.getFitMode().equals("Adaptive")) {
                // Adaptive uses the smaller of the two scale factors and centers the image along
                // the other axis. Example: a 1000 by 800 page and a 500 by 500 image give 2 and
                // 1.6, so the scale is 1.6 and offsetX is (1000 - 800) / 2 = 100.
                float fz = format.getPageWidth() / (format.getBackgroundImage().getWidth() * 1.0F);
                float fzh = format.getPageHeight() / (format.getBackgroundImage().getHeight() * 1.0F);
                if (fz < fzh) {
                    float offsetX = 0;
                    float offsetY = (float) (format.getPageHeight() - format.getBackgroundImage().getHeight() * fz) / 2;
                    Matrix m = new Matrix();
                    m.preScale(fz, fz);
                    m.postTranslate(offsetX - scrollX, offsetY - scrollY);
                    backBitmap.eraseColor(Color.parseColor("#FAEBD7"));
                    backCanvas.drawBitmap(format.getBackgroundImage(), m, p1);
                } else {
                    float offsetX = ((float) (format.getPageWidth() - format.getBackgroundImage().getWidth() * fzh)) / 2;
                    float offsetY = 0;
                    Matrix m = new Matrix();
                    m.preScale(fzh, fzh);
                    m.postTranslate(offsetX - scrollX, offsetY - scrollY);
                    backBitmap.eraseColor(Color.parseColor("#FAEBD7"));
                    backCanvas.drawBitmap(format.getBackgroundImage(), m, p1);
                }
            }
        }
        if (format.strokes.size() > 0) {
            PageRenderer renderer = new PageRenderer();
            renderer.drawStrokes(format.strokes, p1, backCanvas, scrollX, scrollY);
        }
        if (format.strokes.size() >= 0) {
            frontCanvas = drawableView.getHolder().lockCanvas();
            // lockCanvas returns null while the surface is not ready; in that case only backBitmap
            // is updated.
            if (frontCanvas != null) {
                frontCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                frontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                frontCanvas.drawBitmap(backBitmap, 0, 1, null);
                drawableView.getHolder().unlockCanvasAndPost(frontCanvas);
            }
        }
    }

    /**
     * Reads the whole file into one array sized by its length and hands it to LoadBoardTask. A
     * failure to open or read dismisses the progress dialog, shows a message and closes the
     * screen.
     */
    private void loadFile(File boardFile) {
        try {
            FileInputStream fis = new FileInputStream(boardFile);
            byte[] bytes = new byte[(int) boardFile.length()];
            try {
                fis.read(bytes);
            } finally {
                fis.close();
            }
            new LoadBoardTask().execute(bytes);
        } catch (Exception e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            DialogUtils.showMessage(WhiteBoardActivity.this,
                    "加载失败");
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Base paint: blue, 2 pixels wide, round caps and joins, antialiased. Selection boxes add a
     * dash effect to a fresh copy, and strokePaint overrides color and width at each pen DOWN.
     */
    private Paint createPaint() {
        Paint pt = new Paint();
        pt.setStyle(Paint.Style.STROKE);
        pt.setStrokeWidth(2f);
        pt.setColor(Color.BLUE);
        pt.setAntiAlias(true);
        pt.setFilterBitmap(true);
        pt.setStrokeCap(Paint.Cap.ROUND);
        pt.setStrokeJoin(Paint.Join.ROUND);
        return pt;
    }

    /**
     * Page buttons: stores the current page's scroll on that page, moves by one page, restores the
     * new page's own scroll and redraws. Taps before the first page or past the last one return
     * before drawing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pageUp) {
            if (currentPage == 0) {
                return;
            }
            //SaveCurrentPageInfo
            boardData.pages.get(currentPage).setScrollX(scrollX);
            boardData.pages.get(currentPage).setScrollY(scrollY);
            currentPage--;
            scrollX = boardData.pages.get(currentPage).getScrollX();
            scrollY = boardData.pages.get(currentPage).getScrollY();
        } else if (id == R.id.pageDown) {
            // Example: with 3 pages, index 2 plus 1 reaches 3, so the last page does not advance.
            if (currentPage + 1 >= pageCount) {
                return;
            }
            // Logs the next page's content before moving.
            if ((currentPage + 1) != pageCount) {
                List<Stroke> strokes = boardData.pages.get(currentPage + 1).strokes;
                String eventInfo = "页:_" + (currentPage + 1) + "|总数" + strokes.size();
                TextAccumulator builder = new TextAccumulator();
                for (int i = 0; i < strokes.size(); i++) {
                    builder.append(strokes.get(i).strokeType);
                }
                eventInfo = eventInfo + builder.build();
                BoardLogEntry entry = new BoardLogEntry("电子白板-切换页", boardId, eventInfo, 2, 13);
                EventSender eventSender = new EventSender();
                eventSender.send(entry);
            }
            //SaveCurrentPageInfo
            boardData.pages.get(currentPage).setScrollX(scrollX);
            boardData.pages.get(currentPage).setScrollY(scrollY);
            currentPage++;
            scrollX = boardData.pages.get(currentPage).getScrollX();
            scrollY = boardData.pages.get(currentPage).getScrollY();
        }
        drawPage(boardData.pages.get(currentPage));
        pageCurrentView.setText((currentPage + 1) + "/" + pageCount);
    }


    /**
     * The screen size is read before the layout, so the first page and the back bitmap match the
     * display. A fresh boardId tags every log entry this instance sends.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boardId = UUID.randomUUID().toString();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_white_broad);
        ButterKnife.bind(this, getWindow().getDecorView());

        // resource stays null when the intent carries none; the board then starts blank, and
        // saveBoard creates a new resource.
        resource = (Resource) getIntent().getSerializableExtra("resource");

        pageManageLayout = findViewById(R.id.pagemanage);

        drawWrapLayout = findViewById(R.id.drawWrap);

        // Each new instance starts with one blank screen-sized page at index 0, although
        // currentPage is static.
        boardData = new BoardData();
        currentPage = 0;

        BoardPage lastpg = new BoardPage();
        lastpg.setWidth(screenWidth);
        lastpg.setHeight(screenHeight);
        boardData.pages.add(lastpg);
        originalStrokes = new ArrayList<>();
        originalStrokes.addAll(lastpg.strokes);

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, true, getString(R.string.easy_draw));

        ImageView back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBoard(true);
            }
        });

        drawableView = new DrawableView(this);

        // When the resource has a path, the board is loaded: http paths are downloaded into
        // WhiteBoardCache first, and other paths are read directly. Both routes end in loadFile on
        // the UI thread, and the task's onPostExecute also runs there, after onCreate has
        // returned, so the views and backBitmap set up below exist by then.
        if (resource != null) {
            if (!TextUtils.isEmpty(resource.getPath())) {
                resource.setChange(true);
                String boardPath = resource.getPath();
                // The dialog cannot be cancelled, so the user waits until loading succeeds or
                // fails.
                progressDialog = ProgressDialog.show(WhiteBoardActivity.this, "提示", "正在加载...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                if (boardPath.startsWith("http")) {
                    // Downloads go into the same WhiteBoardCache folder that saveBoard writes to.
                    FileDownloader.download(boardPath, Account.getCurrent().getDatapath() + "/WhiteBoardCache", new DownloadListener() {
                        @Override
                        public void onStart() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onComplete(final String path) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadFile(new File(path));
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    DialogUtils.showMessage(WhiteBoardActivity.this,
                                            "加载失败");
                                    finish();
                                }
                            });
                        }
                    });
                } else {
                    loadFile(new File(WhiteBoardActivity.this.resource.getPath()));
                }
            }
        }

        // The listener goes on the wrapper; the drawing view is added at index 0, so the layout's
        // other children draw over it.
        WhiteBoardActivity.drawWrapLayout.setOnTouchListener(canvasTouchListener);
        setTitle("");
        redoToggle = findViewById(R.id.redoButton);
        undoToggle = findViewById(R.id.undoButton);
//画板
        drawWrapLayout.addView(drawableView, 0);
        drawWrapLayout.setScrollContainer(true);
        drawWrapLayout.setVerticalScrollBarEnabled(true);
        drawWrapLayout.setTag(drawableView);

        // The back bitmap covers the whole display in ARGB_4444, 2 bytes per pixel, and starts
        // white; backCanvas draws into it.
        if (backCanvas == null) {
            DisplayMetrics dm1 = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm1);
            backBitmap = Bitmap.createBitmap(dm1.widthPixels, dm1.heightPixels, Bitmap.Config.ARGB_4444);
            backBitmap.eraseColor(Color.parseColor("#ffffff"));
            backCanvas = new Canvas(backBitmap);
            backCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        drawableView.setBmp(backBitmap);
//笔
        penToggle = findViewById(R.id.penButton);
        // The pen starts checked, matching toolMode's default of 2.
        penToggle.setChecked(true);
//橡皮
        eraseToggle = findViewById(R.id.eraseButton);
        moveToggle = findViewById(R.id.move);
//复制
        copyToggle = findViewById(R.id.copy);
//移动页面
        screenMoveToggle = findViewById(R.id.screenmove);

        // All nine tool buttons share toolClickListener, which tells them apart by view id.
        Button[] btns = {
                findViewById(R.id.penButton),
                findViewById(R.id.eraseButton),
                findViewById(R.id.linestyleButton),
                findViewById(R.id.colorpickerButton),
                findViewById(R.id.undoButton),
                findViewById(R.id.redoButton),
                findViewById(R.id.move),
                findViewById(R.id.copy),
                findViewById(R.id.screenmove)
        };

        for (Button btn : btns) {
            btn.setOnClickListener(toolClickListener);
        }

        WhiteBoardActivity.currentActivity = this;
        pageUpView = findViewById(R.id.pageUp);
        pageDownView = findViewById(R.id.pageDown);
        pageCurrentView = findViewById(R.id.pageCurrent);

        pageUpView.setOnClickListener(this);
        pageDownView.setOnClickListener(this);

        // Shows 1/1 until a load changes pageCount; onPostExecute rewrites the label.
        pageCurrentView.setText((currentPage + 1) + "/" + pageCount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_note, menu);
        MenuItem actionSave = menu.findItem(R.id.action_save);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another instance may already have replaced the statics, so only this instance's own
        // references are cleared.
        if (currentActivity == this) {
            currentActivity = null;
            drawWrapLayout = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
//按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // saveBoard shows its dialogs, so it runs on the UI thread. Returning true consumes
            // the back key only.
            saveBoard(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home item is consumed without any action.
        if (itemId == android.R.id.home) {
            return true;
        } else if (itemId == R.id.action_save) {
            // Save looks only at the current page. With nothing modified and the same stroke
            // count, it either asks before leaving an empty board or compares stroke identities;
            // in every other case it saves and closes.
            BoardPage pg = boardData.pages.get(WhiteBoardActivity.currentPage);
            List<Stroke> presents = pg.strokes;
            if (!isModified && originalStrokes.size() == presents.size()) {
                if (originalStrokes != null && originalStrokes.size() == 0) {
                    showConfirmDialog("请编辑内容后再保存", "取消", "退出", new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onClick(int whichButton) {
                            // Button 1 keeps the screen open; any other button closes it.
                            if (whichButton != 1) {
                                finish();
                            }
                        }
                    });
                } else {
                    // origin becomes 1 at the first pair of an original stroke and a current
                    // stroke that are different objects, checking every current stroke against
                    // each original. With one stroke on each side, it stays 0 only if both are the
                    // same object; with two strokes, comparing the first original with the second
                    // current one already sets it.
                    int origin = 0;
                    outerloop:
                    for (int i = 0; i < originalStrokes.size(); i++) {
                        for (int j = 0; j < presents.size(); j++) {
                            if (originalStrokes.get(i) != presents.get(j)) {
                                origin = 1;
                                break outerloop;
                            }
                        }
                    }
                    // origin 1 saves and closes; 0 closes without saving.
                    if (origin == 1) {
                        saveBoard(true);
                    } else {
                        finish();
                    }
                }
            } else {
                saveBoard(true);
            }
            return true;
        } else if (itemId == R.id.action_settings) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on LoadBoardTask's worker thread. It decodes the bytes as gb2312, skips anything before
     * the first '<', hands the rest to BoardCodec, and reads the result into boardData according
     * to the format.
     */
    public void parseBoard(byte[] buff) {
        ByteArrayInputStream reader = null;
        scrollX = scrollY = 0;
        try {
            String xmlContent = new String(buff, "gb2312");
            reader = new ByteArrayInputStream(xmlContent.substring(xmlContent.indexOf("<")).getBytes("gb2312"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BoardCodec decoder = new BoardCodec(reader);

        List<BoardPage> boardPages = boardData.pages;
        BoardPage lastPage = boardPages.get(boardPages.size() - 1);
        if (decoder.isNewFormat()) {
            // The board counts as used when its last page has strokes or a background image, or
            // when it has two or more pages. A used board has the page whose name matches the
            // decoded page replaced, or else gets a new page appended; an unused board is read
            // into directly.
            if (lastPage.strokes.size() > 0 || lastPage.getBackgroundImage() != null || boardData.pages.size() >= 2) {
                boolean switchpage = false;
                int currentPgNum = 0;
                CHECKLABEL:
                for (int i = 0; i < boardData.pages.size(); i++) {
                    BoardPage pg = boardData.pages.get(i);
                    if (!TextUtils.isEmpty(pg.name)) {
                        if (TextUtils.equals(pg.name, decoder.getPageName())) {
                            switchpage = true;
                            currentPgNum = i;
                            break CHECKLABEL;
                        }
                    }
                }
                // The matching page is emptied and made current before readInto; the scroll was
                // already zeroed at the top.
                if (switchpage) {
                    WhiteBoardActivity.currentPage = currentPgNum;
                    BoardPage pg = boardData.pages.get(currentPgNum);
                    pg.strokes.clear();
                    pg.reset();

                    decoder.readInto(boardData);
                } else {
                    BoardPage addpage = new BoardPage();
                    addpage.setWidth(screenWidth);
                    addpage.setHeight(screenHeight);
                    boardData.pages.add(addpage);
                    // currentPage becomes the new last index: with 2 pages, the append gives 3, so
                    // pageCount is 3 and currentPage is 2.
                    WhiteBoardActivity.currentPage = pageCount = boardData.pages.size();
                    WhiteBoardActivity.currentPage--;
                    decoder.readInto(boardData);
                    scrollX = scrollY = 0;
                }
            } else {
                // The first page stays, and pageCount keeps its value in this branch.
                decoder.readInto(boardData);
            }
        } else {
            // Legacy files set pageCount from whatever pages the reader leaves in boardData.
            decoder.readLegacyInto(boardData);
            pageCount = boardData.pages.size();
        }
    }

    /**
     * Enables each button only while its stack holds a record; drawPage calls this, so every
     * redraw refreshes both buttons.
     */
    public void updateUndoRedoButtons() {
        if (undoStack.size() > 0) {
            undoToggle.setEnabled(true);
        } else {
            undoToggle.setEnabled(false);
        }
        if (redoStack.size() > 0) {
            redoToggle.setEnabled(true);
        } else {
            redoToggle.setEnabled(false);
        }
    }

    /**
     * Parses off the UI thread and finishes on it: doInBackground only calls parseBoard, and
     * onPostExecute updates the label, hides the page controls, takes the stroke snapshot and
     * draws the page.
     */
    private class LoadBoardTask extends AsyncTask<byte[], Integer, Boolean> {
        @Override
        protected Boolean doInBackground(byte[]... params) {
            // Catching Throwable turns errors such as OutOfMemoryError on a large file into a
            // false result instead of letting them escape the worker.
            try {
                byte[] buff = params[0];
                parseBoard(buff);
            } catch (Exception e) {
                return false;
            } catch (Throwable e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Runs on success and failure alike, so the dialog closes and the label updates either
            // way.
            WhiteBoardActivity.this.pageCurrentView.setText((WhiteBoardActivity.currentPage + 1) + "/" + pageCount);
            // With one page or fewer, the page controls are hidden.
            if (pageCount <= 1) {
                pageManageLayout.setVisibility(View.GONE);
            }

            if (result) {
                Toast.makeText(WhiteBoardActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                // The snapshot holds the same stroke objects as the current page, which the save
                // menu's identity comparison relies on.
                originalStrokes = new ArrayList<Stroke>();
                for (int i = 0; i < boardData.pages.get(WhiteBoardActivity.currentPage).strokes.size(); i++) {
                    originalStrokes.add(boardData.pages.get(WhiteBoardActivity.currentPage).strokes.get(i));
                }

                drawPage(boardData.pages.get(WhiteBoardActivity.currentPage));
            } else {
                Toast.makeText(WhiteBoardActivity.this, "加载失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
