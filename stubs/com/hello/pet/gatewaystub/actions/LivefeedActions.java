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
 * Gateway actions of the live feed (home feeds, cat-house live rooms, subscribing, chat,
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
    private static final String MAINTENANCE = "livefeed.maintenance.";
    /** A house's feeder is stuck while the store holds, under this key + its id, the lines telling why. */
    public static final String STUCK = "livefeed.stuck.";
    /** Feeding asks for an image captcha while the store holds this key (a test sets it); the code shown, once entered, clears it. */
    public static final String VERIFY = "livefeed.verify";
    /** A house's TNR trap cage: TRAP + id -> {"keeper": the keeper's token, "trapSwitch": "on"/"off"}. */
    public static final String TRAP = "livefeed.trap.";
    /** Whether the user is a new user (set by a test), and the days (dates) the user signed in. */
    public static final String NEW_USER = "livefeed.newUser";
    private static final String SIGN_DAYS = "livefeed.signDays";
    /** The coins a new user earns by signing in on the 1st, 2nd and 3rd day. */
    private static final int[] SIGN_REWARDS = {10, 20, 30};
    public static final String ATTRIBUTION = "livefeed.attribution";
    /** The feeds made (house, grams, time), oldest first: the user's love records (VirtualMallActions); see feedLog. */
    public static final String FEED_LOG = "livefeed.feedLog";
    /** A house's cat one can make friends with: CAT + house id -> the cat's archive id; its house's landing card offers it. */
    public static final String CAT = "livefeed.cat.";
    /** An ad placed by the operator (set by a test): AD + placement location -> {deliveryId, adUrl, linkUrl}. */
    public static final String AD = "livefeed.ad.";
    /** The user's live-room config (the mine tab's guide bubble: bubbleType, catComeTag), USER_CONFIG + user id; none: no bubble. */
    public static final String USER_CONFIG = "livefeed.userConfig.";
    /** Love coins a new user has, and what one feed (one portion) costs. */
    private static final int START_COINS = 100;
    private static final int FEED_COST = 10;

    private LivefeedActions() {
    }

    public static void register() {
        GatewayStub.on("pet.user.app.getLiveRoomPreloadList", (req, store) -> rooms(req, store, false));
        GatewayStub.on("pet.user.app.getSubscribePreloadList", (req, store) -> rooms(req, store, true));
        GatewayStub.on("pet.user.app.home.getCatHouseDetail", (req, store) -> {
            Map<String, Object> d = detail(str(req, "id"), req, store);
            trap(d, str(req, "id"), str(req, "token"), store);
            return d;
        });
        GatewayStub.on("pet.bos.keeper.siteTrap.lockCommand", LivefeedActions::lockCommand);
        GatewayStub.on("pet.user.app.home.getCatHouseLiteInfo", (req, store) -> liteInfo(str(req, "id"), req, store));
        GatewayStub.on("pet.user.app.home.getStreamLink", (req, store) -> streamLink(str(req, "id"), 1));
        GatewayStub.on("pet.user.app.home.getStreamLinkV2", (req, store) -> streamLinkData(str(req, "id"), num(req, "streamIndex", 0) % 3 + 1));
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
        GatewayStub.on("pet.user.app.getUserGlobalData", (req, store) -> userGlobalData(store));
        GatewayStub.on("pet.user.app.getUserConfig", (req, store) -> store.getOrDefault(USER_CONFIG + str(req, "userId"), new HashMap<>()));
        GatewayStub.on("pet.user.app.getUserSignData", (req, store) -> signIn(store));
        GatewayStub.on("pet.user.facade.getLandingCard", LivefeedActions::landingCard);
        GatewayStub.on("pet.user.facade.getCatHouseCardList", LivefeedActions::landingCards);
        GatewayStub.on("pet.user.app.home.feed", LivefeedActions::feed);
        GatewayStub.on("pet.user.app.home.feedResult", LivefeedActions::feedResult);
        GatewayStub.on("pet.user.facade.ifaces.activity.imageVerification", (req, store) -> captcha(store));
        GatewayStub.on("pet.user.facade.ifaces.activity.directImageProof", (req, store) -> {
            Map<String, Object> r = new HashMap<>();
            boolean ok = store.get(VERIFY) != null && store.get(VERIFY).equals(str(req, "imageCode"));
            if (ok) store.remove(VERIFY);
            r.put("verifyStatus", ok ? "1" : "0");
            return r;
        });
        GatewayStub.on("pet.user.app.chat.sendMessage", LivefeedActions::sendMessage);
        GatewayStub.on("pet.user.app.home.modalTrigger", LivefeedActions::modalTrigger);
        GatewayStub.on("pet.user.app.chat.getMessageList", LivefeedActions::messageList);
        for (String ack : new String[]{"pet.user.facade.generalReport", "pet.user.app.generalFlowReport",
                "pet.user.app.reportWatched", "pet.user.app.chat.closeUnExposureCatHouse", "pet.user.app.home.preFeed",
                "pet.user.app.home.cancelPreFeed", "pet.user.app.chat.enterPictureVideo", "pet.user.app.chat.onlineConfirm",
                "pet.user.app.closeStockFoods"}) {
            GatewayStub.on(ack, (req, store) -> new HashMap<>());
        }
        GatewayStub.on("pet.user.app.getUserFeedDetail", (req, store) -> post(str(req, "userFeedId"), store));
        GatewayStub.on("pet.user.app.getUserFeedData", (req, store) -> postData(str(req, "id"), store));
        GatewayStub.on("pet.user.app.feedPrefer", (req, store) -> like(req, store, true));
        GatewayStub.on("pet.user.app.cancelFeedPrefer", (req, store) -> like(req, store, false));
        GatewayStub.on("pet.steam.applyOrderView", (req, store) -> funding(str(req, "id"), store));
        GatewayStub.on("pet.user.getApplyPayView", (req, store) -> payView(str(req, "applyOrderId")));
        GatewayStub.on("pet.user.app.pay.saveOrder", LivefeedActions::fundingOrder);
        GatewayStub.on("pet.user.app.pay.toPayOrder", LivefeedActions::fundingPayOrder);
        GatewayStub.on("pet.ecommerce.information.query", (req, store) -> shopCard());
        GatewayStub.on("pet.user.facade.infoStream.applyCathouse", (req, store) -> introduce("hero", "applyCatHouseList"));
        GatewayStub.on("pet.user.app.home.getRecommendCatHouseDetail", (req, store) -> introduce(str(req, "catHouseId"), "backCardMarqueeList"));
        GatewayStub.on("pet.ecommerce.live.product.list", (req, store) -> liveProducts(str(req, "liveRoomId"), false));
        GatewayStub.on("pet.ecommerce.live.product.explain", (req, store) -> liveProducts(str(req, "liveRoomId"), true));
        GatewayStub.on("pet.user.app.live.createOpenLive", LivefeedActions::createOpenLive);
        GatewayStub.on("pet.user.app.live.enterUserLive", LivefeedActions::enterUserLive);
        GatewayStub.on("pet.user.app.live.closeUserLive", LivefeedActions::closeUserLive);
        GatewayStub.on("pet.user.facade.giveGift", LivefeedActions::giveGift);
        GatewayStub.on("pet.user.app.home.getBlockConfig", (req, store) -> blockConfig());
        GatewayStub.on("pet.user.sendLiveMessage", LivefeedActions::sendGiftMessage);
        GatewayStub.on("pet.user.facade.liveRoom.rewardPanel", LivefeedActions::rewardPanel);
        // The ad placed for the requested placement location, no data when none is.
        GatewayStub.on("pet.adware.app.getEffectiveAdware", (req, store) -> store.get(AD + num(req, "placementLocation", 0)));
        // The install attribution report (the platform's): kept as sent, answered with no data.
        GatewayStub.on("core.attribution.huawei.collect", (req, store) -> {
            store.put(ATTRIBUTION, req);
            return null;
        });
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
        String[][] cards = store.get(CARDS) instanceof String[][] ? (String[][]) store.get(CARDS) : null;
        if (subscribedOnly) {
            if (page == 1) {
                for (String id : subscribed(req, store)) {
                    list.add(room(id, req, store));
                }
                for (int i = 0; cards != null && i < cards.length; i++) {
                    list.add(card(cards[i], "sub-" + (i + 1), req, store));
                }
            }
            return list;
        }
        String tag = str(req, "recommendTagId");
        String prefix = tag == null || tag.isEmpty() || "home_rec_list".equals(tag) ? "house" : tag;
        String first = str(req, "catHouseId");
        // a live shopping room asked for by its id (block type 6) comes first
        String shopLive = num(req, "blockType", 0) == 6 ? str(req, "businessId") : null;
        for (int i = 0; i < size; i++) {
            if (page == 1 && i == 0 && shopLive != null) {
                list.add(card(new String[]{"6", "eCommercialLive", ""}, shopLive, req, store));
                continue;
            }
            String id = (page == 1 && i == 0 && first != null && !first.isEmpty()) ? first
                    : prefix + "-" + ((page - 1) * size + i + 1);
            // the third card of a longer page is a third-party ad; the 4th to 7th cards of the list
            // are a video post, a picture post, a crowdfunding and a shop card
            int n = (page - 1) * size + i;
            String[][] media = cards != null ? cards : MEDIA;
            String[] kind = size > 3 && n >= 3 && n < 3 + media.length ? media[n - 3] : null;
            list.add(i == 2 && size > 3 ? thirdAd(prefix + "-ad-" + page)
                    : kind != null ? card(kind, String.valueOf(n + 1), req, store) : room(id, req, store));
        }
        return list;
    }

    /** Cards that are not live rooms: block type, template key, id prefix. */
    private static final String[][] MEDIA = {{"3", "userFeedVideo", "video-"}, {"2", "userFeedPicture", "picture-"},
            {"4", "crow", "funding-"}, {"5", "eCommerceAdvertising", "shop-"}};

    /**
     * Cards the feeds hand out when a test stored them here ({type, template key, id prefix} each): the
     * recommend list's 4th card on, in place of {@link #MEDIA}, and the subscribe list's after the houses.
     */
    public static final String CARDS = "livefeed.cards";

    /** One card of [kind] numbered [n]: the block, with the block data its template reads. */
    private static Map<String, Object> card(String[] kind, String n, JsonObject req, Map<String, Object> store) {
        String id = kind[2] + n;
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> r = block(Integer.parseInt(kind[0]), kind[1], id);
        switch (kind[1]) {
            case "applyCatHouse":
            case "recommendOfSubCatHouse":
                // the card on the map: the device's place when it may be located, else its city
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("title", "附近的猫屋");
                info.put("community", "附近的小区");
                info.put("buttonText", "点此查看猫屋介绍");
                info.put("backgroundImageUrl", GatewayStub.url().replace("/api", "/feed/" + id + "-city.png"));
                info.put("cityIconImageUrl", GatewayStub.url().replace("/api", "/feed/" + id + "-icon.png"));
                String authorized = "0".equals(str(req, "authorizedState")) ? "0" : "1";
                data.put("authorizedState", authorized);
                data.put("1".equals(authorized) ? "authorizedCardInfo" : "unauthorizedCardInfo", info);
                r.put("catHouseId", id);
                break;
            case "subRecommendCatHouse":
                r = room(id, req, store);
                r.put("templateKey", kind[1]);
                break;
            case "catAdvert":
                // a cat-house ad: its picture and the page it links to
                Map<String, Object> advert = new LinkedHashMap<>();
                advert.put("url", GatewayStub.url().replace("/api", "/feed/" + id + ".png"));
                advert.put("jumpLink", "https://ad.example/" + id);
                r.put("advert", advert);
                return r;
            case "eCommercialLive":
                data.put("id", id);
                data.put("catHouseId", "house-1");
                data.put("status", 1);
                data.put("roomName", "直播间 " + id);
                data.put("streamLink", "rtmp://play.live.example/live/" + id);
                data.put("onlineNum", 1);
                break;
            default:
                return r;
        }
        if (!data.isEmpty()) r.put("blockData", data);
        return r;
    }

    /** The introduction of cat houses (applying for one, a recommended one): its video and the latest applications. */
    private static Map<String, Object> introduce(String id, String marqueeKey) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("introduceVideoUrl", GatewayStub.url().replace("/api", "/feed/" + id + "-intro.mp4"));
        info.put("revolvingDoor", java.util.Collections.singletonList("猫屋上线"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("introduceInfo", info);
        r.put(marqueeKey, java.util.Collections.singletonList("猫友刚申请了猫屋"));
        return r;
    }

    /** The products of a live shopping room: bought on the maker's mall (origin 501) by their links; the first is being explained. */
    private static Map<String, Object> liveProducts(String room, boolean explained) {
        List<Map<String, Object>> products = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", room + "-product-" + i);
            p.put("title", "猫砂 " + i + " 号");
            p.put("origin", 501);
            p.put("finalPromotionPrice", 20f * i);
            p.put("clickUrl", "https://mall.example/" + room + "/item-" + i);
            p.put("explainStatus", i == 1 ? 1 : 0);
            products.add(p);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("products", products);
        if (explained) r.put("explainProduct", products.get(0));
        return r;
    }

    /** A post (its detail is loaded by id) or a crowdfunding/shop card. */
    private static Map<String, Object> block(int type, String template, String id) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("businessId", id);
        r.put("type", type);
        r.put("templateKey", template);
        return r;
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

    private static Map<String, Object> room(String id, JsonObject req, Map<String, Object> store) {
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
        r.put("subscribeFlag", subscribed(req, store).contains(id));
        r.put("subscribeNum", subscribed(req, store).contains(id) ? 1 : 0);
        r.put("messageList", messages(store, id));
        r.put("groupInfos", groups(store, id));
        return r;
    }

    /** The IM groups (the chat actions', under "im.groups") bound to the house. */
    private static List<Map<String, Object>> groups(Map<String, Object> store, String id) {
        List<Map<String, Object>> list = new ArrayList<>();
        Object groups = store.get("im.groups");
        if (groups instanceof Map) {
            for (Object o : ((Map<?, ?>) groups).values()) {
                Map<?, ?> g = (Map<?, ?>) o;
                if (g.get("catHouse") instanceof Map && id.equals(((Map<?, ?>) g.get("catHouse")).get("catHouseId"))) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("id", g.get("groupId"));
                    info.put("avatar", g.get("avatar"));
                    info.put("groupName", g.get("groupName"));
                    list.add(info);
                }
            }
        }
        return list;
    }

    private static Map<String, Object> detail(String id, JsonObject req, Map<String, Object> store) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("liteInfo", liteInfo(id, req, store));
        d.put("isSubscribe", subscribed(req, store).contains(id));
        d.put("subscribeCount", subscribed(req, store).contains(id) ? 1 : 0);
        d.put("onlineUser", 1 + Math.abs(String.valueOf(id).hashCode() % 50));
        d.put("todayFeedCount", feedCount(store, id));
        d.put("todayFeedUserCount", feedCount(store, id) > 0 ? 1 : 0);
        d.put("tempMsgList", messages(store, id));
        // a house whose camera or feeder is being serviced (set in the store under MAINTENANCE + id)
        d.put("isOperationShow", store.containsKey(MAINTENANCE + id) ? 1 : 0);
        // the house's cover (the share card's picture), a picture this server serves
        d.put("coverImage", GatewayStub.url().replace("/api", "/house/" + id + ".png"));
        return d;
    }

    /** A house with a trap cage shows it, with its switch; its keeper (by token) is the house's guardian. */
    @SuppressWarnings("unchecked")
    private static void trap(Map<String, Object> d, String id, String token, Map<String, Object> store) {
        Map<String, Object> trap = (Map<String, Object>) store.get(TRAP + id);
        if (trap == null) {
            return;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("trapSwitch", trap.getOrDefault("trapSwitch", "off"));
        info.put("tnrDetailUrl", "https://127.0.0.1/tnr?siteId=" + id);
        d.put("trapInfo", info);
        d.put("catHouseGuardian", token != null && token.equals(trap.get("keeper")));
    }

    /** The keeper opens ("1") or closes ("2") the house's cage; the cage's result is pushed to the keeper a second later (TCP). */
    @SuppressWarnings("unchecked")
    private static Object lockCommand(JsonObject req, Map<String, Object> store) throws GatewayStub.Fail {
        Map<String, Object> trap = (Map<String, Object>) store.get(TRAP + str(req, "siteId"));
        String command = str(req, "commandType");
        if (trap == null || !String.valueOf(str(req, "token")).equals(trap.get("keeper"))) {
            throw new GatewayStub.Fail(403, "不是该猫屋的守护人");
        }
        if (!"1".equals(command) && !"2".equals(command)) {
            throw new GatewayStub.Fail(400, "commandType must be 1 or 2");
        }
        trap.put("trapSwitch", "1".equals(command) ? "on" : "off");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("catHouseId", str(req, "siteId"));
        result.put("sockettype", "trapLockResult");
        result.put("operationType", command);
        result.put("lockResult", "1");
        String keeper = str(req, "token");
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            GatewayStub.push(keeper, "6501", result);
        }).start();
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("commandNo", str(req, "siteId") + "-" + command + "-" + System.currentTimeMillis());
        return res;
    }

    private static Map<String, Object> liteInfo(String id, JsonObject req, Map<String, Object> store) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("isSubscribe", subscribed(req, store).contains(id));
        l.put("isMuted", Boolean.TRUE.equals(store.get(MUTE)));
        l.put("userSubsCount", subscribed(req, store).size());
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
        s.put("view", index == 1 ? "front" : "side" + index);
        return s;
    }

    // ---- subscribing

    /** Toggles the subscription of the house; answers 1 when now subscribed, 0 when not. */
    private static Object subscribe(JsonObject req, Map<String, Object> store) throws GatewayStub.Fail {
        String id = str(req, "cathouseid");
        Set<String> subs = subscribed(req, store);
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

    /** The houses the request's signed-in account subscribed to, each account its own (a token without an account: SUBS). */
    @SuppressWarnings("unchecked")
    static Set<String> subscribed(JsonObject req, Map<String, Object> store) {
        Map<String, Object> user = VirtualMallActions.account(req, store);
        return (Set<String>) store.computeIfAbsent(user == null ? SUBS : "subscribes:" + user.get("id"), k -> new LinkedHashSet<String>());
    }

    /** The feeds the request's signed-in account made, each account its own (a token without an account: FEED_LOG). */
    @SuppressWarnings("unchecked")
    static List<Object> feedLog(JsonObject req, Map<String, Object> store) {
        Map<String, Object> user = VirtualMallActions.account(req, store);
        return (List<Object>) store.computeIfAbsent(user == null ? FEED_LOG : FEED_LOG + ":" + user.get("id"),
                k -> new java.util.concurrent.CopyOnWriteArrayList<>());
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
            String user = VirtualMallActions.me(req, store);
            m.put("userId", user);
            m.put("message", text);
            m.put("messageType", 2);
            m.put("sockettype", "message");
            m.put("nickname", nickname(store, user));
            msgs.add(m);
            reply.put("messageId", m.get("id"));
            GatewayStub.push(null, "6501", m); // the room's chat line, to everyone in the room
        }
        return reply;
    }

    /** A user's name as their profile keeps it (VirtualMallActions). */
    private static Object nickname(Map<String, Object> store, String user) {
        return VirtualMallActions.profile(store, user).getOrDefault("nickname", "用户" + user);
    }

    /**
     * The modal the user asked for, pushed (TCP) to the user: the reward modal is the house's gift
     * board, shown open; the stand-in knows no other modal's content.
     */
    private static Object modalTrigger(JsonObject req, Map<String, Object> store) {
        String house = str(req, "catHouseId");
        if ("live_feed_brother_reward_new".equals(str(req, "modelName"))) {
            Map<String, Object> board = panel(house, null, "猫屋 " + house, null, store);
            board.put("openType", String.valueOf(num(req, "openType", 1)));
            board.put("openStatus", 0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("catHouseId", house);
            m.put("sockettype", "modal");
            m.put("modalName", "live_feed_brother_reward_new");
            m.put("modalDetailData", board);
            GatewayStub.push(str(req, "token"), "6501", m);
        }
        return new HashMap<>();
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
        store.put(REWARDS + str(req, "liveRondaId"), rewards(store, str(req, "liveRondaId")) + cost);
        return new HashMap<>();
    }

    private static final String REWARDS = "livefeed.rewards.";

    private static int rewards(Map<String, Object> store, String rondaId) {
        Object v = store.get(REWARDS + rondaId);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** The gifts one can give an anchor: name and coins. */
    private static final Object[][] ANCHOR_GIFTS = {{"小鱼干", 3}, {"猫罐头", 10}, {"猫抓板", 30}};

    /**
     * The reward panel of an open user live (its id is the live round): its anchor, the gifts on
     * sale and the coins given in it so far; shown folded (the viewer opens it).
     */
    private static Object rewardPanel(JsonObject req, Map<String, Object> store) throws GatewayStub.Fail {
        Map<String, Object> live = live(req, store);
        return panel((String) live.get("id"), live.get("userId"), live.get("roomName"), live.get("roomAvatar"), store);
    }

    /** The reward panel of live round [id] (an open user live, or a house's own round): its anchor, the gifts and the coins given. */
    private static Map<String, Object> panel(String id, Object anchor, Object name, Object avatar, Map<String, Object> store) {
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Object[] g : ANCHOR_GIFTS) {
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("id", id + "-gift-" + (gifts.size() + 1));
            gift.put("giftName", g[0]);
            gift.put("coinNum", g[1]);
            gifts.add(gift);
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("liveRondaId", id);
        p.put("businessId", id);
        p.put("rewardUserId", anchor);
        p.put("nickName", name);
        p.put("avatar", avatar);
        p.put("title", "打赏主播");
        p.put("rewardNumber", rewards(store, id));
        p.put("rewardNum", String.valueOf(rewards(store, id)));
        p.put("openStatus", 1);
        p.put("liveRondaGiftDTOS", gifts);
        return p;
    }

    /** The chat line of gifts sent in a live room (message type 15, the gift line). */
    private static Object sendGiftMessage(JsonObject req, Map<String, Object> store) {
        String id = str(req, "liveRoomId");
        List<Map<String, Object>> msgs = messages(store, id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id + "-msg-" + (msgs.size() + 1));
        m.put("catHouseId", id);
        String gift = str(req, "giftId");
        String giftName = "礼物";
        for (int i = 0; i < ANCHOR_GIFTS.length; i++) {
            if (gift != null && gift.endsWith("-gift-" + (i + 1))) giftName = (String) ANCHOR_GIFTS[i][0];
        }
        String user = VirtualMallActions.me(req, store);
        m.put("giftId", gift);
        m.put("giftNum", num(req, "giftNum", 1));
        m.put("messageType", 15);
        m.put("sockettype", "hitGiftMessage");
        m.put("userId", user);
        m.put("nickname", nickname(store, user));
        m.put("message", " 送出" + giftName);
        msgs.add(m);
        GatewayStub.push(null, "6501", m);
        return new HashMap<>();
    }

    // ---- landing map

    /**
     * The landing card of the first cat house the user has not subscribed yet (a subscribe card,
     * cardType 1), placed at the user's position when it was sent, with today's feeding there.
     */
    private static Object landingCard(JsonObject req, Map<String, Object> store) {
        String id = "house-1";
        for (int i = 1; subscribed(req, store).contains(id); i++) id = "house-" + (i + 1);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("businessId", id);
        card.put("cardType", store.containsKey(CAT + id) ? 3 : 1);
        card.put("catArchiveId", store.get(CAT + id));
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

    /** The landing "pick a cat house" cards: the three nearest houses the user has not subscribed yet, nearest first. */
    private static Object landingCards(JsonObject req, Map<String, Object> store) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (int i = 1; cards.size() < 3; i++) {
            String id = "house-" + i;
            if (subscribed(req, store).contains(id)) continue;
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("catHouseId", id);
            card.put("catHouseName", "猫屋 " + id);
            card.put("image", GatewayStub.url().replace("/api", "/house/" + id + ".png"));
            card.put("title", "附近的猫屋");
            card.put("cityName", "附近");
            card.put("distance", i + "km");
            card.put("sameCityFlag", 1);
            cards.add(card);
        }
        return cards;
    }

    // ---- feeding (the feeder is a device: the order is answered from what was sent)

    /**
     * One feed order of [feedQuantity] grams at house [id]: it costs FEED_COST coins from the user's
     * balance. Too few coins fail with code 4002 (the app then offers a recharge).
     */
    @SuppressWarnings("unchecked")
    private static Object feed(JsonObject req, Map<String, Object> store) throws Exception {
        String id = str(req, "id");
        if (store.containsKey(VERIFY)) {
            Map<String, Object> verify = new LinkedHashMap<>();
            verify.put("verifyFlag", true);
            return verify;
        }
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
        Map<String, Object> fed = new LinkedHashMap<>();
        fed.put("catHouseId", id);
        fed.put("feedQuantity", quantity);
        fed.put("time", System.currentTimeMillis());
        feedLog(req, store).add(fed);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("recordId", recordId);
        // 2: the feeder is dispensing (FeedResult.WAITING); feedResult then reports it finished
        result.put("status", 2);
        result.put("await", false);
        result.put("verifyFlag", false);
        return result;
    }

    /** A new image captcha for feeding: a 4-digit code (kept under VERIFY) drawn on a PNG. */
    private static Object captcha(Map<String, Object> store) {
        String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
        store.put(VERIFY, code);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(80, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(20);
        new android.graphics.Canvas(bitmap).drawText(code, 10, 24, paint);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        Map<String, Object> r = new HashMap<>();
        r.put("imageToBase64", "data:image/png;base64," + android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP));
        return r;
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
        Object stuck = store.get(STUCK + id);
        if (stuck != null) {
            Map<String, Object> status = new HashMap<>();
            status.put("stuckStatus", 1);
            status.put("stuckFoodContent", stuck);
            content.put("stuckFoodStatusDto", status);
        }
        return content;
    }

    // ---- new-user sign-in

    @SuppressWarnings("unchecked")
    private static List<String> signDays(Map<String, Object> store) {
        return (List<String>) store.computeIfAbsent(SIGN_DAYS, k -> new ArrayList<String>());
    }

    /** The new-user reward: the days signed, whether today is one, and the coins of each day up to today. */
    private static Object userGlobalData(Map<String, Object> store) {
        List<String> days = signDays(store);
        boolean today = days.contains(java.time.LocalDate.now().toString());
        List<Integer> signed = new ArrayList<>();
        List<Integer> rewards = new ArrayList<>();
        for (int i = 0; i < Math.min(SIGN_REWARDS.length, days.size() + (today ? 0 : 1)); i++) {
            if (i < days.size()) {
                signed.add(i + 1);
            }
            rewards.add(SIGN_REWARDS[i]);
        }
        Map<String, Object> reward = new HashMap<>();
        reward.put("rewardCoinNumList", rewards);
        reward.put("continuousRewardDays", signed);
        reward.put("signInToday", today);
        reward.put("newUserFlag", Boolean.TRUE.equals(store.get(NEW_USER)));
        Map<String, Object> data = new HashMap<>();
        data.put("newUserRewardResponse", reward);
        return data;
    }

    /** Signs a new user in for today: the day's coins are added once a day, for the first three days. */
    private static Object signIn(Map<String, Object> store) {
        List<String> days = signDays(store);
        String today = java.time.LocalDate.now().toString();
        Map<String, Object> reply = new HashMap<>();
        boolean ok = Boolean.TRUE.equals(store.get(NEW_USER)) && !days.contains(today) && days.size() < SIGN_REWARDS.length;
        reply.put("success", ok);
        if (ok) {
            int coins = SIGN_REWARDS[days.size()];
            days.add(today);
            store.put(COINS, coins(store) + coins);
            reply.put("coinNum", String.valueOf(coins));
        }
        return reply;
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

    // ---- posts, crowdfunding and shop cards of the feed

    private static final String LIKES = "livefeed.likedPosts";

    /** A user's post: "video-N" holds one video, "picture-N" two pictures (served by the stub as PNGs). */
    static Map<String, Object> post(String id, Map<String, Object> store) throws GatewayStub.Fail {
        if (id == null || !(id.startsWith("video-") || id.startsWith("picture-"))) {
            throw new GatewayStub.Fail(404, "动态不存在");
        }
        String files = GatewayStub.url().replace("/api", "/feed/" + id);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("sendUserId", "author-" + id);
        p.put("nickname", "喵友" + id);
        p.put("content", "今天的猫猫 " + id);
        p.put("catHouseId", "house-1");
        p.put("catHouseName", "猫屋 house-1");
        p.put("followFlag", false);
        p.putAll(postData(id, store));
        p.put("isPrefer", likes(store).contains(id) ? 1 : 0);
        List<Map<String, Object>> media = new ArrayList<>();
        for (int i = 1; i <= (id.startsWith("video-") ? 1 : 2); i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("url", files + (id.startsWith("video-") ? ".mp4" : "-" + i + ".png"));
            m.put("width", 720);
            m.put("height", 960);
            media.add(m);
        }
        p.put(id.startsWith("video-") ? "videos" : "picture", media);
        return p;
    }

    /** The post's counts and whether the user liked it. */
    private static Map<String, Object> postData(String id, Map<String, Object> store) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("prefer", likes(store).contains(id) ? 1 : 0);
        d.put("preferCount", likes(store).contains(id) ? 1 : 0);
        d.put("commentCount", CircleChatActions.comments(store, id).size());
        d.put("shareCount", 0);
        d.put("follow", 0);
        return d;
    }

    /** Likes or unlikes the post; answers who like it now (the stand-in keeps one like a post: the asker's). */
    private static Object like(JsonObject req, Map<String, Object> store, boolean liked) {
        String id = str(req, "userFeedId");
        if (liked) likes(store).add(id); else likes(store).remove(id);
        List<Map<String, Object>> users = new ArrayList<>();
        if (liked) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", str(req, "userId"));
            users.add(user);
        }
        return users;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> likes(Map<String, Object> store) {
        return (Set<String>) store.computeIfAbsent(LIKES, k -> new LinkedHashSet<String>());
    }

    /** A new cat house to build: 90 days of food to raise, none raised yet. */
    private static Map<String, Object> funding(String id, Map<String, Object> store) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", id);
        f.put("name", "新猫屋 " + id);
        f.put("address", "附近的小区");
        f.put("latitude", 31.23);
        f.put("longitude", 121.47);
        f.put("crowdFundingNum", 0);
        f.put("crowdFundingTargetNum", 90);
        f.put("crowdPercentage", 0);
        f.put("supportText", "0人已支持");
        f.put("tags", java.util.Collections.singletonList("3只猫"));
        Map<String, Object> applicant = new LinkedHashMap<>();
        applicant.put("userName", "申请人 " + id);
        f.put("applyUserDetail", applicant);
        return f;
    }

    /** What one can give to a crowdfunding: days of food for three cats, 1 yuan a day. */
    private static Map<String, Object> payView(String id) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int days : new int[]{1, 7, 30}) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("paySkuName", days + "天口粮");
            item.put("money", (double) days);
            item.put("payInfo", "¥" + days);
            item.put("payKey", "funding_" + days);
            item.put("coinQuantity", days * 10);
            item.put("status", days == 1);
            items.add(item);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("name", "新猫屋 " + id);
        r.put("payViewItemList", items);
        r.put("surplusDays", 90);
        return r;
    }

    private static final String ORDERS = "livefeed.fundingOrder.";

    /** An order for one pay option of a crowdfunding; it is paid through the cashier (toPayOrder). */
    private static Object fundingOrder(JsonObject req, Map<String, Object> store) throws GatewayStub.Fail {
        String id = str(req, "applyOrderId");
        if (id == null || str(req, "paymoneykey") == null) {
            throw new GatewayStub.Fail(400, "请选择支持方式");
        }
        String trade = id + "-order-" + (store.keySet().stream().filter(k -> k.startsWith(ORDERS)).count() + 1);
        double money = req.has("paymoneyValue") ? req.get("paymoneyValue").getAsDouble() : 0;
        store.put(ORDERS + trade, money);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("tradeOrderId", trade);
        r.put("name", str(req, "paySkuName"));
        r.put("payPrice", Math.round(money));
        return r;
    }

    private static Object fundingPayOrder(JsonObject req, Map<String, Object> store) throws GatewayStub.Fail {
        String trade = str(req, "tradeOrderId");
        Object money = store.get(ORDERS + trade);
        if (!(money instanceof Number)) {
            throw new GatewayStub.Fail(404, "订单不存在");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("businessType", "petCrowdFunding");
        r.put("businessScene", "crowdFunding");
        r.put("tradeOrderId", trade);
        r.put("payNo", "pay-" + trade);
        r.put("payPrice", String.format(java.util.Locale.ROOT, "%.2f", ((Number) money).doubleValue()));
        return r;
    }

    /** The shop card: products (type 1) from the JD shop. */
    private static Map<String, Object> shopCard() {
        List<Map<String, Object>> products = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", "product-" + i);
            p.put("itemId", "item-" + i);
            p.put("title", "猫粮 " + i + " 号");
            p.put("origin", 2);
            p.put("price", 30f * i);
            p.put("finalPromotionPrice", 25f * i);
            p.put("volume", 10 * i);
            p.put("pictUrl", GatewayStub.url().replace("/api", "/shop/product-" + i + ".png"));
            products.add(p);
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("type", 1);
        card.put("products", products);
        card.put("horseRaceLamp", java.util.Collections.singletonList("有人刚买了猫粮"));
        return card;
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
        pushLive(live, 1);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("businessId", live.get("businessId"));
        r.put("type", live.get("type"));
        r.put("streamLink", live.get("streamLink"));
        return r;
    }

    /** A live's start (status 1) or stop (3), pushed (TCP) to the room of the house it is shown in. */
    private static void pushLive(Map<String, Object> live, int status) {
        Object house = live.get("businessId");
        if (house == null || "".equals(house)) return;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("catHouseId", house);
        m.put("sockettype", "liveRoom");
        m.put("id", live.get("id"));
        m.put("status", status);
        m.put("anchorId", live.get("userId"));
        m.put("roomName", live.get("roomName"));
        m.put("roomAvatar", live.get("roomAvatar"));
        m.put("roomCover", live.get("roomCover"));
        m.put("streamLink", "rtmp://play.live.example/live/" + live.get("id"));
        GatewayStub.push(null, "6501", m);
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
        room.put("subscribeFlag", subscribed(req, store).contains(house));
        room.put("subscribeNum", subscribed(req, store).contains(house) ? 1 : 0);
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
        pushLive(live, 3);
        long seconds = (System.currentTimeMillis() - (Long) live.get("startedAt")) / 1000;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", live.get("id"));
        r.put("viewerCount", "1");
        r.put("statementCount", "0");
        r.put("fansCount", "0");
        r.put("rewardCount", String.valueOf(rewards(store, (String) live.get("id"))));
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
