package com.hello.pet.gatewaystub.actions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hello.pet.gatewaystub.GatewayStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gateway actions of the live-feed part (home feeds, cat-house live rooms, subscribing, chat,
 * feeding). Rooms are made up from the request (page, size, tag); what the user does (subscribes,
 * messages, feeds, coins spent) is kept in the stub's store and read back by later requests.
 */
public final class LivefeedActions {

    private static final String COINS = "livefeed.coins";
    private static final String SUBS = "livefeed.subscribed";
    private static final String MSGS = "livefeed.messages.";
    private static final String FEEDS = "livefeed.feedCount.";
    private static final String RECORDS = "livefeed.feedRecords";
    private static final String MUTE = "livefeed.mute";
    /** Love coins a new user has, and what one feed (one portion) costs. */
    private static final int START_COINS = 100;
    private static final int FEED_COST = 10;

    private LivefeedActions() {
    }

    public static void register() {
        GatewayStub.on("pet.user.app.getLiveRoomPreloadList", (req, store) -> rooms(req, store, false));
        GatewayStub.on("pet.user.app.getSubscribePreloadList", (req, store) -> rooms(req, store, true));
        GatewayStub.on("pet.user.app.home.getCatHouseDetail", (req, store) -> detail(str(req, "id"), store));
        GatewayStub.on("pet.user.app.home.getCatHouseLiteInfo", (req, store) -> liteInfo(str(req, "id"), store));
        GatewayStub.on("pet.user.app.home.getStreamLink", (req, store) -> streamLink(str(req, "id"), 1));
        GatewayStub.on("pet.user.app.home.getStreamLinkV2", (req, store) -> streamLinkData(str(req, "id"), num(req, "streamIndex", 1)));
        GatewayStub.on("pet.user.app.home.enterLiveRoom", (req, store) -> streamLinkData(str(req, "catHouseId"), 1));
        GatewayStub.on("pet.user.app.home.subscribeCatHouse", LivefeedActions::subscribe);
        GatewayStub.on("pet.user.app.home.setAudioMute", (req, store) -> {
            store.put(MUTE, req.has("mute") && req.get("mute").getAsBoolean());
            return new HashMap<>();
        });
        GatewayStub.on("pet.user.app.getUserCoinInfo", (req, store) -> {
            Map<String, Object> info = new HashMap<>();
            info.put("general", coins(store));
            return info;
        });
        GatewayStub.on("pet.user.app.getBackendConfig", (req, store) -> backendConfig());
        GatewayStub.on("pet.user.app.getBackendConfigV2", (req, store) -> rechargeConfig());
        // Offers sold along with a recharge: the stand-in knows no cat house waiting for
        // crowdfunding and sells no card with it, so it offers none.
        GatewayStub.on("pet.user.rechargeSurcharges", (req, store) -> {
            Map<String, Object> none = new HashMap<>();
            none.put("surchargeType", 0);
            return none;
        });
        GatewayStub.on("pet.user.app.home.getFeedContent", (req, store) -> feedContent(str(req, "catHouseId"), store));
        GatewayStub.on("pet.user.facade.getLandingCard", LivefeedActions::landingCard);
        GatewayStub.on("pet.user.app.home.feed", LivefeedActions::feed);
        GatewayStub.on("pet.user.app.home.feedResult", LivefeedActions::feedResult);
        GatewayStub.on("pet.user.app.chat.sendMessage", LivefeedActions::sendMessage);
        GatewayStub.on("pet.user.app.chat.getMessageList", LivefeedActions::messageList);
        for (String ack : new String[]{"pet.user.facade.generalReport", "pet.user.app.generalFlowReport",
                "pet.user.app.reportWatched", "pet.user.app.chat.closeUnExposureCatHouse", "pet.user.app.home.preFeed",
                "pet.user.app.home.cancelPreFeed", "pet.user.app.chat.enterPictureVideo", "pet.user.app.chat.onlineConfirm",
                "pet.user.app.home.modalTrigger", "pet.user.app.closeStockFoods"}) {
            GatewayStub.on(ack, (req, store) -> new HashMap<>());
        }
        GatewayStub.on("pet.user.app.live.createOpenLive", LivefeedActions::createOpenLive);
        GatewayStub.on("pet.user.app.live.enterUserLive", LivefeedActions::enterUserLive);
        GatewayStub.on("pet.user.app.live.closeUserLive", LivefeedActions::closeUserLive);
        GatewayStub.on("pet.user.facade.giveGift", LivefeedActions::giveGift);
        GatewayStub.on("pet.user.app.home.getBlockConfig", (req, store) -> blockConfig());
        GatewayStub.on("pet.user.sendLiveMessage", LivefeedActions::sendGiftMessage);
    }

    // ---- rooms

    /**
     * One page of live rooms: [size] rooms of page [curPage] (the recommend list), or the subscribed
     * houses (the subscribe list, all on page 1).
     */
    private static Object rooms(JsonObject req, Map<String, Object> store, boolean subscribedOnly) {
        int page = Math.max(1, num(req, "curPage", 1));
        int size = Math.max(1, num(req, "size", 5));
        List<Map<String, Object>> list = new ArrayList<>();
        if (subscribedOnly) {
            if (page == 1) {
                for (String id : subscribed(store)) {
                    list.add(room(id, store));
                }
            }
            return list;
        }
        String tag = str(req, "recommendTagId");
        String prefix = tag == null || tag.isEmpty() || "home_rec_list".equals(tag) ? "house" : tag;
        String first = str(req, "catHouseId");
        for (int i = 0; i < size; i++) {
            String id = (page == 1 && i == 0 && first != null && !first.isEmpty()) ? first
                    : prefix + "-" + ((page - 1) * size + i + 1);
            // the third card of a longer page is a third-party ad
            list.add(i == 2 && size > 3 ? thirdAd(prefix + "-ad-" + page) : room(id, store));
        }
        return list;
    }

    /** A third-party (container) ad card: its ad unit is loaded by the ads SDK. */
    private static Map<String, Object> thirdAd(String id) {
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("advertType", 8);
        block.put("advertisementSpaceId", "feed-third-ad");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("businessId", id);
        r.put("type", 5);
        r.put("templateKey", "commercialAdvertisement");
        r.put("blockData", block);
        return r;
    }

    private static Map<String, Object> room(String id, Map<String, Object> store) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("catHouseId", id);
        r.put("businessId", id);
        r.put("catHouseName", "猫屋 " + id);
        r.put("type", 1);
        r.put("templateKey", "catHouse");
        r.put("streamLink", streamLink(id, 1));
        r.put("streamLinkType", 1);
        r.put("streamIndex", 1);
        r.put("onlineNum", 1 + Math.abs(id.hashCode() % 50));
        r.put("subscribeFlag", subscribed(store).contains(id));
        r.put("subscribeNum", subscribed(store).contains(id) ? 1 : 0);
        r.put("messageList", messages(store, id));
        return r;
    }

    private static Map<String, Object> detail(String id, Map<String, Object> store) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("liteInfo", liteInfo(id, store));
        d.put("isSubscribe", subscribed(store).contains(id));
        d.put("subscribeCount", subscribed(store).contains(id) ? 1 : 0);
        d.put("onlineUser", 1 + Math.abs(String.valueOf(id).hashCode() % 50));
        d.put("todayFeedCount", feedCount(store, id));
        d.put("todayFeedUserCount", feedCount(store, id) > 0 ? 1 : 0);
        d.put("tempMsgList", messages(store, id));
        return d;
    }

    private static Map<String, Object> liteInfo(String id, Map<String, Object> store) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("isSubscribe", subscribed(store).contains(id));
        l.put("isMuted", Boolean.TRUE.equals(store.get(MUTE)));
        l.put("userSubsCount", subscribed(store).size());
        l.put("feedCatHouseNumber", feedCount(store, id));
        return l;
    }

    private static String streamLink(String id, int index) {
        return "rtmp://127.0.0.1/live/" + id + "_" + index;
    }

    private static Map<String, Object> streamLinkData(String id, int index) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("streamLink", streamLink(id, index));
        s.put("streamLinkType", 1);
        s.put("available", true);
        s.put("view", String.valueOf(index));
        return s;
    }

    // ---- subscribing

    /** Toggles the subscription of the house; answers 1 when now subscribed, 0 when not. */
    private static Object subscribe(JsonObject req, Map<String, Object> store) throws GatewayStub.Fail {
        String id = str(req, "cathouseid");
        Set<String> subs = subscribed(store);
        if (id == null || id.isEmpty()) {
            throw new GatewayStub.Fail(400, "cathouseid missing");
        }
        if (subs.contains(id)) {
            subs.remove(id);
            return 0;
        }
        subs.add(id);
        return 1;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> subscribed(Map<String, Object> store) {
        return (Set<String>) store.computeIfAbsent(SUBS, k -> new LinkedHashSet<String>());
    }

    // ---- chat

    private static Object sendMessage(JsonObject req, Map<String, Object> store) {
        String id = str(req, "catHouseId");
        String text = str(req, "message");
        Map<String, Object> reply = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            List<Map<String, Object>> msgs = messages(store, id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id + "-msg-" + (msgs.size() + 1));
            m.put("catHouseId", id);
            m.put("userId", str(req, "userId"));
            m.put("message", text);
            m.put("messageType", 2);
            msgs.add(m);
            reply.put("messageId", m.get("id"));
        }
        return reply;
    }

    private static Object messageList(JsonObject req, Map<String, Object> store) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("messageList", messages(store, str(req, "blockId")));
        reply.put("isLastPage", 1);
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> messages(Map<String, Object> store, String id) {
        return (List<Map<String, Object>>) store.computeIfAbsent(MSGS + id, k -> new ArrayList<Map<String, Object>>());
    }

    /** The live room's operation cards: one, the feeding month card's purchase (activity type 1). */
    private static Object blockConfig() {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("activityId", "month-card");
        card.put("activityType", "1");
        card.put("background", "");
        card.put("status", "1");
        List<Object> entrances = new ArrayList<>();
        entrances.add(card);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("activityEntranceList", entrances);
        return config;
    }

    // ---- gifts

    /** Gifts given in a live round: each costs its coins times its count; too few coins fail with 3001. */
    private static Object giveGift(JsonObject req, Map<String, Object> store) throws GatewayStub.Fail {
        int cost = 0;
        if (req.has("gifts") && req.get("gifts").isJsonArray()) {
            for (JsonElement g : req.getAsJsonArray("gifts")) {
                cost += num(g.getAsJsonObject(), "coinNum", 0) * num(g.getAsJsonObject(), "num", 1);
            }
        }
        int balance = coins(store);
        if (balance < cost) {
            throw new GatewayStub.Fail(3001, "爱心币不足");
        }
        store.put(COINS, balance - cost);
        return new HashMap<>();
    }

    /** The chat line of gifts sent in a live room (message type 15, the gift line). */
    private static Object sendGiftMessage(JsonObject req, Map<String, Object> store) {
        String id = str(req, "liveRoomId");
        List<Map<String, Object>> msgs = messages(store, id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id + "-msg-" + (msgs.size() + 1));
        m.put("catHouseId", id);
        m.put("giftId", str(req, "giftId"));
        m.put("giftNum", num(req, "giftNum", 1));
        m.put("messageType", 15);
        msgs.add(m);
        return new HashMap<>();
    }

    // ---- landing map

    /**
     * The landing card of the first cat house the user has not subscribed yet (a subscribe card,
     * cardType 1), placed at the user's position when it was sent, with today's feeding there.
     */
    private static Object landingCard(JsonObject req, Map<String, Object> store) {
        String id = "house-1";
        for (int i = 1; subscribed(store).contains(id); i++) id = "house-" + (i + 1);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("businessId", id);
        card.put("cardType", 1);
        card.put("blockType", 1);
        card.put("catHouseName", "猫屋 " + id);
        card.put("title", "附近的猫屋");
        card.put("region", "附近");
        card.put("distance", "1km");
        card.put("latitude", str(req, "latitude"));
        card.put("longitude", str(req, "longitude"));
        Map<String, Object> fed = new LinkedHashMap<>();
        fed.put("title", "今日投喂");
        fed.put("num", String.valueOf(feedCount(store, id)));
        fed.put("unit", "g");
        List<Map<String, Object>> feeds = new ArrayList<>();
        feeds.add(fed);
        card.put("houseFeedList", feeds);
        return card;
    }

    // ---- feeding (the feeder is a device: the order is answered from what was sent)

    /**
     * One feed order of [feedQuantity] grams at house [id]: it costs FEED_COST coins from the user's
     * balance. Too few coins fail with code 4002 (the app then offers a recharge).
     */
    private static Object feed(JsonObject req, Map<String, Object> store) throws Exception {
        String id = str(req, "id");
        int quantity = Math.max(1, num(req, "feedQuantity", 1));
        int cost = FEED_COST;
        int balance = coins(store);
        if (balance < cost) {
            throw new GatewayStub.Fail(4002, "爱心币不足");
        }
        store.put(COINS, balance - cost);
        store.put(FEEDS + id, feedCount(store, id) + quantity);
        String recordId = id + "-feed-" + (records(store).size() + 1);
        records(store).put(recordId, quantity);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("recordId", recordId);
        // 2: the feeder is dispensing (FeedResult.WAITING); feedResult then reports it finished
        result.put("status", 2);
        result.put("await", false);
        result.put("verifyFlag", false);
        return result;
    }

    private static Object feedResult(JsonObject req, Map<String, Object> store) {
        String recordId = str(req, "recordId");
        Map<String, Object> result = new LinkedHashMap<>();
        boolean known = recordId != null && records(store).containsKey(recordId);
        // 4: the food was dispensed and taken (FeedResult.TAKE_FINISH); -1: no such feed order
        result.put("status", known ? 4 : -1);
        result.put("feedStatus", known ? 4 : -1);
        result.put("feedCatFullCountMessage", "");
        return result;
    }

    private static Object feedContent(String id, Map<String, Object> store) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("leftFeedMoney", coins(store));
        content.put("todayFeedQuantityOfCatHouse", feedCount(store, id));
        content.put("baseQuantity", 1);
        content.put("content", "");
        return content;
    }

    private static Map<String, List<Map<String, Object>>> backendConfig() {
        // "1": share config (first entry: invited-feed grams); "3": feed price (coins) and grams
        List<Map<String, Object>> share = new ArrayList<>();
        share.add(config("configInvitedFeedFirst", 10));
        List<Map<String, Object>> feed = new ArrayList<>();
        feed.add(config("config_feed", FEED_COST));
        feed.add(config("config_feed_count", 10));
        Map<String, List<Map<String, Object>>> map = new HashMap<>();
        map.put("1", share);
        map.put("3", feed);
        return map;
    }

    /** The recharge config (V2): the configs of [backendConfig] plus "2", the love-coin packs on sale. */
    private static Map<String, Object> rechargeConfig() {
        Map<String, List<Map<String, Object>>> configs = new HashMap<>(backendConfig());
        List<Map<String, Object>> packs = new ArrayList<>();
        for (int coins : new int[]{60, 300}) {
            Map<String, Object> pack = new HashMap<>();
            pack.put("originCoinNum", String.valueOf(coins));
            pack.put("coinNum", String.valueOf(coins));
            pack.put("chargeAmount", String.valueOf(coins / 10));
            pack.put("tips", "");
            packs.add(config("recharge_" + coins, pack));
        }
        configs.put("2", packs);
        Map<String, Object> v2 = new HashMap<>();
        v2.put("configMap", configs);
        v2.put("status", 1);
        return v2;
    }

    private static Map<String, Object> config(String key, Object value) {
        Map<String, Object> c = new HashMap<>();
        c.put("configKey", key);
        c.put("configValue", value);
        return c;
    }

    private static int coins(Map<String, Object> store) {
        Object v = store.get(COINS);
        return v instanceof Number ? ((Number) v).intValue() : START_COINS;
    }

    private static int feedCount(Map<String, Object> store, String id) {
        Object v = store.get(FEEDS + id);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> records(Map<String, Object> store) {
        return (Map<String, Integer>) store.computeIfAbsent(RECORDS, k -> new LinkedHashMap<String, Integer>());
    }

    // ---- user live (the anchor's own live room)

    private static final String LIVES = "livefeed.userLive.";

    /** Opens a live room for the user: its id and the address the anchor pushes to. */
    private static Object createOpenLive(JsonObject req, Map<String, Object> store) {
        Object last = store.get(LIVES + "count");
        int n = (last instanceof Number ? ((Number) last).intValue() : 0) + 1;
        store.put(LIVES + "count", n);
        String id = "live-" + n;
        Map<String, Object> live = new LinkedHashMap<>();
        for (String key : new String[]{"userId", "businessId", "roomName", "roomAvatar", "roomCover", "introduce", "type"}) {
            live.put(key, str(req, key));
        }
        live.put("id", id);
        live.put("streamLink", "rtmp://push.live.example/live/" + id);
        live.put("startedAt", System.currentTimeMillis());
        store.put(LIVES + id, live);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("businessId", live.get("businessId"));
        r.put("type", live.get("type"));
        r.put("streamLink", live.get("streamLink"));
        return r;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> live(JsonObject req, Map<String, Object> store) throws GatewayStub.Fail {
        Object live = store.get(LIVES + str(req, "id"));
        if (!(live instanceof Map)) {
            throw new GatewayStub.Fail(404, "直播已结束");
        }
        return (Map<String, Object>) live;
    }

    /** The room of an open live: its info and the block data of the cat house it is shown in. */
    private static Object enterUserLive(JsonObject req, Map<String, Object> store) throws GatewayStub.Fail {
        Map<String, Object> live = live(req, store);
        String id = (String) live.get("id");
        String house = (String) live.get("businessId");
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("catHouseId", house);
        room.put("businessId", house);
        room.put("catHouseName", live.get("roomName"));
        room.put("streamType", 0);
        room.put("streamLinkType", 2);
        room.put("templateKey", "catHouse");
        room.put("streamLink", "rtmp://play.live.example/live/" + id);
        room.put("onlineNum", 1);
        room.put("subscribeFlag", subscribed(store).contains(house));
        room.put("subscribeNum", subscribed(store).contains(house) ? 1 : 0);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("businessId", house);
        r.put("liveRoomType", house == null || house.isEmpty() ? 1 : 2);
        r.put("onlineNum", "1");
        r.put("roomName", live.get("roomName"));
        r.put("roomCover", live.get("roomCover"));
        r.put("roomAvatar", live.get("roomAvatar"));
        r.put("rewardCount", "0");
        r.put("liveRoomData", room);
        return r;
    }

    /** Ends an open live: its summary (how long it ran). */
    private static Object closeUserLive(JsonObject req, Map<String, Object> store) throws GatewayStub.Fail {
        Map<String, Object> live = live(req, store);
        store.remove(LIVES + live.get("id"));
        long seconds = (System.currentTimeMillis() - (Long) live.get("startedAt")) / 1000;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", live.get("id"));
        r.put("viewerCount", "1");
        r.put("statementCount", "0");
        r.put("fansCount", "0");
        r.put("rewardCount", "0");
        r.put("liveDuration", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        r.put("roomCover", live.get("roomCover"));
        return r;
    }

    // ---- request fields

    private static String str(JsonObject req, String key) {
        JsonElement e = req == null ? null : req.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject req, String key, int fallback) {
        JsonElement e = req == null ? null : req.get(key);
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }
}
