/*
 * Callback contract for the MapKeyListener entries that IOManger keeps. Each method delivers one
 * kind of result as plain values: key mappings, macro entries, send counts, restore, power, OTA
 * progress and outcome, CRC outcome, motor start, and test-mode data.
 */
package com.nordevia.ota.ota.manager;

public interface MapKeyListener {
    void onReceiveForGetMappingDataListener(int indexNum, int codeNum);

    void onReceiveForSetMappingDataListener(int indexNum, int codeNum);

    void onReceiveForSendMacroDataListener(int macroIndex, int entryIndex, int functionKey, int durationTime, int delayTime, int startOrStop);

    /**
     * Carries the same entry fields as the send callback, but puts a mode first and has no
     * start/stop flag.
     */
    void onReceiveForGetMacroDataListener(int mode, int macroIndex, int entryIndex, int functionKey, int durationTime, int delayTime);

    void onReceiveForSetSendCountListener(int indexNum, int action, int value);

    void onReceiveForGetSendCountListener(int indexNum, int action, int sendCount);

    void onReceiveForRestoreSettings();

    /**
     * invalid is a boxed Boolean, so it may be null; unboxing a null throws.
     */
    void onReceiveDevicePowerListener(int powerValue, Boolean invalid);

    void OTAProgressListener(float progress, Boolean dataLost);

    /**
     * The success flag here is a primitive, while the companion invalid flag is boxed like the
     * power callback's.
     */
    void onOTASuccessListener(boolean otaSuccess, Boolean invalid);

    void onCRCSuccessListener(boolean crcSuccess, Boolean invalid);

    /**
     * The three values are passed on unnamed, so their meaning is set by the implementer.
     */
    void onReceiveForStartMotoListener(int value1, int value2, int value3);

    void onReceiveForTestModelDataListener(int key1, int key2, int key3, int lxValue, int lyValue, int rxValue, int ryValue, int ltValue, int rtValue);

    void onReceiveForStartOrStopTestModelListener(int index, int status);
}
