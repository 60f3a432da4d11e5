/*
 * Robolectric tests of the scan screen. start() clears the chosen device and makes the controller
 * advertise twice with different signal strengths. It then builds ScanActivity, checks that the
 * first permission asked for is BLUETOOTH_SCAN, and feeds back one answer for both permissions.
 * After a grant, the device is listed once and a tap stores it in the app and opens key mapping.
 * After a refusal, nothing is listed. Both tests end with no scan callback left registered.
 */
package com.nordevia.ota.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest extends Screens {
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    private ScanActivity start(int answer) {
        // Clearing the device set in chooseController means the later equality with
        // controller.device can only hold if the tap stored it.
        app.getDevice().setDevice(null);
        controller.advertise(-50);
        controller.advertise(-48);
        ScanActivity start = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals(PERMISSIONS[0], shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        // Both permissions get the same answer, so these tests cover only all-granted and
        // all-denied.
        start.onRequestPermissionsResult(1, PERMISSIONS, new int[] {answer, answer});
        return start;
    }

    @Test
    public void listsTheControllerOnceAndATapOpensKeyMapping() {
        ScanActivity start = start(PackageManager.PERMISSION_GRANTED);
        ListView list = start.findViewById(R.id.device_list);
        // Two advertisements of one address give one row, so the list merges repeated results of a
        // device.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Pad ZD-1\n11:22:33:44:55:66", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MapKeyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(controller.device, app.getDevice().getDevice());
        // No registered callback means the scan was stopped by the time the next screen was
        // started.
        assertTrue(scans().isEmpty());
    }

    @Test
    public void refusedPermissionsMeanNoScan() {
        ScanActivity start = start(PackageManager.PERMISSION_DENIED);
        assertEquals(0, ((ListView) start.findViewById(R.id.device_list)).getAdapter().getCount());
        assertTrue(scans().isEmpty());
    }

    private java.util.Set<?> scans() {
        BluetoothManager manager = app.getSystemService(BluetoothManager.class);
        // The callbacks are read from Robolectric's shadow of the LE scanner, which holds every
        // callback a scan registered and not yet stopped.
        return shadowOf(manager.getAdapter().getBluetoothLeScanner()).getScanCallbacks();
    }
}
