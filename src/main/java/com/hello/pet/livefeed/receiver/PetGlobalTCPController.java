/*
 * Shared hub that routes incoming chat message items to registered listeners and turns level
 * messages into lists of Levels for consumers. dispatchMessage delivers to up to three keyed
 * listeners, and dispatchToGlobalListener delivers to the single global listener. onLevelsMessage
 * parses the message's modal detail map. Each successful parse adds one Levels list to levelsQueue
 * and then the source message to messageQueue, so the two queues fill in step. extraQueue and
 * messageList are handed out through getters for other code to fill and drain.
 */
package com.hello.pet.livefeed.receiver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData;
import com.hello.pet.livefeed.dataservice.model.Levels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PetGlobalTCPController {

    /**
     * Of these keys, dispatchMessage reads only liveKey, gardenKey and yearActiveKey; medalKey and
     * medalSingleKey are not read in this class.
     */
    public static String liveKey = "petLive";

    public static String gardenKey = "petGarden";

    public static String yearActiveKey = "petYearActive";

    public static String medalKey = "petMedal";

    public static String medalSingleKey = "petMedalSingle";

    private static PetGlobalTCPController instance;

    /**
     * Unbounded LinkedBlockingQueues, so put never waits for space; consumers can block on take
     * until a parse adds an entry.
     */
    private BlockingQueue<List<Levels>> levelsQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<BlockChatMessageItemData> messageQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<BlockChatMessageItemData> extraQueue = new LinkedBlockingQueue<>();
    /**
     * Appended under this object's lock by addMessage, but getMessageList returns the same list
     * with no locking.
     */
    private List<BlockChatMessageItemData> messageList = new ArrayList<>();

    /**
     * At most one listener per key; the first one registered stays until removeListener is called
     * for that key.
     */
    private Map<String, IPetGlobalTCPMessage> listenerMap = new HashMap<>();

    private List<IPetGlobalTCPMessage> globalListeners = new ArrayList<>();

    public synchronized static PetGlobalTCPController getInstance() {
        if (instance == null) {
            instance = new PetGlobalTCPController();
        }
        return instance;
    }

    public void addListener(String key, IPetGlobalTCPMessage listener) {
        // A second addListener with the same key is ignored, so a new screen must remove the old
        // key before registering.
        if (!listenerMap.containsKey(key)) {
            listenerMap.put(key, listener);
        }
    }

    public void removeListener(String key) {
        if (listenerMap.containsKey(key)) {
            listenerMap.remove(key);
        }
    }

    public void setGlobalListener(IPetGlobalTCPMessage listener) {
        // Clearing first keeps at most one entry, the newest listener, which
        // dispatchToGlobalListener reads as the last element.
        globalListeners.clear();
        globalListeners.add(listener);
    }

    public void clearGlobalListeners() {
        globalListeners.clear();
    }

    /**
     * Delivery order is fixed: live, then garden, then year-active; for example, with live and
     * garden registered, one message reaches live first, then garden.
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
    }

    public void dispatchToGlobalListener(BlockChatMessageItemData blockChatMessageItemData) {
        if (globalListeners != null && globalListeners.size() > 0) {
            globalListeners.get(globalListeners.size() - 1).onMessage(blockChatMessageItemData);
        }
    }

    public synchronized void onLevelsMessage(BlockChatMessageItemData blockChatMessageItemData) {
        parseLevels(blockChatMessageItemData);
    }

    public synchronized void addMessage(BlockChatMessageItemData blockChatMessageItemData) {
        messageList.add(blockChatMessageItemData);
    }

    private synchronized void parseLevels(BlockChatMessageItemData blockChatMessageItemData) {
        try {
            // Expects "intimacyLevels" as a fastjson JSONArray and "curLevel" as an Integer; a
            // missing key or other type throws, and nothing is queued for this message.
            JSONArray levels = (JSONArray) blockChatMessageItemData.getModalDetailData().get("intimacyLevels");
            List<Levels> lvs = new ArrayList<Levels>();
            // The same current level is stamped on every Levels built from this message.
            int level = (int) blockChatMessageItemData.getModalDetailData().get("curLevel");
            for (int i = 0; i < levels.size(); ++i) {

                JSONObject object = (JSONObject) levels.get(i);

                // levelTitle and levelId are required, and a missing one throws inside the loop
                // and drops the whole message; the optional fields below default to "", except
                // levelSubText, which defaults to a single space.
                String levelTitle = object.get("levelTitle").toString();
                String levelId = object.get("levelId").toString();
                String title = "";
                String levelSubTitle = "";
                String levelSubText = " ";
                String levelImage = "";
                String levelDynamicUrl = "";
                String gardenLevelImage = "";
                String gardenLevelDynamicUrl = "";
                if (object.containsKey("title")) {
                    title = object.get("title").toString();
                }
                if (object.containsKey("levelSubTitle")) {
                    levelSubTitle = object.get("levelSubTitle").toString();
                }
                if (object.containsKey("levelSubText")) {
                    levelSubText = object.get("levelSubText").toString();
                }
                if (object.containsKey("levelImage")) {
                    levelImage = object.get("levelImage").toString();
                }
                if (object.containsKey("levelDynamicUrl")) {
                    levelDynamicUrl = object.get("levelDynamicUrl").toString();
                }
                if (object.containsKey("gardenLevelImage")) {
                    gardenLevelImage = object.get("gardenLevelImage").toString();
                }
                if (object.containsKey("gardenLevelDynamicUrl")) {
                    gardenLevelDynamicUrl = object.get("gardenLevelDynamicUrl").toString();
                }

                Levels lv = new Levels();
                lv.setTitle(title);
                lv.setLevelTitle(levelTitle);
                lv.setLevelId(levelId);
                lv.setLevelSubTitle(levelSubTitle);
                lv.setLevelSubText(levelSubText);
                lv.setLevelImage(levelImage);
                lv.setLevelDynamicUrl(levelDynamicUrl);
                lv.setGardenLevelImage(gardenLevelImage);
                lv.setGardenLevelDynamicUrl(gardenLevelDynamicUrl);
                lv.setLevel(level);
                lvs.add(lv);
            }
            // Both puts come after the loop, so a partly built list is never queued, and the list
            // goes in before its message.
            levelsQueue.put(lvs);
            messageQueue.put(blockChatMessageItemData);
        } catch (Exception e) {
            // Any failure, whether from a cast, a missing field or an interrupted put, only prints
            // a stack trace; the caller gets no signal.
            e.printStackTrace();
        }
    }

    public BlockingQueue<List<Levels>> getLevelsQueue() {
        return levelsQueue;
    }

    public BlockingQueue<BlockChatMessageItemData> getMessageQueue() {
        return messageQueue;
    }

    public BlockingQueue<BlockChatMessageItemData> getExtraQueue() {
        return extraQueue;
    }

    public List<BlockChatMessageItemData> getMessageList() {
        return messageList;
    }
}
