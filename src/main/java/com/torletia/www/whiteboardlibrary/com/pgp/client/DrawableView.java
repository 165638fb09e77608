/*
 * Paints a stored bitmap onto a surface with a transparent pixel format each time the surface
 * changes. The constructor registers the view as its own holder callback, so surfaceChanged runs
 * when the surface is resized or its format changes. setBmp must be called before that happens
 * because surfaceChanged reads the bitmap's height. The public canvas field is reused for every
 * lock and ends up holding the last canvas that was locked.
 */
package com.torletia.www.whiteboardlibrary.com.pgp.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DrawableView extends SurfaceView implements SurfaceHolder.Callback {


    /** Handle to the surface manager object we interact with */
    public SurfaceHolder sh;

    Paint p2 = new Paint();
    private Bitmap bmp;
    public Canvas canvas = null;
    public DrawableView(Context context) {
        super(context);

        sh = getHolder();
        sh.addCallback(DrawableView.this);

        // 让该类透明
        this.setZOrderOnTop(false);
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);


    }

    public void setBmp(Bitmap b){
        this.bmp = b;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
        // lockCanvas returns null while the surface is not ready, which is why each draw is
        // guarded. For example, an 800x600 bitmap on a 1080-wide surface is drawn into
        // Rect(0,0,1080,600), so it is stretched 1.35 times horizontally and not at all
        // vertically.
        canvas = sh.lockCanvas();
        if (canvas != null){
            // Stretches the bitmap to the new surface width when painting it.
            canvas.drawBitmap(bmp, null, new Rect(0, 0, width, bmp.getHeight()), null);
            sh.unlockCanvasAndPost(canvas);
        }
        // Locks and posts an empty dirty rectangle without drawing into it. The same pair of a
        // full draw followed by an empty post is then repeated once more.
        canvas = sh.lockCanvas(new Rect(0,0,0,0));
        if (canvas != null) sh.unlockCanvasAndPost(canvas);

        canvas = sh.lockCanvas();
        if (canvas != null){
            System.out.println("drawbmp");
            canvas.drawBitmap(bmp, null, new Rect(0, 0, width, bmp.getHeight()), null);
            sh.unlockCanvasAndPost(canvas);
        }
        canvas = sh.lockCanvas(new Rect(0,0,0,0));
        if (canvas != null) sh.unlockCanvasAndPost(canvas);

        System.out.println("surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        System.out.println("surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        System.out.println("surfaceDestroyed");
    }
}
