/*
 * Keeps its own singleton and key-to-listener map, separate from PetGlobalTCPController's, and
 * fans medal-related chat messages out by key. dispatchMessage reaches the live, garden,
 * year-active and medal listeners. dispatchMedalMessage reaches only the medal and single-medal
 * listeners. A listener registered under medalKey therefore receives calls from both methods.
 */
package com.hello.pet.livefeed.receiver;

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData;

import java.util.HashMap;
import java.util.Map;

public class PetMedalTCPController {
    /*
    直播间需要监听的key
     */
    public static String liveKey = "petLive";
    /*
    花园需要监听的key
     */
    public static String gardenKey = "petGarden";
    /*
    年活
     */
    public static String yearActiveKey = "petYearActive";
    /*
    notify 勋章列表
     */
    public static String medalKey = "petMedal";
    /*
    notify 单个勋章
     */
    public static String medalSingleKey = "petMedalSingle";

    private static PetMedalTCPController instance;

    /**
     * Registering a key here does not register it with PetGlobalTCPController, and removing a key
     * there does not remove it here.
     */
    private Map<String, IPetGlobalTCPMessage> listenerMap = new HashMap<>();

    public synchronized static PetMedalTCPController getInstance() {
        if (instance == null) {
            instance = new PetMedalTCPController();
        }
        return instance;
    }

    public void addListener(String key, IPetGlobalTCPMessage listener) {
        // First registration wins; a later listener for the same key is ignored until
        // removeListener is called.
        if (!listenerMap.containsKey(key)) {
            listenerMap.put(key, listener);
        }
    }

    public void removeListener(String key) {
        if (listenerMap.containsKey(key)) {
            listenerMap.remove(key);
        }
    }

    /**
     * Order is live, garden, year-active, medal; the single-medal listener is not called here.
     */
    public void dispatchMessage(BlockChatMessageItemData blockChatMessageItemData) {
        if (listenerMap.containsKey(liveKey)) {
            listenerMap.get(liveKey).onMessage(blockChatMessageItemData);
        }
        if (listenerMap.containsKey(gardenKey)) {
            listenerMap.get(gardenKey).onMessage(blockChatMessageItemData);
        }
        if (listenerMap.containsKey(yearActiveKey)) {
            listenerMap.get(yearActiveKey).onMessage(blockChatMessageItemData);
        }

        if (listenerMap.containsKey(medalKey)) {
            listenerMap.get(medalKey).onMessage(blockChatMessageItemData);
        }
    }

    /**
     * 只分发给勋章相关的监听
     */
    public void dispatchMedalMessage(BlockChatMessageItemData blockChatMessageItemData) {
        // The medal list listener is called before the single-medal listener.
        if (listenerMap.containsKey(medalKey)) {
            listenerMap.get(medalKey).onMessage(blockChatMessageItemData);
        }
        if (listenerMap.containsKey(medalSingleKey)) {
            listenerMap.get(medalSingleKey).onMessage(blockChatMessageItemData);
        }
    }
}
