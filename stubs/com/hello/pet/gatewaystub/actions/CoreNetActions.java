package com.hello.pet.gatewaystub.actions;

import com.hello.pet.gatewaystub.GatewayStub;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;

import android.util.Base64;

/** The gateway stand-in's answers to the core-net actions. */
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
            return data;
        });
    }
}
