package com.pelleren.h264.encoder;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Copies the pixels of a YUV_420_888 {@link Image} into one array in a chosen layout.
 */
public class ImageUtil {
    /** Y plane, then all U, then all V. */
    public static final int YUV420P = 0;
    /** Y plane, then U and V interleaved. */
    public static final int YUV420SP = 1;
    /** Y plane, then V and U interleaved. */
    public static final int NV21 = 2;

    public static byte[] getBytesFromImageAsType(Image image, int type) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        byte[] out = new byte[width * height * 3 / 2];
        copyPlane(planes[0], width, height, out, 0, 1);
        int chromaSize = width * height / 4;
        int ySize = width * height;
        switch (type) {
            case YUV420P:
                copyPlane(planes[1], width / 2, height / 2, out, ySize, 1);
                copyPlane(planes[2], width / 2, height / 2, out, ySize + chromaSize, 1);
                break;
            case YUV420SP:
                copyPlane(planes[1], width / 2, height / 2, out, ySize, 2);
                copyPlane(planes[2], width / 2, height / 2, out, ySize + 1, 2);
                break;
            default:
                copyPlane(planes[2], width / 2, height / 2, out, ySize, 2);
                copyPlane(planes[1], width / 2, height / 2, out, ySize + 1, 2);
                break;
        }
        return out;
    }

    /** Writes a w x h plane into out from offset, one sample every step bytes. */
    private static void copyPlane(Image.Plane plane, int w, int h, byte[] out, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        int pos = offset;
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                out[pos] = buffer.get(row * rowStride + col * pixelStride);
                pos += step;
            }
        }
    }
}
