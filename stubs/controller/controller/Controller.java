package controller;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the game controller (a device), played on Robolectric's Bluetooth shadows. It
 * advertises under a name, offers the UART service 6E400001 (write ...0002, notify ...0003 with
 * its 0x2902 descriptor), accepts a connection and answers each frame written to it from what it
 * received and holds.
 */
public class Controller {
    public static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID WRITE = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID NOTIFY = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    private final BluetoothGattCharacteristic notify;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    /** Every frame the app wrote, in order. */
    public final List<byte[]> received = new ArrayList<>();

    /** Answer the version frame with 0x04 (old OTA protocol) in place of 0x84. */
    public boolean oldProtocol;
    /** Firmware date and version as the version reply carries them, and the customer code. */
    public int year = 2024, month = 5, day = 17;
    public String version = "12";
    public String customerCode = "X1-02-03";
    public int power = 90, motorL = 3, motorH = 7;

    public Controller(Context context, String address, String name) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(device).setGattConnectionInterceptor(g -> accept(g, service));
    }

    /** Makes the next scan find this controller. */
    public void advertise(int rssi) {
        byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(name, 0, record, 2, name.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0));
    }

    private void accept(BluetoothGatt g, BluetoothGattService service) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                app.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(gatt, characteristic, status);
                receive(characteristic.getValue().clone());
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** The link drops, as when the controller is switched off. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    public BluetoothGatt gatt() {
        return gatt;
    }

    /** Sends one notification to the app. */
    public void send(byte... frame) {
        app.onCharacteristicChanged(gatt, notify, frame);
    }

    private void receive(byte[] in) {
        synchronized (received) {
            received.add(in);
        }
        byte[] reply = answer(in);
        if (reply != null) {
            send(reply);
        }
    }

    /** The last frame received whose first bytes are head, or null. */
    public byte[] lastFrame(int... head) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                byte[] f = received.get(i);
                boolean match = f.length >= head.length;
                for (int j = 0; match && j < head.length; j++) {
                    match = (f[j] & 0xFF) == head[j];
                }
                if (match) {
                    return f;
                }
            }
        }
        return null;
    }

    private byte[] answer(byte[] in) {
        if (in.length < 3) {
            return null;
        }
        int type = in[0] & 0xFF;
        if (type == 0x21) {
            switch (in[2]) {
                case 0x03: {
                    byte[] code = customerCode.getBytes(StandardCharsets.US_ASCII);
                    byte[] r = Arrays.copyOf(new byte[] {0x21, in[1], (byte) (oldProtocol ? 0x04 : 0x84),
                            (byte) (code.length + 7), (byte) (year / 100), (byte) (year % 100), (byte) month,
                            (byte) day, (byte) version.charAt(0), (byte) version.charAt(1)}, code.length + 11);
                    System.arraycopy(code, 0, r, 10, code.length);
                    return r;
                }
                case 0x09:
                    return new byte[] {0x21, in[1], 0x0a, 0x09, (byte) power, (byte) motorL, (byte) motorH,
                            0, 1, 0, 2, 0, 3};
                default:
                    return null;
            }
        }
        return null;
    }
}
