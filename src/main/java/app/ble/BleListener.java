/*
 * Callbacks shared by the scanner and the GATT link: link readiness, notification bytes and scan
 * hits.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

/**
 * What the scanner and the GATT callback report.
 */
public interface BleListener {
    /**
     * true once the link is up and notifications are on; false when it is lost or cannot be made.
     */
    void onReady(boolean connected);

    /**
     * One notification from the device.
     */
    void onData(byte[] bytes);

    /**
     * One scan hit; BleScanner passes null for scanRecord when the result carries no record.
     */
    void onDeviceSearch(BluetoothDevice device, int rssi, byte[] scanRecord);
}
