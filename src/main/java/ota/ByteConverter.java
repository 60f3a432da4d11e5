/*
 * Static helpers that move frame bytes into and out of Strings.
 */
package ota;

import java.nio.charset.StandardCharsets;

/**
 * Carries frames as strings: each byte 0..255 is the char of the same number (ISO-8859-1), so
 * stringToBytes(bytesToString(b)) gives b back, whatever b holds.
 */
public class ByteConverter {

    public static String bytesToString(byte[] bytes) {
        // Each of the 256 byte values maps to exactly one char, so nothing is replaced, as UTF-8
        // decoding would do with invalid sequences.
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public static byte[] stringToBytes(String data) {
        return data.getBytes(StandardCharsets.ISO_8859_1);
    }
}
