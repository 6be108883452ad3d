package com.hello.pet.gatewaystub.actions;

import com.hello.pet.gatewaystub.GatewayStub;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;

import android.util.Base64;

/** The gateway stand-in's answers to the security-key, A/B-test, account and wallet actions. */
public final class CoreNetActions {
    private CoreNetActions() {
    }

    public static void register() {
        // A device gets one RSA key pair (kept in the store by its deviceHash); its public key is answered.
        GatewayStub.on("retrieve.public.key", (request, store) -> {
            String device = request.has("deviceHash") ? request.get("deviceHash").getAsString() : "";
            if (device.isEmpty()) {
                throw new GatewayStub.Fail(400, "deviceHash missing");
            }
            KeyPair pair = (KeyPair) store.computeIfAbsent("security.key." + device, k -> {
                try {
                    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                    g.initialize(1024);
                    return g.generateKeyPair();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            Map<String, Object> data = new HashMap<>();
            data.put("publicKey", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
            data.put("kToken", "k" + Integer.toHexString(pair.getPublic().hashCode()));
            return data;
        });
        // An experiment's version as the store sets it ("abtest.<id>" -> {versionId, versionArgs}); none: null.
        GatewayStub.on("platform.abtest.experiment", (request, store) ->
                store.get("abtest." + (request.has("experimentId") ? request.get("experimentId").getAsString() : "")));
        // A user's account, wallet and auto-pay state, kept per login token; new users start plain.
        GatewayStub.on("user.account.info", (request, store) -> user(request, store, "account", "accountStatus", 0));
        GatewayStub.on("user.wallet.account", (request, store) -> user(request, store, "wallet", "deposit", 0));
        GatewayStub.on("user.wallet.autoPayInfo", (request, store) -> user(request, store, "autopay", "isOpen", false));
    }

    /** The store's map of this token's kind of data (created with its first field when new). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> user(com.google.gson.JsonObject request, Map<String, Object> store,
                                           String kind, String firstField, Object firstValue) throws GatewayStub.Fail {
        String token = request.has("token") ? request.get("token").getAsString() : "";
        if (token.isEmpty()) {
            throw new GatewayStub.Fail(103, "请先登录");
        }
        return (Map<String, Object>) store.computeIfAbsent(kind + "." + token, k -> {
            Map<String, Object> m = new java.util.concurrent.ConcurrentHashMap<>();
            m.put(firstField, firstValue);
            return m;
        });
    }
}
