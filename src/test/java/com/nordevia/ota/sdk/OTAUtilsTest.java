package com.nordevia.ota.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;


import com.nordevia.ota.ota.ble.BleUtils;
import com.nordevia.ota.sdk.ble.OTACallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import controller.Controller;
import ota.ByteBuilder;
import ota.OtaTransfer;

@RunWith(RobolectricTestRunner.class)
public class OTAUtilsTest {
    private final List<String> calls = new ArrayList<>();
    private Controller controller;
    private OTAUtils ota;

    /** Records each callback as "name[arguments]". */
    static OTACallBack recorder(List<String> calls) {
        return (OTACallBack) Proxy.newProxyInstance(OTACallBack.class.getClassLoader(), new Class<?>[] {OTACallBack.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("onReceive")) {
                        if (args != null && args[0] instanceof BluetoothDevice) {
                            args[0] = ((BluetoothDevice) args[0]).getName();
                        }
                        calls.add(method.getName() + Arrays.deepToString(args));
                    }
                    return null;
                });
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        controller = new Controller(context, "11:22:33:44:55:66", "Pad ZD-1");
        ota = new OTAUtils(context, recorder(calls));
    }

    private void connect() {
        ota.connectDevice(controller.device.getAddress());
        idle();
        calls.clear();
    }

    @Test
    public void scanReportsTheController() {
        controller.advertise(-40);
        ota.starScan();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("onDeviceSearch[Pad ZD-1, -40, [9, 9, 80"));
        ota.stopScan();
    }

    @Test
    public void connectsThenDisconnects() {
        ota.connectDevice(controller.device.getAddress());
        assertFalse(ota.checkOTA());
        idle();
        assertEquals(List.of("onConnected[true]"), calls);
        assertTrue(ota.checkOTA());
        ota.disConnectDevice();
        idle();
        assertEquals(List.of("onConnected[true]", "onConnected[false]"), calls);
        assertTrue(shadowOf(controller.gatt()).isClosed());
        assertFalse(ota.checkOTA());
    }

    @Test
    public void versionAndBatteryRepliesReachTheCallback() {
        connect();
        ota.getVersions();
        ota.getPower();
        idle();
        assertEquals(List.of("onReceiveDeviceInfO[2024, 5, 17, 12, X1-02-03, false]",
                "onReceiveDevicePower[90, false]"), calls);
        assertEquals(7, ota.getMoto_H());
    }

    @Test
    public void aVersionReplyTooShortIsInvalid() {
        connect();
        controller.send((byte) 0x21, (byte) 1, (byte) 0x84, (byte) 0, (byte) 20);
        idle();
        assertEquals(List.of("onReceiveDeviceInfO[, , , , , true]"), calls);
    }

    @Test
    public void generalDataReachesTheControllerUnchanged() {
        connect();
        byte[] data = {0x00, (byte) 0x80, (byte) 0xFF, 0x7F, (byte) 0xC3};
        ota.sendGeneralData(data);
        assertArrayEquals(data, controller.received.get(controller.received.size() - 1));
    }

    @Test
    public void otaMacAddsOneToTheLastOctetAndWraps() {
        assertEquals("11:22:33:44:55:20", BleUtils.getOTAMac("11:22:33:44:55:1F"));
        assertEquals("11:22:33:44:55:00", BleUtils.getOTAMac("11:22:33:44:55:FF"));
    }

    @Test
    public void insertAllInTheMiddleShiftsTheTail() {
        ByteBuilder b = new ByteBuilder(0).append((byte) 'A').append((byte) 'B');
        b.insertAll(1, new byte[] {'X', 'Y', 'Z'}, 2);
        assertArrayEquals(new byte[] {'A', 'X', 'Y', 'B'}, b.toByteArray());
    }

    @Test
    public void chunksShrinkAtTheEndOfTheFile() {
        OtaTransfer.setTotalLength(100);
        OtaTransfer.setOffset(64);
        assertEquals(32, OtaTransfer.getChunkSize());
        OtaTransfer.setOffset(96);
        assertEquals(4, OtaTransfer.getChunkSize());
        OtaTransfer.setOffset(100);
        assertEquals(0, OtaTransfer.getChunkSizeAlt());
    }
}
