/*
 * Robolectric tests of OTAUtils run directly against the controller's Bluetooth peer, with no
 * screen involved. Every callback is logged as a string by a dynamic proxy. connect() leaves an
 * open link and an empty log, so each test's expected list starts with its own calls. The tests
 * cover scanning, connecting, a missing write characteristic, decoding of version, battery and
 * settings replies, pass-through data, and firmware upload under lost acks, a restart, a busy
 * stack and bad check bytes. They end with unit checks of BleUtils.getOTAMac,
 * ByteBuilder.insertAll and OtaTransfer's chunk sizes.
 */
package com.nordevia.ota.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Looper;


import com.nordevia.ota.ota.ble.BleUtils;
import com.nordevia.ota.sdk.ble.OTACallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import controller.Controller;
import controller.StartApp;
import ota.ByteBuilder;
import ota.OtaTransfer;

@RunWith(RobolectricTestRunner.class)
public class OTAUtilsTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Controller controller;
    private OTAUtils ota;
    private String firmwarePath;

    /** Records each callback as "name[arguments]". */
    static OTACallBack recorder(List<String> calls) {
        // The proxy implements every OTACallBack method, so a callback added to the interface is
        // logged without changing this test. Returning null works for void and object returns
        // only; a primitive return type would make the proxy throw.
        return (OTACallBack) Proxy.newProxyInstance(OTACallBack.class.getClassLoader(), new Class<?>[] {OTACallBack.class},
                (proxy, method, args) -> {
                    // onReceive is not logged, so the expected lists name only the other
                    // callbacks.
                    if (!method.getName().equals("onReceive")) {
                        if (args != null && args[0] instanceof BluetoothDevice) {
                            // The device becomes its name, so a logged call reads "Pad ZD-1"
                            // rather than the device's own string form.
                            args[0] = ((BluetoothDevice) args[0]).getName();
                        }
                        // deepToString prints nested arrays element by element. A call without
                        // arguments has null args and logs as "null" with no brackets, as in
                        // "onReceiveForsendSaveAllDatanull".
                        calls.add(method.getName() + Arrays.deepToString(args));
                    }
                    return null;
                });
    }

    static void idle() {
        // idle() runs everything queued on the paused main looper. Controller posts its connection
        // there, so a connection is only reported after idle().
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
        // Clearing drops the "onConnected[true]" entry, so each test compares only the calls it
        // caused.
        calls.clear();
    }

    @Test
    public void scanReportsTheController() {
        controller.advertise(-40);
        ota.starScan();
        assertEquals(1, calls.size());
        // The third argument is the raw advertising record. For "Pad ZD-1" (8 bytes), advertise
        // writes length 9 (name plus the type byte), then type 9, then 'P' as 80.
        assertTrue(calls.get(0), calls.get(0).startsWith("onDeviceSearch[Pad ZD-1, -40, [9, 9, 80"));
        ota.stopScan();
    }

    @Test
    public void connectsThenDisconnects() {
        ota.connectDevice(controller.device.getAddress());
        // Right after connectDevice the connection hasn't been reported yet (it waits on the
        // looper), so checkOTA is still false.
        assertFalse(ota.checkOTA());
        idle();
        assertEquals(List.of("onConnected[true]"), calls);
        assertTrue(ota.checkOTA());
        ota.disConnectDevice();
        idle();
        assertEquals(List.of("onConnected[true]", "onConnected[false]"), calls);
        // Disconnecting must close the gatt as well as report onConnected[false].
        assertTrue(shadowOf(controller.gatt()).isClosed());
        assertFalse(ota.checkOTA());
    }

    @Test
    public void aPeerWithoutTheWriteCharacteristicReportsAnError() {
        connect();
        // The write characteristic is removed from the live service after connecting. checkOTA
        // turns false, and getVersions reports error 1003 in place of writing.
        controller.gatt().getService(Controller.SERVICE).getCharacteristics().removeIf(c -> c.getUuid().equals(Controller.WRITE));
        assertFalse(ota.checkOTA());
        ota.getVersions();
        assertEquals(List.of("onError[1003]"), calls);
    }

    @Test
    public void versionAndBatteryRepliesReachTheCallback() {
        connect();
        ota.getVersions();
        ota.getPower();
        idle();
        // Every value comes from the controller's defaults: 2024, 5, 17, version "12", customer
        // code X1-02-03 and power 90. The trailing false is the invalid flag. The battery reply
        // also carries motorH 7, which getMoto_H returns.
        assertEquals(List.of("onReceiveDeviceInfO[2024, 5, 17, 12, X1-02-03, false]",
                "onReceiveDevicePower[90, false]"), calls);
        assertEquals(7, ota.getMoto_H());
    }

    @Test
    public void aVersionReplyTooShortIsInvalid() {
        connect();
        // A version reply with the new code 0x84 but only five bytes, where a full one has the
        // customer code length plus 11. Every field comes back empty and the invalid flag is true.
        controller.send((byte) 0x21, (byte) 1, (byte) 0x84, (byte) 0, (byte) 20);
        idle();
        assertEquals(List.of("onReceiveDeviceInfO[, , , , , true]"), calls);
    }

    /** Values 1..n after [type, index, 0]. */
    private static byte[] reply(int type, int index, int n) {
        // For example, reply(0xD0, 0x02, 4) gives {0xD0, 0x02, 0, 1, 2, 3, 4}.
        byte[] frame = new byte[n + 3];
        frame[0] = (byte) type;
        frame[1] = (byte) index;
        for (int i = 1; i <= n; i++) {
            frame[i + 2] = (byte) i;
        }
        return frame;
    }

    @Test
    public void settingsRepliesReachTheirCallbacksInOrderAndShortOnesAreIgnored() {
        // Each row gives type, index, number of values and the callback logged. Some rows show
        // decoding: D0 0x05 joins bytes into big-endian pairs, 4<<8|5 = 1029 and 6<<8|7 = 1543.
        // The D1 0x05 reply reads one byte later, giving 5<<8|6 = 1286. D1 0x0e reorders its
        // values to 3, 1, 2. D0 0x01 joins 2, 3 and 4 as "2.3.4".
        Object[][] cases = {
                {0xD0, 0x01, 4, "onReceiveForGetDevFirstType[2.3.4]"},
                {0xD0, 0x02, 4, "onReceiveForGetMapData[1, 4]"},
                {0xD0, 0x05, 9, "onReceiveForGetMacroData[1, 2, 3, 1029, 1543, 9]"},
                {0xD0, 0x06, 12, "onReceiveForGetRockerSensitivityData[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12]"},
                {0xD0, 0x07, 4, "onReceiveForGetXYReverse[1, 2, 3, 4]"},
                {0xD0, 0x08, 1, "onReceiveForGetRockerData[1]"},
                {0xD0, 0x09, 4, "onReceiveForGetRockerDeadZone[1, 2, 3, 4]"},
                {0xD0, 0x0a, 6, "onReceiveForGetLTRTDeadZone[1, 2, 3, 4, 5, 6]"},
                {0xD0, 0x0b, 6, "onReceiveForGetKinectMappingData[1, 2, 3, 4, 5]"},
                {0xD0, 0x0c, 5, "onReceiveForGetMotoData[1, 2]"},
                {0xD0, 0x0d, 1, "onReceiveForGetRockerStepData[1]"},
                {0xD0, 0x0e, 3, "onReceiveForGetSendCount[1, 2, 3]"},
                {0xD0, 0x0f, 1, "onReceiveForGetSleepTime[1]"},
                {0xD0, 0x12, 3, "onReceiveForGetMacroLoopData[2, 3, 1]"},
                {0xD1, 0x02, 4, "onReceiveForsendMapKeyData[1, 4]"},
                {0xD1, 0x05, 9, "onReceiveForsendUploadMacroData[2, 3, 4, 1286, 1800, 9]"},
                {0xD1, 0x06, 7, "onReceiveForsendLeftOrRightRockerSet[1, 2, 3, 4, 5]"},
                {0xD1, 0x07, 3, "onReceiveForsendXYReverse[1, 2, 3]"},
                {0xD1, 0x08, 1, "onReceiveForsendRockerData[1]"},
                {0xD1, 0x09, 4, "onReceiveForsendRockerDeadZoneData[1, 2, 3, 4]"},
                {0xD1, 0x0a, 4, "onReceiveForsendLTRTDeadZoneData[1, 2, 3, 4]"},
                {0xD1, 0x0b, 5, "onReceiveForsendKinectMappingData[1, 2, 3, 4, 5]"},
                {0xD1, 0x0c, 5, "onReceiveForsendMotoData[1, 2]"},
                {0xD1, 0x0d, 1, "onReceiveForsendRockerStepData[1]"},
                {0xD1, 0x0e, 3, "onReceiveForsendSendCountData[3, 1, 2]"},
                {0xD1, 0x0f, 1, "onReceiveForsendSleepTimeData[1]"},
                {0xD1, 0x12, 3, "onReceiveForSendMacroLoopData[2, 3, 1]"},
        };
        connect();
        for (Object[] c : cases) {
            byte[] frame = reply((int) c[0], (int) c[1], (int) c[2]);
            // The same frame one byte short goes first. Only one callback is expected per row, so
            // a too-short reply must produce none.
            controller.send(Arrays.copyOf(frame, frame.length - 1));
            controller.send(frame);
            idle();
            assertEquals(List.of((String) c[3]), calls);
            calls.clear();
        }
        // D1 0x01 carries the model, 7. 0x03 (save all) and 0x04 (restore defaults) give callbacks
        // with no arguments.
        controller.send((byte) 0xD1, (byte) 0x01, (byte) 7);
        controller.send((byte) 0xD1, (byte) 0x03, (byte) 0);
        controller.send((byte) 0xD1, (byte) 0x04, (byte) 0);
        idle();
        assertEquals(List.of("onReceiveForsendDevModel[7]", "onReceiveForsendSaveAllDatanull",
                "onReceiveForsendRestoreDefaultDatanull"), calls);
        calls.clear();
        // Round trips through the controller's stored state. 40000 and 33000 exceed 255, so both
        // bytes of each value must survive; 0x17 is logged as 23. Each get returns what the
        // preceding send stored.
        ota.sendUploadMacroData(1, 0, 0x17, 40000, 33000, 0);
        ota.getMacroData(1, 0);
        ota.sendKinectMappingData(1, 2, 3, 4, 5);
        ota.getSensorySettings();
        idle();
        assertEquals(List.of("onReceiveForsendUploadMacroData[1, 0, 23, 40000, 33000, 0]",
                "onReceiveForGetMacroData[1, 0, 23, 40000, 33000, 0]",
                "onReceiveForsendKinectMappingData[1, 2, 3, 4, 5]",
                "onReceiveForGetKinectMappingData[1, 2, 3, 4, 5]"), calls);
    }

    @Test
    public void generalDataReachesTheControllerUnchanged() {
        connect();
        byte[] data = {0x00, (byte) 0x80, (byte) 0xFF, 0x7F, (byte) 0xC3};
        ota.sendGeneralData(data);
        // The last frame received is the data itself, 0x80 and 0xFF included, with no header
        // added.
        assertArrayEquals(data, controller.received.get(controller.received.size() - 1));
    }

    /** Sends a random firmware of size bytes after the version and CRC frames. */
    private byte[] startOta(int size) throws IOException {
        byte[] image = new byte[size];
        // The generator is seeded with size, so a given size gives the same image in every run.
        new Random(size).nextBytes(image);
        File file = File.createTempFile("firmware", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), image);
        firmwarePath = file.getPath();
        connect();
        // The version reply (0x84 or 0x04) and the CRC frame go first, and idle() lets their
        // replies arrive before startOTA begins sending chunks.
        ota.getVersions();
        ota.sendCrcData(file.getPath());
        idle();
        ota.startOTA(file.getPath());
        return image;
    }

    @Test
    public void theNewPathResendsFromTheLastAcknowledgedOffsetWhenAcksStop() throws IOException {
        // Window 0, the first 16 chunks, goes unanswered. Success with equal bytes shows the
        // upload resent from the last acknowledged offset rather than skipping the lost window.
        controller.loseWindow = 0;
        byte[] image = startOta(3000);
        StartApp.runUntil(() -> calls.contains("onOTASuccess[true, false]"));
        assertArrayEquals(image, controller.firmware.toByteArray());
    }

    @Test
    public void theNewPathResendsTheLastWindowWhenTheFinalAckIsLost() throws IOException {
        // Window 1, chunks 16 to 31, goes unanswered. Success with equal bytes shows that window
        // was sent again.
        controller.loseWindow = 1;
        byte[] image = startOta(1000);
        StartApp.runUntil(() -> calls.contains("onOTASuccess[true, false]"));
        assertArrayEquals(image, controller.firmware.toByteArray());
    }

    @Test
    public void startingTheUploadAgainWhileItRunsStartsItOver() throws IOException {
        controller.loseChunks = true;
        byte[] image = startOta(1000);
        // the version, CRC and start frames, then a whole window of 16 chunks
        StartApp.runUntil(() -> controller.received.size() >= 3 + 16);
        controller.loseChunks = false;
        // A second startOTA on the same file while the first upload is still waiting for acks.
        // Success with an image equal to the file shows the controller did not end up with bytes
        // from both runs.
        ota.startOTA(firmwarePath);
        StartApp.runUntil(() -> calls.contains("onOTASuccess[true, false]"));
        assertArrayEquals(image, controller.firmware.toByteArray());
    }

    @Test
    public void theOldPathResendsAChunkTheStackRefused() throws IOException {
        controller.oldProtocol = true;
        // On the fifth chunk the controller switches the shadow's write result to busy, so later
        // writes are refused and error 1003 is reported. After the test restores SUCCESS, the
        // upload completes with every byte, so the refused chunk was sent again.
        controller.busyAfter = 5;
        byte[] image = startOta(3000);
        StartApp.runUntil(() -> calls.contains("onError[1003]"));
        shadowOf(controller.gatt()).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
        StartApp.runUntil(() -> calls.contains("onOTASuccess[true, false]"));
        assertArrayEquals(image, controller.firmware.toByteArray());
    }

    @Test
    public void theOldPathReportsLostDataWhenTheCheckByteIsBad() throws IOException {
        controller.oldProtocol = true;
        // Every old-protocol ack then carries check byte 1. The upload reports progress 0.0 with
        // the lost flag true and never reports success.
        controller.failChecks = true;
        startOta(3000);
        StartApp.runUntil(() -> calls.contains("OTAProgress[0.0, true]"));
        assertFalse(calls.toString(), calls.contains("onOTASuccess[true, false]"));
    }

    @Test
    public void otaMacAddsOneToTheLastOctetAndWraps() {
        // 0x1F + 1 = 0x20. 0xFF wraps to 00 without carrying into the octet before it.
        assertEquals("11:22:33:44:55:20", BleUtils.getOTAMac("11:22:33:44:55:1F"));
        assertEquals("11:22:33:44:55:00", BleUtils.getOTAMac("11:22:33:44:55:FF"));
    }

    @Test
    public void insertAllInTheMiddleShiftsTheTail() {
        ByteBuilder b = new ByteBuilder(0).append((byte) 'A').append((byte) 'B');
        // insertAll(1, XYZ, 2) inserts the first two bytes, X and Y, at index 1 and moves B to the
        // end.
        b.insertAll(1, new byte[] {'X', 'Y', 'Z'}, 2);
        assertArrayEquals(new byte[] {'A', 'X', 'Y', 'B'}, b.toByteArray());
        assertEquals("AXYB", b.toString());
    }

    @Test
    public void chunksShrinkAtTheEndOfTheFile() {
        // These setters are static, so the values are shared state. With 100 bytes in total:
        // offset 64 leaves 36 and gives a chunk of 32; offset 96 leaves 4 and gives 4; offset 100
        // gives 0 from getChunkSizeAlt.
        OtaTransfer.setTotalLength(100);
        OtaTransfer.setOffset(64);
        assertEquals(32, OtaTransfer.getChunkSize());
        OtaTransfer.setOffset(96);
        assertEquals(4, OtaTransfer.getChunkSize());
        OtaTransfer.setOffset(100);
        assertEquals(0, OtaTransfer.getChunkSizeAlt());
    }
}
