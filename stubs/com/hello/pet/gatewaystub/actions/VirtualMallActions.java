/* Gateway stand-in actions of the user center (me page, follow/fans, subscriptions, cat garden,
 * medals, VIP auto-renewal), the pet home module (cat-house list, profile) and the mall (shop account binding and
 * product links). Replies are built from the request and from what earlier requests stored. */
package com.hello.pet.gatewaystub.actions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hello.pet.gatewaystub.GatewayStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VirtualMallActions {

    private static String str(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject req, String key, int def) {
        JsonElement e = req.get(key);
        try {
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        } catch (Exception ex) {
            return def;
        }
    }

    /** The signed-in account (kept by the account actions) of the request's token, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> account(JsonObject req, Map<String, Object> store) {
        Object mobile = store.get("account.token:" + str(req, "token"));
        return mobile == null ? null : (Map<String, Object>) store.get("account.user:" + mobile);
    }

    /** A new fan pushed (6502, "interaction": one more, the fans in all) to the followed user's signed-in tokens. */
    @SuppressWarnings("unchecked")
    private static void newFan(Map<String, Object> store, String followee) {
        Map<String, Object> push = new HashMap<>();
        push.put("sockettype", "interaction");
        push.put("addFansNum", 1);
        push.put("totalValue", fansOf(store, followee));
        for (Map.Entry<String, Object> e : store.entrySet()) {
            Object user = e.getKey().startsWith("account.token:") ? store.get("account.user:" + e.getValue()) : null;
            if (user != null && followee.equals(String.valueOf(((Map<String, Object>) user).get("id")))) {
                GatewayStub.push(e.getKey().substring("account.token:".length()), "6502", push);
            }
        }
    }

    /** The acting user: the request's userId, else the signed-in user of its token. */
    static String me(JsonObject req, Map<String, Object> store) {
        String id = str(req, "userId");
        Map<String, Object> user = account(req, store);
        if (id.isEmpty() && user != null) id = String.valueOf(user.get("id"));
        return id;
    }

    /** A cat's closeness level: one more for each full 100 points of closeness. */
    private static int closenessLevel(Object score) {
        return ((Number) score).intValue() / 100 + 1;
    }

    /** A user's profile: what they set here over what their account holds. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> profile(Map<String, Object> store, String user) {
        Map<String, Object> p = new HashMap<>();
        for (Map.Entry<String, Object> e : store.entrySet()) {
            if (e.getKey().startsWith("account.user:") && e.getValue() instanceof Map
                    && user.equals(String.valueOf(((Map<String, Object>) e.getValue()).get("id")))) {
                p.putAll((Map<String, Object>) e.getValue());
            }
        }
        p.putAll(map(store, "profile:" + user));
        return p;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> set(Map<String, Object> store, String key) {
        return (Set<String>) store.computeIfAbsent(key, k -> new LinkedHashSet<String>());
    }

    /** Cat houses [user] subscribed: the signed-in user's are those LivefeedActions' subscribeCatHouse keeps. */
    private static Set<String> subs(JsonObject req, Map<String, Object> store, String user) {
        return signedIn(req, store, user) ? LivefeedActions.subscribed(req, store) : set(store, "subscribes:" + user);
    }

    /** Whether [user] is the signed-in user of the request's token (none given: yes). */
    private static boolean signedIn(JsonObject req, Map<String, Object> store, String user) {
        Map<String, Object> acc = account(req, store);
        return user.isEmpty() || (acc != null && user.equals(String.valueOf(acc.get("id"))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> store, String key) {
        return (Map<String, Object>) store.computeIfAbsent(key, k -> new HashMap<String, Object>());
    }

    /** The users the store knows: accounts, profiles and both ends of every follow. */
    @SuppressWarnings("unchecked")
    private static Set<String> users(Map<String, Object> store) {
        Set<String> users = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : new ArrayList<>(store.entrySet())) {
            String k = e.getKey();
            if (k.startsWith("account.user:") && e.getValue() instanceof Map) users.add(String.valueOf(((Map<String, Object>) e.getValue()).get("id")));
            if (k.startsWith("profile:")) users.add(k.substring("profile:".length()));
            if (k.startsWith("follows:")) {
                users.add(k.substring("follows:".length()));
                users.addAll(set(store, k));
            }
        }
        return users;
    }

    private static int fansOf(Map<String, Object> store, String user) {
        int n = 0;
        for (String k : store.keySet()) {
            if (k.startsWith("follows:") && set(store, k).contains(user)) n++;
        }
        return n;
    }

    private static Map<String, Object> page(int cur, int size, int total) {
        Map<String, Object> p = new HashMap<>();
        p.put("curPage", cur);
        p.put("pageSize", size);
        p.put("total", total);
        p.put("pages", size <= 0 ? 1 : Math.max(1, (total + size - 1) / size));
        return p;
    }

    /** The reply of the page asked (curPage, pageSize) of records, with page info from the whole set. */
    private static Map<String, Object> pageReply(JsonObject req, List<Object> records) {
        int size = Math.max(1, num(req, "pageSize", 10));
        int cur = Math.max(1, num(req, "curPage", 1));
        Map<String, Object> r = new HashMap<>();
        r.put("records", new ArrayList<>(records.subList(Math.min(records.size(), (cur - 1) * size), Math.min(records.size(), cur * size))));
        r.put("page", page(cur, size, records.size()));
        return r;
    }

    private static Map<String, Object> userItem(Map<String, Object> store, String me, String other) {
        Map<String, Object> it = new HashMap<>();
        Map<String, Object> profile = profile(store, other);
        it.put("userId", other);
        it.put("nickname", profile.getOrDefault("nickname", "用户" + other));
        it.put("avatar", profile.getOrDefault("avatar", ""));
        it.put("fans", fansOf(store, other));
        it.put("status", set(store, "blocks:" + me).contains(other) ? 50 : relation(store, me, other));
        return it;
    }

    /** [me]'s relation to [other]: 10 none, 20 following, 30 followed by, 40 both. */
    private static int relation(Map<String, Object> store, String me, String other) {
        boolean iFollow = set(store, "follows:" + me).contains(other);
        boolean followsMe = set(store, "follows:" + other).contains(me);
        return iFollow && followsMe ? 40 : iFollow ? 20 : followsMe ? 30 : 10;
    }

    private static List<Map<String, Object>> subscribedCats(JsonObject req, Map<String, Object> store, String me) {
        List<Map<String, Object>> cats = new ArrayList<>();
        for (String house : subs(req, store, me)) {
            Map<String, Object> cat = new HashMap<>();
            String catId = "cat" + house;
            cat.put("id", catId);
            cat.put("catArchiveId", catId);
            cat.put("catName", "猫屋" + house + "的猫");
            Object score = map(store, "intimacy:" + me).getOrDefault(catId, 0);
            cat.put("afterScore", score);
            int level = closenessLevel(score);
            cat.put("intimateLevelNum", level);
            cat.put("intimateLevelName", "Lv." + level);
            Map<String, Object> detail = new HashMap<>();
            detail.put("catHouseId", house);
            List<Object> houses = new ArrayList<>();
            houses.add(detail);
            cat.put("catHouseDetail", houses);
            cats.add(cat);
        }
        return cats;
    }

    /** The token's last card order while it renews itself: a paid "vip.series" not closed; else null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> renewal(JsonObject req, Map<String, Object> store) {
        Object order = store.get("vip.order." + store.get("vip.order.user." + str(req, "token")));
        if (!(order instanceof Map)) return null;
        Map<String, Object> o = (Map<String, Object>) order;
        boolean on = "vip.series".equals(o.get("businessScene"))
                && Boolean.TRUE.equals(store.get("pay.paid." + o.get("payNo")))
                && !store.containsKey("vip.renewalClosed." + o.get("payNo"));
        return on ? o : null;
    }

    /** The user page's header card: name, intro, follow counts, a follow (once followed, unfollow) button on others' pages, edit on one's own. */
    private static final String MINE_HEADER = "{\"layout\":{\"type\":\"layout\",\"children\":["
            + "{\"type\":\"text\",\"text\":\"${nickname}\"},{\"type\":\"text\",\"text\":\"${description}\"},"
            + "{\"type\":\"text\",\"text\":\"'关注 ' + ${focusNum}\"},{\"type\":\"text\",\"text\":\"'粉丝 ' + ${fansNum}\"},"
            + "{\"type\":\"text\",\"m-if\":\"${canFollow} == true\",\"text\":\"关注TA\",\"action\":{\"click\":{\"func\":\"fn{follow()}\"}}},"
            + "{\"type\":\"text\",\"m-if\":\"${canChat} == true\",\"text\":\"私信\",\"action\":{\"click\":{\"url\":\"${chatUrl}\"}}},"
            + "{\"type\":\"text\",\"m-if\":\"${canChat} == false\",\"text\":\"开播\",\"action\":{\"click\":{\"func\":\"fn{live()}\"}}},"
            + "{\"type\":\"text\",\"m-if\":\"${canChat} == false\",\"text\":\"编辑资料\",\"action\":{\"click\":{\"func\":\"fn{edit()}\"}}},"
            + "{\"type\":\"text\",\"m-if\":\"${canUnfollow} == true\",\"text\":\"已关注\",\"action\":{\"click\":{\"func\":\"fn{unfollow()}\"}}}]},"
            + "\"logic\":\"({follow: function() { this.wk.callNative({focusClick: 1}); },"
            + " edit: function() { this.wk.callNative({editClick: 1}); }, unfollow: function() { this.wk.callNative({unFocusClick: 1}); },"
            + " live: function() { this.wk.callNative({event: 'liveAnchorClickEvent'}); }})\"}";

    /** The me page's VIP (cat meal card) card: the button opens the card's purchase. */
    private static final String MINE_VIP = "{\"layout\":{\"type\":\"layout\",\"children\":["
            + "{\"type\":\"text\",\"text\":\"开通猫猫饭卡\",\"action\":{\"click\":{\"func\":\"fn{buy()}\"}}}]},"
            + "\"logic\":\"({buy: function() { this.wk.callNative({catVipCardClick: 1}); }})\"}";

    public static void register() {
        GatewayStub.store().put("file:/dsl/pet_mine_header.json", MINE_HEADER);
        GatewayStub.store().put("file:/dsl/pet_mine_vip.json", MINE_VIP);
        // user page: the header card carries the profile and the follow counts
        GatewayStub.on("pet.user.getUserDetail", (req, store) -> {
            String me = me(req, store);
            String target = num(req, "userPageType", 1) == 2 ? str(req, "guestUserId") : me;
            Map<String, Object> header = userItem(store, me, target);
            header.put("focusNum", set(store, "follows:" + target).size());
            header.put("fansNum", fansOf(store, target));
            header.put("relationStatus", header.get("status"));
            header.put("blocked", set(store, "blocks:" + me).contains(target) ? 1 : 0);
            header.put("description", profile(store, target).getOrDefault("description", ""));
            header.put("desc", header.get("description")); // what the edit button hands to the profile editor
            header.put("canFollow", !target.equals(me) && !set(store, "follows:" + me).contains(target));
            header.put("canUnfollow", !target.equals(me) && set(store, "follows:" + me).contains(target));
            header.put("canChat", !target.equals(me));
            header.put("chatUrl", "cynorex://cytavel.com/pet/conversation?ConversationType=private&targetId=" + target);
            Map<String, Object> card = new HashMap<>();
            card.put("cardType", "1");
            card.put("dslUrl", GatewayStub.url().replace("/api", "/dsl/pet_mine_header.json"));
            card.put("cardValue", header);
            List<Object> modules = new ArrayList<>();
            modules.add(card);
            if (target.equals(me)) {
                // one's own page also carries the VIP card, not bought yet
                Map<String, Object> vip = new HashMap<>();
                vip.put("cardType", "2");
                vip.put("dslUrl", GatewayStub.url().replace("/api", "/dsl/pet_mine_vip.json"));
                Map<String, Object> status = new HashMap<>();
                status.put("vipUserCardStatus", 0);
                vip.put("cardValue", status);
                modules.add(vip);
            }
            Map<String, Object> entity = new HashMap<>();
            entity.put("modules", modules);
            return entity;
        });
        GatewayStub.on("pet.social.app.user.follower", (req, store) -> {
            Set<String> follows = set(store, "follows:" + str(req, "userId"));
            if (num(req, "type", 1) == 2) follows.remove(str(req, "followeeUserId"));
            else if (follows.add(str(req, "followeeUserId"))) newFan(store, str(req, "followeeUserId"));
            return null;
        });
        GatewayStub.on("pet.social.app.user.getRelationshipStatus", (req, store) -> {
            Map<String, Object> r = new HashMap<>();
            r.put("code", relation(store, str(req, "userId"), str(req, "followeeUserId")));
            return r;
        });
        GatewayStub.on("pet.social.app.user.shield", (req, store) -> {
            Set<String> blocks = set(store, "blocks:" + me(req, store));
            String target = str(req, "shieldUserId").isEmpty() ? str(req, "targetUserId") : str(req, "shieldUserId");
            if (num(req, "type", 1) == 2) blocks.remove(target); else blocks.add(target);
            return null;
        });
        GatewayStub.on("pet.social.app.user.getRelationshipStatistics", (req, store) -> {
            String user = me(req, store);
            Map<String, Object> r = new HashMap<>();
            r.put("fansNumber", fansOf(store, user));
            r.put("followerNumber", set(store, "follows:" + user).size());
            r.put("newFansNumber", 0);
            return r;
        });
        GatewayStub.on("pet.social.app.user.followerPageList", (req, store) -> {
            String user = me(req, store);
            List<Object> records = new ArrayList<>();
            for (String other : set(store, "follows:" + user)) records.add(userItem(store, user, other));
            return pageReply(req, records);
        });
        GatewayStub.on("pet.social.app.user.fansPageList", (req, store) -> {
            String user = me(req, store);
            List<Object> records = new ArrayList<>();
            for (String k : new java.util.TreeSet<>(store.keySet())) {
                if (k.startsWith("follows:") && set(store, k).contains(user)) {
                    records.add(userItem(store, user, k.substring("follows:".length())));
                }
            }
            return pageReply(req, records);
        });
        // recommended: the stored users the user does not follow yet, a page at a time
        GatewayStub.on("pet.social.app.user.recommendPageList", (req, store) -> {
            String user = me(req, store);
            List<Object> records = new ArrayList<>();
            for (String other : users(store)) {
                if (!other.equals(user) && !set(store, "follows:" + user).contains(other)) records.add(userItem(store, user, other));
            }
            return pageReply(req, records);
        });
        // after a follow: whom the followee's other fans follow, but the user does not yet
        GatewayStub.on("pet.social.app.user.guestRecommend", (req, store) -> {
            String user = me(req, store);
            String followee = str(req, "followeeUserId");
            Set<String> found = new LinkedHashSet<>();
            for (String fan : users(store)) {
                if (fan.equals(user) || !set(store, "follows:" + fan).contains(followee)) continue;
                for (String other : set(store, "follows:" + fan)) {
                    if (!other.equals(user) && !other.equals(followee) && !set(store, "follows:" + user).contains(other)) found.add(other);
                }
            }
            List<Object> records = new ArrayList<>();
            for (String other : found) records.add(userItem(store, user, other));
            Map<String, Object> r = new HashMap<>();
            r.put("records", records);
            return r;
        });
        // love records: the user's feeds (LivefeedActions keeps the signed-in user's), a day a group, newest first
        GatewayStub.on("pet.user.app.careRecords", (req, store) -> {
            Map<Long, List<Object>> days = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
            if (signedIn(req, store, str(req, "userId")) && num(req, "curPage", 1) == 1) {
                for (Object o : LivefeedActions.feedLog(req, store)) {
                    Map<?, ?> fed = (Map<?, ?>) o;
                    long day = java.time.Instant.ofEpochMilli((Long) fed.get("time")).atZone(java.time.ZoneId.systemDefault())
                            .toLocalDate().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                    Map<String, Object> record = new HashMap<>();
                    record.put("type", 2);
                    record.put("feedType", 0);
                    record.put("feedQuantity", fed.get("feedQuantity"));
                    record.put("catHouseId", fed.get("catHouseId"));
                    record.put("content", "猫屋" + fed.get("catHouseId"));
                    days.computeIfAbsent(day, k -> new ArrayList<>()).add(0, record);
                }
            }
            List<Object> records = new ArrayList<>();
            for (Map.Entry<Long, List<Object>> e : days.entrySet()) {
                Map<String, Object> day = new HashMap<>();
                day.put("date", e.getKey());
                day.put("recordList", e.getValue());
                records.add(day);
            }
            Map<String, Object> r = new HashMap<>();
            r.put("records", records);
            return r;
        });
        GatewayStub.on("pet.user.app.operateIconConfig", (req, store) -> new HashMap<String, Object>());
        GatewayStub.on("pet.user.app.provider.canApply", (req, store) -> {
            Map<String, Object> r = new HashMap<>();
            r.put("providerEventType", 0);
            return r;
        });
        // subscriptions and the garden cats that come with them
        GatewayStub.on("pet.user.app.home.subscribeList", (req, store) -> {
            String user = str(req, "userId").isEmpty() ? me(req, store) : str(req, "userId");
            List<Object> records = new ArrayList<>();
            for (String house : subs(req, store, user)) {
                Map<String, Object> item = new HashMap<>();
                item.put("catHouseId", house);
                item.put("catHouseName", "猫屋" + house);
                int fed = 0;
                if (signedIn(req, store, user)) {
                    for (Object o : LivefeedActions.feedLog(req, store)) {
                        if (house.equals(((Map<?, ?>) o).get("catHouseId"))) fed++;
                    }
                }
                item.put("feedCount", fed);
                records.add(item);
            }
            return pageReply(req, records);
        });
        GatewayStub.on("pet.user.facade.cat.followCatList", (req, store) -> {
            Map<String, Object> r = new HashMap<>();
            r.put("followCatList", subscribedCats(req, store, me(req, store)));
            return r;
        });
        GatewayStub.on("pet.user.facade.cat.panelFollowCatList", (req, store) -> {
            Map<String, Object> r = new HashMap<>();
            r.put("panelFollowCatList", subscribedCats(req, store, me(req, store)));
            return r;
        });
        GatewayStub.on("pet.user.facade.cat.pettingCat", (req, store) -> {
            Map<String, Object> scores = map(store, "intimacy:" + me(req, store));
            String cat = str(req, "catArchiveId");
            int before = ((Number) scores.getOrDefault(cat, 0)).intValue();
            int score = before + 10;
            scores.put(cat, score);
            Map<String, Object> r = new HashMap<>();
            // the garden shows these as the score before and after this petting
            r.put("intimacyScore", before);
            r.put("newIntimacyScore", score);
            r.put("level", closenessLevel(score));
            r.put("levelProgressBar", score % 100);
            return r;
        });
        GatewayStub.on("pet.user.facade.cat.getCatIntimacyDetail", (req, store) -> {
            Map<String, Object> r = new HashMap<>();
            r.put("intimacyScore", map(store, "intimacy:" + me(req, store)).getOrDefault(str(req, "catArchiveId"), 0));
            return r;
        });
        GatewayStub.on("pet.user.facade.cat.getCatIntimacy", (req, store) -> {
            Object score = map(store, "intimacy:" + me(req, store)).getOrDefault(str(req, "catArchiveId"), 0);
            Map<String, Object> task = new HashMap<>();
            task.put("taskName", "撸猫");
            task.put("gainedScore", score);
            task.put("taskStatus", ((Number) score).intValue() > 0 ? "1" : "0");
            task.put("linkUrl", "/pet/cat_garden");
            List<Object> tasks = new ArrayList<>();
            tasks.add(task);
            Map<String, Object> medal = new HashMap<>();
            medal.put("intimacyScore", score);
            int level = closenessLevel(score);
            medal.put("medalLevel", level);
            medal.put("levelName", "Lv." + level);
            medal.put("nextLevelNotice", "距Lv." + (level + 1) + "还差" + (100 - ((Number) score).intValue() % 100) + "亲密度");
            medal.put("medalPagUrl", GatewayStub.url().replace("/api", "/garden/medal-" + level + ".pag"));
            Map<String, Object> r = new HashMap<>();
            r.put("catName", "猫" + str(req, "catArchiveId"));
            r.put("intimacyTaskList", tasks);
            r.put("catMedal", medal);
            return r;
        });
        GatewayStub.on("pet.user.facade.cat.catRelationshipChange", (req, store) -> {
            String cat = str(req, "catArchiveId");
            // changType 0 makes friends with the cat (the map's card), else leaves it (the garden)
            if (!cat.startsWith("cat")) return null;
            if (num(req, "changType", 1) == 0) subs(req, store, me(req, store)).add(cat.substring(3));
            else subs(req, store, me(req, store)).remove(cat.substring(3));
            return null;
        });
        // medals: earned when lit
        GatewayStub.on("pet.user.getMedalList", (req, store) -> {
            // lit by pet.user.receiveUserMedal (SupportMediaActions), kept per token
            Set<String> lit = ((Map<String, ?>) store.getOrDefault("game.medals." + str(req, "token"), new HashMap<>())).keySet();
            List<Object> medals = new ArrayList<>();
            for (String id : new String[]{"feed", "subscribe", "garden"}) {
                Map<String, Object> m = new HashMap<>();
                m.put("id", id);
                m.put("medalName", id);
                m.put("status", lit.contains(id) ? 1 : 0);
                medals.add(m);
            }
            Map<String, Object> r = new HashMap<>();
            r.put("medalList", medals);
            r.put("obtainedNum", lit.size());
            return r;
        });
        // pet home module
        GatewayStub.on("pet.user.app.friend.leaderBoard", (req, store) -> {
            String me = me(req, store);
            List<Object> records = new ArrayList<>();
            for (String other : set(store, "follows:" + me)) {
                Map<String, Object> it = userItem(store, me, other);
                it.put("feedCatCount", 0);
                records.add(it);
            }
            Map<String, Object> r = new HashMap<>();
            r.put("records", records);
            r.put("page", page(num(req, "curPage", 1), num(req, "pageSize", 10), records.size()));
            return r;
        });
        GatewayStub.on("pet.user.app.user.updateProfile", (req, store) -> {
            Map<String, Object> profile = map(store, "profile:" + me(req, store));
            Map<String, Object> user = account(req, store);
            for (String k : new String[]{"nickname", "avatar", "description"}) {
                if (str(req, k).isEmpty()) continue;
                profile.put(k, str(req, k));
                if (user != null) user.put(k, str(req, k));
            }
            return null;
        });
        // me page / notify settings: the profile with the notice switches kept in it
        GatewayStub.on("pet.user.app.my.getUserInfo", (req, store) -> {
            String me = me(req, store);
            Map<String, Object> p = profile(store, me);
            Map<String, Object> r = new HashMap<>();
            r.put("id", me);
            r.put("nickname", p.getOrDefault("nickname", "用户" + me));
            r.put("avatar", p.getOrDefault("avatar", ""));
            r.put("headIconUrl", p.getOrDefault("avatar", ""));
            r.put("description", p.getOrDefault("description", ""));
            r.put("noticeConfig", p.getOrDefault("noticeConfig", new HashMap<String, Object>()));
            return r;
        });
        GatewayStub.on("pet.user.app.setNoticeConfig", (req, store) -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> notice = (Map<String, Object>) map(store, "profile:" + me(req, store))
                    .computeIfAbsent("noticeConfig", k -> new HashMap<String, Object>());
            for (String k : new String[]{"addFans", "addUserFeed", "addPrefer", "addComment"}) {
                if (req.has(k) && !req.get(k).isJsonNull()) notice.put(k, num(req, k, 1));
            }
            return null;
        });
        GatewayStub.on("pet.user.app.home.catHouseList", (req, store) -> {
            Set<String> mine = subs(req, store, me(req, store));
            List<Object> records = new ArrayList<>();
            for (Object house : (Iterable<?>) store.getOrDefault("catHouses", new ArrayList<>())) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", String.valueOf(house));
                item.put("name", "猫屋" + house);
                item.put("subscribeFlag", mine.contains(String.valueOf(house)));
                records.add(item);
            }
            return pageReply(req, records);
        });
        // search: suggestions are the stored cat houses whose name holds the keyword; results are
        // one "猫屋" tab of those houses (all of them for an empty keyword), a page at a time
        GatewayStub.on("pet.user.facade.search.process", (req, store) -> {
            List<Object> items = new ArrayList<>();
            for (Object house : (Iterable<?>) store.getOrDefault("catHouses", new ArrayList<>())) {
                if (!("猫屋" + house).contains(str(req, "searchParam"))) continue;
                Map<String, Object> data = new HashMap<>();
                data.put("id", String.valueOf(house));
                data.put("name", "猫屋" + house);
                Map<String, Object> item = new HashMap<>();
                item.put("type", 1);
                item.put("data", data);
                items.add(item);
            }
            return items;
        });
        GatewayStub.on("pet.user.facade.search.result", (req, store) -> {
            List<Object> found = new ArrayList<>();
            for (Object house : (Iterable<?>) store.getOrDefault("catHouses", new ArrayList<>())) {
                if (!("猫屋" + house).contains(str(req, "searchParam"))) continue;
                Map<String, Object> data = new HashMap<>();
                data.put("id", String.valueOf(house));
                data.put("catHouseName", "猫屋" + house);
                Map<String, Object> item = new HashMap<>();
                item.put("dslKey", "pet_home_search_house");
                item.put("dslData", data);
                found.add(item);
            }
            int size = Math.max(1, num(req, "pageSize", 10));
            int cur = Math.max(1, num(req, "curPage", 1));
            Map<String, Object> page = new HashMap<>();
            page.put("curPage", cur);
            page.put("pageSize", size);
            page.put("total", found.size());
            page.put("pages", (found.size() + size - 1) / size);
            Map<String, Object> tab = new HashMap<>();
            tab.put("tabName", "猫屋");
            tab.put("tabIndex", 0);
            List<Object> tabs = new ArrayList<>();
            tabs.add(tab);
            Map<String, Object> r = new HashMap<>();
            r.put("page", page);
            r.put("resultList", new ArrayList<>(found.subList(Math.min(found.size(), (cur - 1) * size), Math.min(found.size(), cur * size))));
            r.put("tabList", tabs);
            r.put("tabIndex", 0);
            return r;
        });
        // VIP auto-renewal: on while the user's last card order (SupportMediaActions) is a paid
        // monthly series and its renewal was not closed since
        GatewayStub.on("pet.user.app.vip.autoRenewal", (req, store) -> {
            Map<String, Object> order = renewal(req, store);
            Map<String, Object> r = new HashMap<>();
            r.put("status", order == null ? 0 : 1);
            if (order != null) {
                r.put("nickname", profile(store, me(req, store)).getOrDefault("nickname", ""));
                r.put("statusDesc", "已开通");
                r.put("skuName", "连续包月");
                r.put("nextRenewalPrice", order.get("payPrice"));
                r.put("nextRenewalTime", java.time.LocalDate.now().plusMonths(1).toString());
            }
            return r;
        });
        GatewayStub.on("pet.user.app.vip.closeAutoRenewal", (req, store) -> {
            Map<String, Object> order = renewal(req, store);
            if (order != null) store.put("vip.renewalClosed." + order.get("payNo"), Boolean.TRUE);
            Map<String, Object> r = new HashMap<>();
            r.put("result", order != null);
            return r;
        });
        // mall: Youzan account, shop account binding (1 Taobao, 2 JD, 3 PDD), product links
        GatewayStub.on("pet.user.bindUserOutAccount", (req, store) -> {
            map(store, "youzan").put(str(req, "userNewId"), str(req, "yzOpenId"));
            return null;
        });
        GatewayStub.on("pet.ecommerce.auth.check", (req, store) -> {
            Map<String, Object> r = new HashMap<>();
            r.put("origin", num(req, "origin", 0));
            r.put("status", set(store, "mallBound:" + me(req, store)).contains(str(req, "origin")) ? 1 : 0);
            return r;
        });
        GatewayStub.on("pet.ecommerce.auth.url", (req, store) -> {
            Map<String, Object> r = new HashMap<>();
            r.put("url", "https://auth.shop.example/authorize?origin=" + num(req, "origin", 0)
                    + "&redirect_uri=https%3A%2F%2Fbind.shop.example%2Fdone");
            return r;
        });
        GatewayStub.on("pet.ecommerce.auth.bind", (req, store) -> {
            set(store, "mallBound:" + me(req, store)).add(str(req, "origin"));
            return null;
        });
        GatewayStub.on("pet.ecommerce.promote.url", (req, store) -> {
            Map<String, Object> r = new HashMap<>();
            r.put("url", "https://item.shop.example/" + num(req, "origin", 0) + "/" + str(req, "itemId"));
            return r;
        });
    }
}
