/*
 * A single listener interface for every event that OTAUtils reports. It has no default methods, so
 * an implementor must write all of them, even the ones it ignores. Get and send replies come in
 * pairs named onReceiveForGet… and onReceiveForsend…, and most pairs carry the same fields, so one
 * handler can serve both.
 */
package com.nordevia.ota.sdk.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Everything OTAUtils reports: the link, scan results, raw frames, device info and power, the
 * firmware transfer, and the parsed reply of every get (0xD0) and send (0xD1) frame and of test
 * mode (0xD2, 0xD4).
 */
public interface OTACallBack {
    void onReceive(byte[] data);

    void onConnected(boolean isConnected);

    /**
     * isBackstage is a boxed Boolean here and in the power, OTA, progress and CRC callbacks, so an
     * implementation that unboxes it must allow for null.
     */
    void onReceiveDeviceInfO(String deviceName, String hardwareversion, String softwareversion, String productData, String sn, Boolean isBackstage);

    void onReceiveDevicePower(int pct, Boolean isBackstage);

    void onOTASuccess(boolean isSuccess, Boolean isBackstage);

    void OTAProgress(float progress, Boolean isBackstage);

    void onCRCSuccess(boolean isSuccess, Boolean isBackstage);

    void onError(int errorCode);

    /**
     * Takes the same arguments as BleListener.onDeviceSearch, so scan hits can be forwarded
     * unchanged.
     */
    void onDeviceSearch(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);

    void onReceiveForGetMapData(int indexNum, int codeNum);

    void onReceiveForGetMacroData(int macroIndex, int entryIndex, int functionKey, int durationTime, int delayTime, int mode);

    void onReceiveForGetSendCount(int indexNum, int action, int sendCount);

    void onReceiveForGetXYReverse(int LX, int LY, int RX, int RY);

    void onReceiveForGetRockerData(int rockerType);

    /**
     * The argument order leftCenter, rightCenter, leftEdge, rightEdge matches the four-byte
     * dead-zone payload that KeyMappingTest reads back.
     */
    void onReceiveForGetRockerDeadZone(int leftCenter, int rightCenter, int leftEdge, int rightEdge);

    void onReceiveForGetRockerSensitivityData(int left, int right, int leftJoyV, int leftJoyH, int rightJoyB1, int rightJoyB2, int rightJoyR3, int rightJoyR4, int leftJoyV_X, int leftJoyV_Y, int leftJoyH_X, int leftJoyH_Y);

    void onReceiveForGetRockerStepData(int step);

    void onReceiveForGetMotoData(int left, int right);

    void onReceiveForGetSleepTime(int time);

    void onReceiveForsendMapKeyData(int indexNum, int codeNum);

    void onReceiveForsendMotoData(int left, int right);

    void onReceiveForsendSendCountData(int indexNum, int action, int value);

    void onReceiveForsendDevModel(int type);

    /**
     * The save and restore replies carry no fields; the call itself is the answer.
     */
    void onReceiveForsendSaveAllData();

    void onReceiveForsendRestoreDefaultData();

    void onReceiveForsendUploadMacroData(int macroIndex, int entryIndex, int functionKey, int durationTime, int delayTime, int startOrStop);

    void onReceiveForsendLTRTDeadZoneData(int leftDeadZone, int rightDeadZone, int topDeadZone, int bottomDeadZone);

    void onReceiveForGetLTRTDeadZone(int a, int b, int c, int d, int q, int v);

    void onReceiveForsendXYReverse(int LX, int LY, int RX);

    void onReceiveForsendRockerData(int rockerType);

    void onReceiveForsendRockerDeadZoneData(int left, int right, int leftJoy, int rightJoy);

    void onReceiveForsendLeftOrRightRockerSet(int leftOrRight, int deadL, int deadR, int smallStep, int largeStep);

    void onReceiveForsendRockerStepData(int step);

    void onReceiveForsendSleepTimeData(int time);

    void onReceiveForGetDevFirstType(String version);

    void onReceiveForGetKinectMappingData(int angles, int tap, int gesture1, int gesture2, int gesture3);

    void onReceiveForsendKinectMappingData(int angles, int tap, int gesture1, int gesture2, int gesture3);

    void onReceiveForSendMacroLoopData(int isOpen, int lastActionForDelay, int loopCount);

    void onReceiveForGetMacroLoopData(int isOpen, int lastActionForDelay, int loopCount);

    /**
     * Each of the two arguments is one byte of the start or stop reply.
     */
    void onReceiveForStartOrStopTestModel(int data0, int data1);

    /**
     * Each value comes twice, once plain and once with the raw prefix. The stick values run 0..255
     * with 128 at the centre, the scale RockerView draws.
     */
    void onReceiveForTestModelData(int key1, int key2, int key3, int lxValue, int lyValue, int rxValue, int ryValue, int ltValue, int rtValue, int rawKey1, int rawKey2, int rawFunctionKeys, int rawLXValue, int rawLYValue, int rawRXValue, int rawRYValue, int rawLTValue, int rawRTValue);
}
