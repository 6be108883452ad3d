package com.hello.pet.gatewaystub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hello.pet.gatewaystub.GatewayStub;

import java.util.HashMap;
import java.util.Map;

/**
 * The gateway stand-in's pay and ads actions. Billing is not rebuilt: every order stays unpaid
 * unless a test's own call of {@link #setPaid} marks it paid.
 */
public final class PayAdsActions {
    private PayAdsActions() {
    }

    /** For tests only: the order with this pay number counts as paid from now on. */
    public static void setPaid(String guid) {
        GatewayStub.store().put("pay.paid." + guid, Boolean.TRUE);
    }

    /** For tests only: this login's user has signed the contract of the scene ("balance" for the balance withholding). */
    public static void setSigned(String token, String scene) {
        GatewayStub.store().put("sign." + token + "." + scene, Boolean.TRUE);
    }

    /** For tests only: this login's user holds this balance (yuan as text; none: 0.00). */
    public static void setBalance(String token, String amount) {
        GatewayStub.store().put("balance." + token, amount);
    }

    /** A cashier row: the channel's code and name. */
    private static Map<String, Object> channel(String code, String name) {
        Map<String, Object> c = new HashMap<>();
        c.put("channelCode", code);
        c.put("channelName", name);
        return c;
    }

    public static void register() {
        // The standard cashier's channels: Alipay, WeChat, the user's balance, and a bank folded under "more".
        GatewayStub.on("pay.cashier.getPayTypes", (request, store) -> {
            String token = str(request, "token");
            if (token.isEmpty()) {
                throw new GatewayStub.Fail(103, "请先登录");
            }
            // Alipay (and WeChat's pay score) can sign a withholding contract for this business's scene until this
            // user has signed it (a test's own setSigned, as the wallet would after a sign).
            String scene = "withhold-" + str(request, "businessType");
            boolean signed = Boolean.TRUE.equals(store.get("sign." + token + "." + scene));
            java.util.List<Map<String, Object>> channels = new java.util.ArrayList<>();
            Map<String, Object> ali = channel("1", "支付宝");
            ali.put("supportAgreement", true);
            ali.put("agreementChannelCode", "8");
            channels.add(ali);
            Map<String, Object> wx = channel("2", "微信支付");
            wx.put("supportWxpayScore", true);
            channels.add(wx);
            Map<String, Object> balance = channel("3", "余额");
            Object held = store.get("balance." + token);
            balance.put("accountBalance", held == null ? "0.00" : held);
            channels.add(balance);
            Map<String, Object> bank = channel("34", "招商银行");
            bank.put("isFold", true);
            channels.add(bank);
            Map<String, Object> data = new HashMap<>();
            data.put("channelList", channels);
            data.put("payProjectGuid", "cashier-" + str(request, "businessType"));
            data.put("signState", signed);
            data.put("sceneType", scene);
            JsonElement payList = request.get("payList");
            if (payList != null && payList.isJsonArray() && ((JsonArray) payList).size() > 0) {
                data.put("paySignOrderNo", "sign-" + str(((JsonArray) payList).get(0).getAsJsonObject(), "guid"));
            }
            return data;
        });
        // Signing a withholding contract: the channel's sign string (Alipay's sign params, WeChat's
        // pay-score page), which comes back to the asked return URL; an already signed scene is 2302.
        GatewayStub.on("pay.sign.signContract", (request, store) -> {
            String token = str(request, "token");
            if (token.isEmpty()) {
                throw new GatewayStub.Fail(103, "请先登录");
            }
            String scene = str(request, "sceneType");
            if (Boolean.TRUE.equals(store.get("sign." + token + "." + scene))) {
                throw new GatewayStub.Fail(2302, "已签约");
            }
            String query = "scene=" + enc(scene) + "&external_agreement_no=" + enc(str(request, "paySignOrderNo"));
            switch (str(request, "signChannel")) {
                case "alipay":
                    return query + "&product_code=GENERAL_WITHHOLDING&return_url=" + enc(str(request, "aliPayReturnUrl"));
                case "wechatScore":
                    return "weixin://wxpayscore/sign?" + query;
                default:
                    throw new GatewayStub.Fail(400, "不支持的签约渠道");
            }
        });
        // A paid cashier's result: no result page to follow.
        GatewayStub.on("pay.cashier.getPayResult", (request, store) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("result", false);
            return data;
        });
        // Sign results: nothing is signed unless a test's own call marked it.
        GatewayStub.on("pay.sign.getBalanceSignResult", (request, store) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("signResult", Boolean.TRUE.equals(store.get("sign." + str(request, "token") + ".balance")) ? "Y" : "N");
            return data;
        });
        GatewayStub.on("pay.sign.checkSignResult", (request, store) -> {
            java.util.List<String> signed = new java.util.ArrayList<>();
            JsonElement scenes = request.get("sceneList");
            if (scenes != null && scenes.isJsonArray()) {
                for (JsonElement scene : scenes.getAsJsonArray()) {
                    if (Boolean.TRUE.equals(store.get("sign." + str(request, "token") + "." + scene.getAsString()))) {
                        signed.add(scene.getAsString());
                    }
                }
            }
            return signed;
        });
        GatewayStub.on("pay.sign.getOrderVoucherResult", (request, store) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("orderStatus", Boolean.TRUE.equals(store.get("pay.paid." + str(request, "orderVoucherNo"))) ? "SUCCESS" : "WAIT");
            return data;
        });
        // A confirmed payment: the asked channel (the balance when none), its orders, and a pay link for app channels.
        GatewayStub.on("pay.core.confirmPay", (request, store) -> {
            String token = str(request, "token");
            if (token.isEmpty()) {
                throw new GatewayStub.Fail(103, "请先登录");
            }
            JsonElement orders = request.get("orders");
            if (orders == null || !orders.isJsonArray() || ((JsonArray) orders).size() == 0) {
                throw new GatewayStub.Fail(400, "订单不存在");
            }
            String channel = str(request, "channel");
            if (channel.isEmpty()) {
                channel = "3";
            }
            String guid = str(((JsonArray) orders).get(0).getAsJsonObject(), "guid");
            Map<String, Object> data = new HashMap<>();
            data.put("channel", channel);
            data.put("orders", orders);
            Map<String, Object> extra = new HashMap<>();
            extra.put("payUrl", "payapp://pay?guid=" + guid + "&channel=" + channel);
            data.put("extra", extra);
            return data;
        });
        // A reward task's ad slot: one Pangle reward slot per task code.
        GatewayStub.on("ads.reward.session", (request, store) -> {
            String task = str(request, "taskCode");
            if (task.isEmpty()) {
                throw new GatewayStub.Fail(400, "taskCode missing");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("slotId", "reward-" + task);
            data.put("sdkType", 1);
            return data;
        });
        // The app's own ads: each asked unit gets one image creative of the app's own source, shown all
        // year, three times a day, for 3 s; its picture is served by this stand-in (see GatewayStub).
        GatewayStub.on("ads.delivery.load", (request, store) -> {
            java.util.List<Map<String, Object>> adm = new java.util.ArrayList<>();
            JsonElement imps = request.get("imp");
            if (imps != null && imps.isJsonArray()) {
                for (JsonElement imp : imps.getAsJsonArray()) {
                    adm.add(adUnit(str(imp.getAsJsonObject(), "id")));
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("adm", adm);
            return data;
        });
        // An order's pay status: 1 once marked paid, else 0.
        GatewayStub.on("pay.core.queryOrderStatus", (request, store) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("status", Boolean.TRUE.equals(store.get("pay.paid." + str(request, "guid"))) ? 1 : 0);
            return data;
        });
        // The home page's dialogs, in order: the usage scene's red packet, the interstitial ad, the notice
        // prompt; each one ends the queue once it showed.
        GatewayStub.on("platform.homepage.popupWindow", (request, store) -> {
            java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
            String[] types = {"activityAppUsageScene", "marketAd", "msgInform"};
            for (int i = 0; i < types.length; i++) {
                Map<String, Object> entity = new HashMap<>();
                entity.put("popupWindowType", types[i]);
                entity.put("weight", String.valueOf(i + 1));
                entity.put("showIfExist", false);
                list.add(entity);
            }
            return list;
        });
        // A usage scene's activity (one per department): its red packet and its page, shown full screen
        // at most three times a day.
        GatewayStub.on("activity.app.usageScene", (request, store) -> {
            String department = str(request, "department");
            Map<String, Object> data = new HashMap<>();
            data.put("activityCode", "scene-" + department);
            data.put("title", "猫咪红包雨");
            data.put("activityUrl", "https://m.pet.example/activity/" + department);
            data.put("pageType", 2);
            data.put("fatigueTime", 3);
            return data;
        });
        // Opening an activity's red packet: once per user, a coupon for the mall.
        GatewayStub.on("activity.redPacket.receive", (request, store) -> {
            String token = str(request, "token");
            if (token.isEmpty()) {
                throw new GatewayStub.Fail(103, "请先登录");
            }
            String key = "redPacket." + token + "." + str(request, "activityCode");
            if (store.containsKey(key)) {
                throw new GatewayStub.Fail(400, "红包已领取");
            }
            store.put(key, Boolean.TRUE);
            Map<String, Object> prize = new HashMap<>();
            prize.put("name", "商城满20减5券");
            prize.put("amount", "¥5");
            prize.put("url", "https://m.pet.example/mall/coupon");
            Map<String, Object> data = new HashMap<>();
            data.put("activityCode", str(request, "activityCode"));
            data.put("received", true);
            data.put("prizes", java.util.Collections.singletonList(prize));
            data.put("url", "https://m.pet.example/mall");
            return data;
        });
        // Operation positions: one banner each, its picture served like the ads' ones.
        GatewayStub.on("platform.operation.pos", (request, store) ->
                java.util.Collections.singletonList(banner(str(request, "moduleId") + "-" + str(request, "index"))));
        GatewayStub.on("platform.index.operationPos", (request, store) -> {
            java.util.List<Map<String, Object>> groups = new java.util.ArrayList<>();
            for (int type = 4; type <= 5; type++) {
                Map<String, Object> group = new HashMap<>();
                group.put("posType", type);
                group.put("advertItems", java.util.Collections.singletonList(banner("bottom-" + str(request, "bikeType") + "-" + type)));
                groups.add(group);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("indexOperationPos", groups);
            return data;
        });
        GatewayStub.on("platform.wallet.operationPos", (request, store) -> {
            if (str(request, "token").isEmpty()) {
                throw new GatewayStub.Fail(103, "请先登录");
            }
            Map<String, Object> card = new HashMap<>();
            card.put("guid", "wallet-card");
            card.put("title", "月卡");
            card.put("frontTitle", "开通猫粮月卡，每天投喂更划算");
            card.put("btnTitle", "去开通");
            card.put("linkUrl", "https://m.pet.example/card");
            java.util.List<Map<String, Object>> banners = new java.util.ArrayList<>();
            for (String side : new String[]{"left", "right"}) {
                Map<String, Object> b = banner("wallet-" + side);
                b.put("linkUrl", b.remove("url"));
                banners.add(b);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("walletCardOperationPos", card);
            data.put("walletOperationPos", banners);
            return data;
        });
    }

    private static Map<String, Object> banner(String id) {
        Map<String, Object> item = new HashMap<>();
        item.put("guid", id);
        item.put("title", "活动 " + id);
        item.put("posPicUrl", GatewayStub.url().replace("/api", "/ads/" + id + ".png"));
        item.put("url", "https://m.pet.example/activity/" + id);
        return item;
    }

    private static Map<String, Object> adUnit(String unit) {
        Map<String, Object> segment = new HashMap<>();
        segment.put("img", GatewayStub.url().replace("/api", "/ads/" + unit + ".png"));
        Map<String, Object> period = new HashMap<>();
        period.put("start", "2000-01-01 00:00:00");
        period.put("end", "2099-12-31 23:59:59");
        Map<String, Object> ext = new HashMap<>();
        ext.put("displayPeriod", java.util.Collections.singletonList(period));
        ext.put("capFrequency", 3);
        ext.put("showTimeLimit", 3000);
        Map<String, Object> creative = new HashMap<>();
        creative.put("id", "c-" + unit);
        creative.put("templateId", "temp_img");
        creative.put("adSource", "hello");
        creative.put("link", "https://m.pet.example/ads/" + unit);
        creative.put("segment", segment);
        creative.put("ext", ext);
        Map<String, Object> bean = new HashMap<>();
        bean.put("impid", unit);
        bean.put("traceId", "t-" + unit);
        bean.put("timestamp", String.valueOf(System.currentTimeMillis()));
        bean.put("creative", java.util.Collections.singletonList(creative));
        return bean;
    }

    private static String enc(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
