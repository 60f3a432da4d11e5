/*
 * Static helpers that load a firmware image into memory and compute its 16-bit checksum.
 */
package app.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Reads firmware files and computes their checksum.
 */
public class FileUtils {

    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            // Rethrown unchecked so callers need no throws clause; the failure still ends the
            // call.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * An empty array when there is no such file (or the path is null).
     */
    public static byte[] readBytesIfExists(String path) {
        // A directory at path also gives the empty array, because isFile is false for it.
        if (path == null || !new File(path).isFile()) {
            return new byte[0];
        }
        return readBytes(path);
    }

    /**
     * CRC-16/CCITT-FALSE: polynomial 0x1021, initial value 0xFFFF, no reflection, no final XOR
     * ("123456789" gives 0x29B1).
     */
    public static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // Each byte enters the top half of the 16-bit register, most significant bit first.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // Shifts can push bits above bit 15; they never reach the bit-15 test, and this mask
            // keeps crc in 0..0xFFFF. Empty input returns 0xFFFF.
            crc &= 0xFFFF;
        }
        return crc;
    }
}
