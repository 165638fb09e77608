package com.torletia.app.resource;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the picker tests: the pictures in {@link #IMAGES}, newest first; a
 * "_data=?" selection finds one row; insert adds a row.
 */
public class FakeMediaProvider extends ContentProvider {
    static final List<String> IMAGES = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        for (int i = 0; i < IMAGES.size(); i++) {
            String path = IMAGES.get(i);
            boolean byPath = selection != null && selection.startsWith(MediaStore.Images.Media.DATA + "=");
            if (!byPath || path.equals(args[0])) c.addRow(new Object[]{i + 1, path});
        }
        if (projection != null && projection.length == 1) {
            MatrixCursor one = new MatrixCursor(projection);
            while (c.moveToNext()) one.addRow(new Object[]{c.getString(c.getColumnIndex(projection[0]))});
            return one;
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        IMAGES.add(values.getAsString(MediaStore.Images.Media.DATA));
        return ContentUris.withAppendedId(uri, IMAGES.size());
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    /** A PNG of w×h noisy pixels (large enough that Luban compresses it) at dir/name. */
    static File picture(File dir, String name, int w, int h) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random r = new java.util.Random(name.hashCode());
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, r.nextInt(0xffffff));
        javax.imageio.ImageIO.write(img, "png", f);
        return f;
    }
}
