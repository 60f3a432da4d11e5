/*
 * Starts and stops an LE scan and forwards each result to a BleListener. The scanner is looked up
 * again on every call, so a scanner that appears after Bluetooth is turned on is used. The same
 * callback object has to reach both startScan and stopScan.
 */
package ble;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import app.ble.BleListener;

/**
 * LE scan with the adapter's scanner; every result goes to onDeviceSearch.
 */
public class BleScanner {

    private final Context context;
    private final BleListener listener;

    /**
     * A single instance is kept because the platform identifies the scan to stop by the callback
     * that started it.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Listeners must accept a null record, since a result may carry no scan record.
            byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            listener.onDeviceSearch(result.getDevice(), result.getRssi(), record);
        }
    };

    public BleScanner(Context context, BleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startScan() {
        BluetoothLeScanner scanner = scanner();
        // With Bluetooth off, nothing happens and the caller is not told.
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    public void stopScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    /**
     * null while Bluetooth is off.
     */
    private BluetoothLeScanner scanner() {
        BluetoothManager manager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter().getBluetoothLeScanner();
    }
}
