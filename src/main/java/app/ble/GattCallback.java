/*
 * Takes one GATT link from connect to ready in a fixed chain: connected state leads to an MTU
 * request, the MTU reply to service discovery, discovery to GattHelper.enableNotifications, and
 * the descriptor write reply to onReady. A drop before that last step is retried from the retry
 * budget; a later drop, or an exhausted budget, reports onReady(false). setListener must be called
 * before any event arrives, because every posted task calls the listener without a null check.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import ota.GattHelper;

/**
 * Brings a link up (MTU, services, notifications), retries a failed connect and hands every event
 * to the listener on the main thread.
 */
public class GattCallback extends BluetoothGattCallback {

    /**
     * The usual largest MTU. The largest frame, a 32-byte OTA chunk with its 5 bytes of framing,
     * needs 40 with the 3 bytes of the ATT header.
     */
    private static final int MTU = 247;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BleListener listener;
    /**
     * retries is the budget given to setRetries; retriesLeft counts it down within one attempt and
     * is refilled on success and on final failure.
     */
    private int retries;
    private int retriesLeft;
    /**
     * Becomes true only when the descriptor write succeeds; while it is false, a disconnect is
     * treated as a failed connect and retried.
     */
    private boolean connected;

    public void setListener(BleListener listener) {
        this.listener = listener;
    }

    public void setRetries(int retries) {
        this.retries = retries;
        this.retriesLeft = retries;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            retriesLeft = retries;
            gatt.requestMtu(MTU);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // With setRetries(2), two drops during setup each call gatt.connect() again, and the
            // third reports onReady(false); a drop after the link was ready is reported at once.
            if (!connected && retriesLeft > 0) {
                retriesLeft--;
                gatt.connect();
                return;
            }
            connected = false;
            retriesLeft = retries;
            ready(false);
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // Discovery follows the MTU reply whatever its status, so a refused MTU still lets setup
        // go on.
        gatt.discoverServices();
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Readiness is reported here only on failure; on success the descriptor write reply
        // reports it.
        if (status != BluetoothGatt.GATT_SUCCESS || !GattHelper.enableNotifications(gatt)) {
            ready(false);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // The status decides both what onReady reports and whether later drops are retried.
        connected = status == BluetoothGatt.GATT_SUCCESS;
        ready(connected);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        // Copied before posting because the main thread runs the lambda later, and the legacy path
        // passes the characteristic's own value array, which later notifications overwrite.
        final byte[] data = value.clone();
        mainHandler.post(() -> listener.onData(data));
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Android versions before API 33 call this two-argument form; it forwards the stored value
        // to the overload above.
        onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
    }

    private void ready(boolean ok) {
        mainHandler.post(() -> listener.onReady(ok));
    }
}
