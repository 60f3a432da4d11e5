/*
 * State shared by all screens of the process, reached through the static getApplication. The
 * instance is assigned in onCreate, which runs before any activity. ScanActivity writes the chosen
 * device into DeviceHolder; sendOtaUtils stays null until a screen sets it.
 */
package com.nordevia.ota.ota;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.nordevia.ota.sdk.OTAUtils;

/**
 * Holds what the screens share: the chosen controller and the OTAUtils connected to it.
 */
public class SdkDemoApplication extends Application {
    /**
     * Null until onCreate has run.
     */
    private static SdkDemoApplication application;
    /**
     * Final, so every screen reads and writes the same device slot.
     */
    private final DeviceHolder device = new DeviceHolder();
    private OTAUtils sendOtaUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static SdkDemoApplication getApplication() {
        return application;
    }

    public OTAUtils getSendOtaUtils() {
        return sendOtaUtils;
    }

    public void setSendOtaUtils(OTAUtils sendOtaUtils) {
        this.sendOtaUtils = sendOtaUtils;
    }

    public DeviceHolder getDevice() {
        return device;
    }

    /**
     * The controller chosen on the start screen.
     */
    public static class DeviceHolder {
        private BluetoothDevice device;

        public BluetoothDevice getDevice() {
            return device;
        }

        public void setDevice(BluetoothDevice device) {
            this.device = device;
        }
    }
}
