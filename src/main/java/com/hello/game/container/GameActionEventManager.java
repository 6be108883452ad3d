/*
 * Lazily created shared registry of action listeners keyed by tag; dispatch and dispatchData
 * notify every listener in HashMap order.
 */
package com.hello.game.container;

import java.util.HashMap;
import java.util.Map;

public class GameActionEventManager {
    private Map<String, OnActionListener> listeners = new HashMap<>();

    private static GameActionEventManager instance;
    public static GameActionEventManager getInstance(){
        if(instance == null){
            instance = new GameActionEventManager();
        }
        return instance;
    }

    /**
     * A tag that is already registered keeps its first listener, and the new one is dropped until
     * unregister(tag).
     */
    public void register(String tag, OnActionListener listener) {
        if (!listeners.containsKey(tag)) {
            listeners.put(tag, listener);
        }
    }

    public void unregister(String tag) {
        if (listeners.containsKey(tag)) {
            listeners.remove(tag);
        }
    }

    public void dispatchData( HashMap<String, Object> data) {
        // Registering or unregistering from inside a listener modifies the map mid-loop and throws
        // ConcurrentModificationException.
        for (Map.Entry<String, OnActionListener> entry : listeners.entrySet()) {
            entry.getValue().onActionData( data);
        }
    }

    public void dispatch( ) {
        for (Map.Entry<String, OnActionListener> entry : listeners.entrySet()) {
            entry.getValue().onAction();
        }
    }
}
