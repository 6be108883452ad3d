package com.hello.pet.gatewaystub.actions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hello.pet.gatewaystub.GatewayStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The gateway stand-in's answers to the card-engine (lego) actions: a page's modules, kept in the
 * store under "lego.page.&lt;pageKey&gt;" (a list of module maps: moduleKey, moduleName, moduleType,
 * needCache, moduleData). The pet home page (PETHOME) starts with the modules its fragment names.
 * Also the page of a web page's third-party pay or sign of an order (pay.third.requestUrl).
 */
public final class LegoWebActions {
    private LegoWebActions() {
    }

    private static Map<String, Object> module(String key, String name, int type) {
        Map<String, Object> m = new HashMap<>();
        m.put("moduleKey", key);
        m.put("moduleName", name);
        m.put("moduleType", type);
        m.put("needCache", true);
        m.put("moduleData", new HashMap<String, Object>());
        return m;
    }

    public static void register() {
        List<Map<String, Object>> home = new ArrayList<>();
        home.add(module("pet_home_liveplayer", "宠物直播", 1));
        home.add(module("pet_home_calendar", "宠物日历", 2));
        home.add(module("pet_home_survey", "宠物首页调查问卷", 2));
        home.add(module("pet_home_rank", "宠物首页好友排行", 1));
        GatewayStub.store().putIfAbsent("lego.page.PETHOME", home);

        // The third party's page for paying ("PAY") or signing ("SIGN") an order, on this server.
        GatewayStub.on("pay.third.requestUrl", (request, store) -> {
            String type = request.has("type") ? request.get("type").getAsString() : "";
            String serial = request.has("serialNumber") ? request.get("serialNumber").getAsString() : "";
            if (!("PAY".equals(type) || "SIGN".equals(type)) || serial.isEmpty()) {
                throw new GatewayStub.Fail(400, "type or serialNumber missing");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("requestUrl", GatewayStub.url().replaceAll("/api$", "") + "/third/" + type.toLowerCase() + "/" + serial);
            return data;
        });

        // The page's modules in their order; with moduleKeys, only those modules. An unknown page
        // has no modules.
        GatewayStub.on("platform.lego.pageModules", (request, store) -> {
            String pageKey = request.has("pageKey") ? request.get("pageKey").getAsString() : "";
            if (pageKey.isEmpty()) {
                throw new GatewayStub.Fail(400, "pageKey missing");
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> page = (List<Map<String, Object>>) store.get("lego.page." + pageKey);
            List<Map<String, Object>> modules = new ArrayList<>();
            if (page == null) {
                return modules;
            }
            Set<String> wanted = null;
            if (request.has("moduleKeys") && request.get("moduleKeys").isJsonArray()) {
                wanted = new HashSet<>();
                for (JsonElement key : request.getAsJsonArray("moduleKeys")) {
                    wanted.add(key.getAsString());
                }
            }
            for (Map<String, Object> module : page) {
                if (wanted == null || wanted.contains(String.valueOf(module.get("moduleKey")))) {
                    modules.add(module);
                }
            }
            return modules;
        });

        // Surveys (compass): a survey may show for an event while a template file is stored for it
        // ("file:/compass/template/<eventKey>/<quesId>.json"); answers are kept in order.
        GatewayStub.on("user.compass.checkAntiFatigueInfo", (request, store) -> {
            String prefix = "file:/compass/template/" + (request.has("eventKey") ? request.get("eventKey").getAsString() : "") + "/";
            Map<String, Object> data = new HashMap<>();
            data.put("isUpinfo", false);
            for (String key : store.keySet()) {
                if (key.startsWith(prefix) && key.endsWith(".json")) {
                    data.put("isUpinfo", true);
                    data.put("quesId", key.substring(prefix.length(), key.length() - 5));
                }
            }
            return data;
        });
        GatewayStub.on("user.compass.saveCommonData", (request, store) -> answer(store, "compass.answers", request, "surveyGuid"));
        // NPS surveys: the template stored under "compass.nps.<adGuid>"; answers kept in order.
        GatewayStub.on("user.compass.npsTemplate", (request, store) -> {
            Object template = store.get("compass.nps." + (request.has("adGuid") ? request.get("adGuid").getAsString() : ""));
            if (template == null) {
                throw new GatewayStub.Fail(404, "no survey here");
            }
            return template;
        });
        GatewayStub.on("user.compass.npsSaveData", (request, store) -> answer(store, "compass.nps.answers", request, "surveyGuid"));
    }

    @SuppressWarnings("unchecked")
    private static Object answer(Map<String, Object> store, String key, JsonObject request, String required) throws GatewayStub.Fail {
        if (!request.has(required) || request.get(required).getAsString().isEmpty()) {
            throw new GatewayStub.Fail(400, required + " missing");
        }
        ((List<JsonObject>) store.computeIfAbsent(key, k -> new java.util.concurrent.CopyOnWriteArrayList<JsonObject>())).add(request);
        return null;
    }
}
