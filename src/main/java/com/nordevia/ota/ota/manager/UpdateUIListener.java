/*
 * Callback contract for screens that IOManger keeps in its UI listener list. Each method delivers
 * disconnect, link type, power, OTA progress and check result, CRC result, MAC address, device
 * version, or a colour change.
 */
package com.nordevia.ota.ota.manager;

public interface UpdateUIListener {

    void disconnect();

    void ListenerGetDevLinkType(int devLinkType, int value1, int value2, int value3);

    void ListenerPower(int power, Boolean invalid);

    /**
     * Both flags are boxed here, unlike ListenerCRCSuccess, so either may arrive as null.
     */
    void ListenerCheckOTASucces(Boolean success, Boolean invalid);

    void ListenerOTAprogress(float progress, Boolean dataLost);

    void ListenerMacAddress(String mac);

    void changeColors();

    void ListenerCRCSuccess(boolean success, Boolean invalid);

    void ListenerDeviceVersion(String yearTime, String monthTime, String dayTime, String version, String user, Boolean invalid);
}
