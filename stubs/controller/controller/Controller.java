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
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import app.file.FileUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    /** The firmware being received, the size and CRC-16 it was announced with, chunks seen. */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private int firmwareSize, firmwareCrc, chunks;
    /** Which window of 16 chunks is lost unanswered (none when -1), as if the radio dropped it. */
    public int loseWindow = -1;
    /** Every chunk is lost unanswered, so the upload can't end and keeps resending. */
    public boolean loseChunks;
    /** After this many chunks the stack refuses every write as busy, until a test clears it. */
    public int busyAfter = -1;
    /** Old protocol: every chunk's ack reports a bad check byte. */
    public boolean failChecks;
    /** A received firmware byte is damaged, so the finish reports failure. */
    public boolean corrupt;

    /** Settings by frame index, in the byte layout of their get reply after [0xD0, index, model]. */
    public final Map<Integer, byte[]> settings = new HashMap<>();
    /** Function code of each physical key 1..16, and its send mode code (0, 2, 3) and count. */
    public final int[] keyMap = new int[17], sendModel = new int[17], sendCount = new int[17];
    /** Macro entries of slots M (0) and M2 (1): function, duration, delay. */
    public final List<List<int[]>> macros = List.of(new ArrayList<>(), new ArrayList<>());
    /** Click and loop flags of each macro slot. */
    public final int[][] macroFlags = new int[2][2];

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
        restoreDefaults();
    }

    /** Each physical key mapped to its own key, closed send mode, and the other defaults. */
    public void restoreDefaults() {
        for (int key = 1; key <= 16; key++) {
            keyMap[key] = key <= 14 ? key + 10 : key - 6;
            sendModel[key] = 2;
            sendCount[key] = 0;
        }
        settings.put(0x06, new byte[] {0, 0, 0, 0, 0, 0, (byte) 0x80, (byte) 0x80, 0, 0, 0, 0});
        settings.put(0x07, new byte[] {0, 0, 0, 0});
        settings.put(0x08, new byte[] {0});
        settings.put(0x09, new byte[] {10, 10, 90, 90});
        settings.put(0x0a, new byte[] {0, 0, 0, 0, 0, 0});
        settings.put(0x0b, new byte[] {0, 0, 0, 0, 0, 0});
        settings.put(0x0c, new byte[] {50, 50, 50, 50, 2});
        settings.put(0x0d, new byte[] {1});
        settings.put(0x0f, new byte[] {10});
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

    /**
     * A test-mode frame: key bytes 1..3, sticks (0..255, centre 128) and triggers, decoded and raw.
     */
    public void testMode(int key1, int key2, int key3, int lx, int ly, int rx, int ry, int lt, int rt) {
        int[] v = {key1, key2, key3, lx, ly, rx, ry, lt, rt, key1, key2, key3, lx, ly, rx, ry, lt, rt};
        byte[] frame = new byte[20];
        frame[0] = (byte) 0xD4;
        frame[1] = 0x03;
        for (int i = 0; i < v.length; i++) {
            frame[i + 2] = (byte) v[i];
        }
        send(frame);
    }

    /** Sends one notification to the app. */
    public void send(byte... frame) {
        app.onCharacteristicChanged(gatt, notify, frame);
    }

    /** The frame is listed once its reply is on its way. */
    private void receive(byte[] in) {
        byte[] reply = answer(in);
        if (reply != null) {
            send(reply);
        }
        synchronized (received) {
            received.add(in);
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
        if (in.length < 2) {
            return null;
        }
        int type = in[0] & 0xFF;
        if (type == 0x52) {
            return new byte[] {(byte) 0xD2, in[1], 1};
        }
        if (in.length < 3) {
            return null;
        }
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
                case 0x01:
                    firmware.reset();
                    chunks = 0;
                    firmwareSize = (in[4] & 0xFF) | (in[5] & 0xFF) << 8 | (in[6] & 0xFF) << 16 | (in[7] & 0xFF) << 24;
                    firmwareCrc = (in[8] & 0xFF) | (in[9] & 0xFF) << 8;
                    return new byte[] {0x21, in[1], 0x02, 0};
                case 0x05: {
                    int len = in[3] & 0xFF;
                    if (chunks + 1 == busyAfter) {
                        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
                    }
                    if (chunks++ / 16 == loseWindow || loseChunks) {
                        return null;
                    }
                    firmware.write(in, 4, len);
                    if (oldProtocol) {
                        int check = failChecks || in.length != len + 4 ? 1 : 0;
                        return new byte[] {0x21, in[1], 0x06, 0x01, (byte) check};
                    }
                    return new byte[] {0x21, in[1], 0x06};
                }
                case 0x07: {
                    byte[] got = firmware.toByteArray();
                    if (corrupt && got.length > 0) {
                        got[0] ^= 1;
                    }
                    boolean good = got.length == firmwareSize && FileUtils.crc16(got) == firmwareCrc;
                    return new byte[] {0x21, in[1], 0x08, 0x02, (byte) (good ? 0 : 1), 0};
                }
                default:
                    return null;
            }
        }
        if (type != 0x50 && type != 0x51) {
            return null;
        }
        int index = in[1] & 0xFF;
        byte[] values = type == 0x50 ? get(index, in) : set(index, in);
        if (values == null) {
            return null;
        }
        byte[] reply = new byte[values.length + 3];
        reply[0] = (byte) (type == 0x50 ? 0xD0 : 0xD1);
        reply[1] = (byte) index;
        reply[2] = in[2];
        System.arraycopy(values, 0, reply, 3, values.length);
        return reply;
    }

    /** The values of a get reply, built from what this controller holds. */
    private byte[] get(int index, byte[] in) {
        switch (index) {
            case 0x02:
                return new byte[] {in[3], 1, 0, (byte) keyMap[in[3]]};
            case 0x0e: {
                int key = in[3];
                int picked = sendModel[key] == 0 ? 1 : sendModel[key] == 3 ? 2 : 0;
                return new byte[] {(byte) key, (byte) picked, (byte) sendCount[key]};
            }
            case 0x05: {
                List<int[]> slot = macros.get(in[3]);
                int n = in[4];
                int[] e = n < slot.size() ? slot.get(n) : new int[3];
                return new byte[] {in[3], (byte) n, (byte) e[0], (byte) (e[1] >> 8), (byte) e[1],
                        (byte) (e[2] >> 8), (byte) e[2], 0, 0};
            }
            case 0x12: {
                int[] f = macroFlags[in[3]];
                return new byte[] {in[3], (byte) f[0], (byte) f[1]};
            }
            default:
                return settings.get(index);
        }
    }

    /** Stores what a set frame carries; the reply echoes it. */
    private byte[] set(int index, byte[] in) {
        byte[] values = Arrays.copyOfRange(in, 3, in.length);
        switch (index) {
            case 0x02:
                keyMap[in[3]] = in[6] & 0xFF;
                break;
            case 0x0e:
                sendModel[in[5]] = in[3];
                sendCount[in[5]] = in[4] & 0xFF;
                break;
            case 0x07: {
                byte[] reverse = settings.get(0x07);
                reverse[in[3] * 2] = in[4];
                reverse[in[3] * 2 + 1] = in[5];
                break;
            }
            case 0x05: {
                // One entry n of slot in[4]; the list ends at the entry written, and function 0
                // empties the slot.
                List<int[]> slot = macros.get(in[4]);
                int n = in[5];
                while (slot.size() > n) {
                    slot.remove(slot.size() - 1);
                }
                if (in[6] != 0) {
                    slot.add(new int[] {in[6] & 0xFF, ((in[7] & 0xFF) << 8) | (in[8] & 0xFF),
                            ((in[9] & 0xFF) << 8) | (in[10] & 0xFF)});
                }
                break;
            }
            case 0x12:
                macroFlags[in[3]] = new int[] {in[4], in[5]};
                break;
            case 0x03:
            case 0x01:
                break;
            case 0x04:
                restoreDefaults();
                break;
            default:
                byte[] held = settings.get(index);
                if (held == null) {
                    return null;
                }
                System.arraycopy(values, 0, held, 0, Math.min(values.length, held.length));
        }
        return values;
    }
}
