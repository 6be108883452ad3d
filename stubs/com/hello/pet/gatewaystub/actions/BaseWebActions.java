package com.hello.pet.gatewaystub.actions;

import com.google.gson.JsonObject;
import com.hello.pet.gatewaystub.GatewayStub;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** The gateway stand-in's answers to the base-web actions (picture upload). */
public final class BaseWebActions {
    private BaseWebActions() {
    }

    private static String str(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    public static void register() {
        // Stores the uploaded picture (Base64 "file") under its content hash and answers its path;
        // the same picture gets the same path. No picture: refused.
        GatewayStub.on("user.account.upload", (request, store) -> {
            String file = str(request, "file");
            if (file.isEmpty()) {
                throw new GatewayStub.Fail(400, "file missing");
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(file.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            String path = "/upload/" + str(request, "type") + "/" + hex + ".jpg";
            store.put("upload." + path, file);
            Map<String, Object> data = new HashMap<>();
            data.put("filePath", path);
            String base;
            try {
                base = GatewayStub.url().replaceAll("/api$", "");
            } catch (RuntimeException notStarted) {
                base = "";
            }
            data.put("url", base + path);
            return data;
        });
    }
}
