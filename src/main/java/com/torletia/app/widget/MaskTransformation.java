/*
 * A Glide bitmap transformation that redraws the loaded image, scaled to the requested size, into
 * a bitmap taken from Glide's pool. Color and radius feed the disk cache key, equals and hashCode,
 * so Glide treats instances with the same pair as one transformation and shares their cached
 * output.
 */
package com.torletia.app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class MaskTransformation extends BitmapTransformation {

    private static final int VERSION = 1;
    /**
     * Part of the cache key, so changing VERSION stops earlier cached results from matching.
     */
    private static final String ID = "com.utils.MaskTransformation." + VERSION;

    private Paint paint = new Paint();
    private int color;
    private int radius;

    /**
     * Reused on every call; left and top stay 0, and only right and bottom are set per bitmap.
     */
    private Rect srcRec = new Rect();
    private Rect toRec  = new Rect();

    public MaskTransformation(int color, int radius) {
        this.color = color;
        this.radius = radius;
        paint.setAntiAlias(true);
    }

    public MaskTransformation() {
        // Defaults to half-transparent black and a radius of 12.
        this(Color.parseColor("#80000000"), 12);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int inWidth, int inHeight) {
        return maskBitmap(pool, toTransform, inWidth, inHeight);
    }

    private Bitmap maskBitmap(BitmapPool pool, Bitmap bitmap, int inWidth, int inHeight) {
        if (bitmap == null)
            return null;

        // The full source is mapped onto the full target, so a 400x300 source with 200x150
        // requested is drawn at half scale.
        srcRec.right = bitmap.getWidth();
        srcRec.bottom = bitmap.getHeight();
        toRec.right = inWidth;
        toRec.bottom = inHeight;
        Bitmap mask = pool.get(inWidth, inHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mask);
        canvas.drawBitmap(bitmap, srcRec,toRec, paint);

        return mask;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Color and radius are appended as decimal text, so each distinct pair gives a different
        // key.
        messageDigest.update((ID + color + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof MaskTransformation)) {
            return false;
        }

        MaskTransformation o = (MaskTransformation)obj;
        if(o.color != this.color || o.radius != this.radius) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, so equal instances hash alike.
        return -1639559326 + color + radius * 10;
    }

}
