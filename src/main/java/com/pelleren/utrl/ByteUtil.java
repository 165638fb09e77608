package com.pelleren.utrl;

/**
 * Number to byte conversions for the PC protocols (MINA control frames, the 15-byte input packet,
 * the H.264 stream headers). Byte order: big-endian (network order, most significant byte first)
 * for every method, both for what the phone writes and for the lengths it reads from the PC.
 */
public class ByteUtil {

    /**
     * The IEEE 754 bits of the float, 4 bytes.
     */
    public static byte[] float2byte(float value) {
        return intToByte(Float.floatToIntBits(value));
    }

    public static byte[] intToByte(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value};
    }

    public static byte[] shortToByte(short value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    /**
     * Reads 4 bytes at offset.
     */
    public static int bytesToInt(byte[] src, int offset) {
        return ((src[offset] & 0xff) << 24)
                | ((src[offset + 1] & 0xff) << 16)
                | ((src[offset + 2] & 0xff) << 8)
                | (src[offset + 3] & 0xff);
    }
}
