package com.nordevia.ota.ota.manager;

/**
 * UI-side callbacks, registered through IOManger.addUpdateUIListener.
 */
public interface UpdateUIListener {

    void disconnect();

    void ListenerGetDevLinkType(int devLinkType, int value1, int value2, int value3);

    /**
     * The Boolean parameters here are boxed and may be null.
     */
    void ListenerPower(int power, Boolean isLinked);

    void ListenerCheckOTASucces(Boolean isLinked, Boolean isListener);

    void ListenerOTAprogress(float progress, Boolean isOTA);

    void ListenerMacAddress(String mac);

    void changeColors();

    void ListenerCRCSuccess(boolean isListenerCRC, Boolean isOTA);

    void ListenerDeviceVersion(String appVersion, String appHexVersion, String hardwareVersion, String softwareVersion, String HardwareVersion, Boolean isLinked);
}
