/*
 * Callback contract for BLE scan results and for connection state changes.
 */
package com.nordevia.ota.ota.ble;

import android.bluetooth.BluetoothDevice;

public interface BleCallBack {
    void onScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onConnectDevice(boolean connected);
}
