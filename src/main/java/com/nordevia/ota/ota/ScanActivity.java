/*
 * Requests the scan permissions that the Android version needs and starts scanning only when all
 * of them are granted. Each new device is added to two lists kept in step: the devices list and
 * the adapter's rows. A tap uses the row position to pick the device from the devices list, stops
 * the scan, stores the device in the application's DeviceHolder and opens MapKeyActivity, which
 * can then read it there.
 */
package com.nordevia.ota.ota;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleListener;
import ble.BleScanner;

/**
 * The start screen: lists each controller a scan finds; a tap opens MapKeyActivity for it.
 */
public class ScanActivity extends AppCompatActivity {
    /**
     * Kept in step with the adapter: entry i is the device shown in row i, which the click handler
     * relies on.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private BleScanner scanner;

    private final BleListener scanListener = new BleListener() {
        @Override
        public void onReady(boolean connected) {
        }

        @Override
        public void onData(byte[] bytes) {
        }

        @Override
        public void onDeviceSearch(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // A device heard in many advertising packets is listed once; BluetoothDevice equality
            // compares addresses.
            if (!devices.contains(device)) {
                devices.add(device);
                adapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.device_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            scanner.stopScan();
            // Stored before startActivity so the next screen finds the device when it starts.
            SdkDemoApplication.getApplication().getDevice().setDevice(devices.get(position));
            startActivity(new Intent(this, MapKeyActivity.class));
        });
        scanner = new BleScanner(this, scanListener);
        // From Android 12 (API 31) scanning and connecting need BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT; earlier versions need fine location for BLE scans.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single refusal leaves scanning off, and nothing asks again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An empty result means the request was interrupted, so no scan starts.
        if (grantResults.length > 0) {
            scanner.startScan();
        }
    }
}
