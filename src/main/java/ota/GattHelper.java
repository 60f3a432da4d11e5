/*
 * Static helpers for one GATT service with a fixed UUID: they check for its ...0002
 * characteristic, write a string to it, and turn on notifications for its ...0003 characteristic.
 * Each call looks the service up again on the given gatt, and each returns false when the service
 * is absent.
 */
package ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class GattHelper {

    public static boolean hasWriteCharacteristic(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E"));
        if (service == null)
            return false;
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E"));
        if (characteristic == null)
            return false;
        return true;
    }

    /**
     * Returns false when the service or its ...0002 characteristic is absent, or when the stack
     * refuses the write (busy, say).
     */
    public static boolean writeString(BluetoothGatt gatt, String data, boolean withResponse) {

        // write the value to the Nordic UART RX characteristic
        BluetoothGattService service = gatt.getService(UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E"));
        if (service == null)
            return false;
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E"));
        if (characteristic == null)
            return false;

        // The default write type waits for the device to confirm each write; no-response writes go
        // out without confirmation.
        if (withResponse)
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        else
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        // The bytes the device receives are those produced by ByteConverter.stringToBytes.
        characteristic.setValue(ByteConverter.stringToBytes(data));
        return gatt.writeCharacteristic(characteristic);
    }


    public static boolean enableNotifications(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E"));
        if (service == null)
            return false;
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E"));
        // Enabling takes two steps: local registration through setCharacteristicNotification, then
        // writing ENABLE_NOTIFICATION_VALUE to the client characteristic configuration descriptor
        // so the device starts sending. True is returned once the descriptor write is issued, and
        // the result of that write is not checked.
        if (gatt.setCharacteristicNotification(characteristic, true)) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
            return true;
        }
        return false;
    }

}
