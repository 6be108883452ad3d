package com.hello.pet.gatewaystub.actions;

import com.google.gson.JsonObject;
import com.hello.pet.gatewaystub.GatewayStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The gateway stand-in's answers to the mini-game medal, reward-video task and month-card actions. */
public final class SupportMediaActions {
    private SupportMediaActions() {
    }

    private static String str(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> medals(Map<String, Object> store, String token) {
        return (Map<String, Map<String, Object>>) store.computeIfAbsent("game.medals." + token, k -> new HashMap<>());
    }

    public static void register() {
        // A reward-video task of the user: a new id each time, in progress ("3") until its reward
        // is granted (the store's "reward.task.<id>" set to "1" rewarded or "2" failed).
        GatewayStub.on("pet.user.task.createTask", (request, store) -> {
            long id;
            synchronized (store) {
                id = ((Number) store.getOrDefault("reward.task.seq", 0L)).longValue() + 1;
                store.put("reward.task.seq", id);
            }
            store.put("reward.task." + id, "3");
            Map<String, Object> data = new HashMap<>();
            data.put("userTaskId", id);
            return data;
        });
        GatewayStub.on("pet.user.task.getTaskReward", (request, store) -> {
            Object status = store.get("reward.task." + str(request, "taskRecordId"));
            if (status == null) {
                throw new GatewayStub.Fail(404, "task not found");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("status", status);
            return data;
        });
        // The achievement map of the user (by token): the medals received so far, lit (status 1).
        GatewayStub.on("pet.user.getMedalMap", (request, store) -> {
            List<Object> list = new ArrayList<>(medals(store, str(request, "token")).values());
            Map<String, Object> data = new HashMap<>();
            data.put("title", "成就地图");
            data.put("medalMap", list);
            return data;
        });
        // Lights a medal of the user; asking again keeps it lit once.
        GatewayStub.on("pet.user.receiveUserMedal", (request, store) -> {
            String id = str(request, "medalId");
            if (id.isEmpty()) {
                throw new GatewayStub.Fail(400, "medalId missing");
            }
            Map<String, Object> medal = new HashMap<>();
            medal.put("id", id);
            medal.put("status", 1);
            medals(store, str(request, "token")).put(id, medal);
            return medal;
        });
        // The month-card SKUs: a signed monthly card (type 1) and a one-off month (type 2); status 2
        // (renew) once the user's card order is paid.
        GatewayStub.on("pet.user.app.vip.search", (request, store) -> {
            Object order = store.get("vip.order." + store.get("vip.order.user." + str(request, "token")));
            boolean paid = order instanceof Map && Boolean.TRUE.equals(store.get("pay.paid." + ((Map<?, ?>) order).get("payNo")));
            Map<String, Object> data = new HashMap<>();
            data.put("status", paid ? 2 : 1);
            data.put("purchaseList", java.util.Arrays.asList(sku(1, "vip.series", "连续包月", "15"), sku(2, "vip.month", "普通月卡", "20")));
            return data;
        });
        // Orders a card: a new pay number for the SKU at the asked price (the cashier then pays it).
        GatewayStub.on("pet.user.app.vip.purchase", (request, store) -> {
            String payKey = str(request, "payKey");
            if (!payKey.equals("vip.series") && !payKey.equals("vip.month")) {
                throw new GatewayStub.Fail(400, "unknown payKey");
            }
            long seq;
            synchronized (store) {
                seq = ((Number) store.getOrDefault("vip.order.seq", 0L)).longValue() + 1;
                store.put("vip.order.seq", seq);
            }
            Map<String, Object> order = new HashMap<>();
            order.put("payNo", "VIP" + seq);
            order.put("payPrice", str(request, "price"));
            order.put("tradeOrderId", "T" + seq);
            order.put("businessType", "pet_vip");
            order.put("businessScene", payKey);
            store.put("vip.order." + seq, order);
            store.put("vip.order.user." + str(request, "token"), seq);
            return order;
        });
    }

    private static Map<String, Object> sku(int type, String payKey, String title, String price) {
        Map<String, Object> sku = new HashMap<>();
        sku.put("type", type);
        sku.put("payKey", payKey);
        sku.put("title", title);
        sku.put("salePrice", price);
        sku.put("originPrice", String.valueOf(Integer.parseInt(price) + 5));
        return sku;
    }
}
