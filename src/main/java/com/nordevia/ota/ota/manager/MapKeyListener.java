package com.nordevia.ota.ota.manager;

/**
 * Callbacks for device replies: key mapping, macros, send counts, restore, power, OTA progress and
 * result, CRC, motor start and test mode.
 */
public interface MapKeyListener {
    void onReceiveForGetMappingDataListener(int devLinkType, int keyValue);

    void onReceiveForSetMappingDataListener(int value1, int value2);

    void onReceiveForSendMacroDataListener(int value1, int value2, int value3, int value4, int value5, int value6);

    void onReceiveForGetMacroDataListener(int value1, int value2, int value3, int value4, int value5, int value6);

    void onReceiveForSetSendCountListener(int value1, int value2, int value3);

    void onReceiveForGetSendCountListener(int value1, int value2, int value3);

    void onReceiveForRestoreSettings();

    /**
     * isLinked is a boxed Boolean, so it may be null; unboxing a null throws.
     */
    void onReceiveDevicePowerListener(int powerValue, Boolean isLinked);

    void OTAProgressListener(float progress, Boolean isLinked);

    void onOTASuccessListener(boolean otaSuccess, Boolean isLinked);

    void onCRCSuccessListener(boolean crcSuccess, Boolean isLinked);

    void onReceiveForStartMotoListener(int value1, int value2, int value3);

    void onReceiveForTestModelDataListener(final int data1, final int data2, final int data3, int data4, int data5, int data6, int data7, int data8, int data9);

    void onReceiveForStartOrStopTestModelListener(final int value1, int value2);
}
