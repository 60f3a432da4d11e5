/*
 * Process-wide singleton that holds two listener registries, one for UpdateUIListener and one for
 * MapKeyListener. Callers add and remove themselves, and other code reads the live lists through
 * the getters to notify them. unInit empties both lists and drops the instance, so the next
 * getInstance builds a new, empty manager.
 */
package com.nordevia.ota.ota.manager;

import java.util.ArrayList;
import java.util.List;

public class IOManger {
    private List<UpdateUIListener> uiListeners = new ArrayList<>();
    private List<MapKeyListener> mapKeyListeners = new ArrayList<>();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile IOManger instance;

    public static IOManger getInstance() {
        if (instance == null) {
            synchronized (IOManger.class) {
                if (instance == null) {
                    instance = new IOManger();
                }
            }
        }
        return instance;
    }

    public void addUpdateUIListener(UpdateUIListener uiListener) {
        // Duplicates are detected with equals through contains, so registering the same listener
        // twice keeps one entry.
        if (!uiListeners.contains(uiListener)) {
            uiListeners.add(uiListener);
        }
    }

    public void removeUpdateUIListener(UpdateUIListener uiListener) {
        if (uiListeners.contains(uiListener)) {
            uiListeners.remove(uiListener);
        }
    }
    public void addMapKeyListeners(MapKeyListener mapKeyListener) {
        if (!mapKeyListeners.contains(mapKeyListener)) {
            mapKeyListeners.add(mapKeyListener);
        }
    }

    public void removeMapKeyListeners(MapKeyListener mapKeyListener) {
        if (mapKeyListeners.contains(mapKeyListener)) {
            mapKeyListeners.remove(mapKeyListener);
        }
    }

    public List<MapKeyListener> getMapKeyListeners() {
        // Returns the backing list itself, not a copy, so callers see and can change the registry
        // directly.
        return mapKeyListeners;
    }

    public List<UpdateUIListener> getUiListeners() {
        return uiListeners;
    }

    public void unInit() {
        uiListeners.clear();
        mapKeyListeners.clear();
        // After this, holders of the old reference still have a manager, but getInstance returns a
        // different one.
        if (instance != null) {
            instance = null;
        }
    }
}
