package com.hello.pet.gatewaystub.actions;

import com.google.gson.JsonObject;
import com.hello.pet.gatewaystub.GatewayStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The gateway stand-in's answers to the shell's scan, announcement and offline H5 package actions. */
public final class ShellActions {
    /** The announcement notices published (set by a test): a list of notices, each with its noticeType. */
    public static final String ANNOUNCEMENTS = "shell.announcements";
    /** The offline H5 packages offered (set by a test or run): a list of packages (name, guid, version, url, downloadUrl). */
    public static final String OFFLINE_PKGS = "shell.offlinePkgs";

    private ShellActions() {
    }

    private static String str(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    public static void register() {
        // A scanned code the app could not parse: a web link is ours and opens as that page;
        // anything else is not a code of this app.
        GatewayStub.on("platform.scan.getResult", (request, store) -> {
            String code = str(request, "originalCode");
            boolean web = code.startsWith("https://") || code.startsWith("http://");
            Map<String, Object> data = new HashMap<>();
            data.put("available", web);
            data.put("realValue", web ? code : null);
            return data;
        });
        // A typed-in device number: valid when it is all digits (4 to 20 of them), of the normal
        // type, never reported missing.
        GatewayStub.on("user.ride.bikeInfo", (request, store) -> {
            boolean valid = str(request, "bikeNo").matches("\\d{4,20}");
            Map<String, Object> data = new HashMap<>();
            data.put("status", valid);
            data.put("bikeType", valid ? 1 : 0);
            data.put("missBike", false);
            return data;
        });
        // The announcement notices of the asked type, as published in the store.
        GatewayStub.on("user.notice.announcementNoticeList", (request, store) -> {
            List<Object> notices = new ArrayList<>();
            for (Object notice : (List<?>) store.getOrDefault(ANNOUNCEMENTS, new ArrayList<>())) {
                if (String.valueOf(((Map<?, ?>) notice).get("noticeType")).equals(str(request, "noticeType"))) notices.add(notice);
            }
            return notices;
        });
        // The offline H5 packages the config server offers the app, as published in the store.
        GatewayStub.on("h5.offline.pkg.list", (request, store) -> store.getOrDefault(OFFLINE_PKGS, new ArrayList<>()));
        // A scan page's event: kept in the order it came.
        GatewayStub.on("event.platform.upload", (request, store) -> {
            @SuppressWarnings("unchecked")
            List<String> events = (List<String>) store.computeIfAbsent("scan.events", k -> new ArrayList<String>());
            synchronized (events) {
                events.add(str(request, "eventId"));
            }
            return null;
        });
    }
}
