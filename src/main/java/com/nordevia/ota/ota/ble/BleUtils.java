/*
 * Derives a MAC address whose last octet is one higher than the given one.
 */
package com.nordevia.ota.ota.ble;

public class BleUtils {
    public static String getOTAMac(String mac) {
        // The first 15 characters are kept and the last two are read as hex, so the input needs at
        // least 15 characters. The sum is masked to one byte, so "AA:BB:CC:DD:EE:FF" becomes
        // "AA:BB:CC:DD:EE:00".
        return mac.substring(0,15) + String.format("%02X",(Integer.valueOf(mac.substring(15), 16) + 1 & 0xFF));
    }
}
