/*
 * Holds the state of one upload in static fields: next offset to send, total length, acknowledged
 * offset and a paused flag. Because the fields are static, every caller shares one transfer, and
 * getChunkSize derives the next piece from offset and totalLength.
 */
package ota;

import android.os.Build;

public class OtaTransfer {

    private static int chunkSize = 16;
    private static long offset = 0;
    private static long totalLength = 0;
    private static long ackOffset = 0;
    private static boolean paused = false;

    public static long getOffset() {
        return offset;
    }

    public static void setOffset(long offset) {
        OtaTransfer.offset = offset;
    }

    public static void setPaused(boolean p) {
        paused = p;
    }

    public static long getAckOffset() {
        return ackOffset;
    }

    public static void setAckOffset(long offset) {
        OtaTransfer.ackOffset = offset;
    }

    public static long getTotalLength() {
        return totalLength;
    }

    public static void setTotalLength(long length) {
        OtaTransfer.totalLength = length;
    }

    /**
     * The chunk is 32 bytes on Android P and later and 16 below, capped at what remains. For
     * example, with totalLength 100 and offset 96 on P, it returns 4; at offset 100 or beyond it
     * returns 0.
     */
    public static int getChunkSize() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            chunkSize = 32;
        }else {
            chunkSize = 16;
        }
        if (offset >= totalLength)
            return 0;
        else if (offset + chunkSize > totalLength)
            return (int) (totalLength - offset);
        else
            return chunkSize;
    }

    /**
     * Returns the same result as getChunkSize by the same calculation.
     */
    public static int getChunkSizeAlt() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            chunkSize = 32;
        }else {
            chunkSize = 16;
        }
        if (offset >= totalLength)
            return 0;
        else if (offset + chunkSize > totalLength)
            return (int) (totalLength - offset);
        else
            return chunkSize;
    }

    public static boolean isPaused () {
        return paused;
    }
}
