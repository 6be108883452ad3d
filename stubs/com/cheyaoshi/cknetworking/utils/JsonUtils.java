package com.cheyaoshi.cknetworking.utils;

import com.google.gson.Gson;

/** Stands in for the legacy CKNetworking SDK's JSON helper (not served): Gson both ways. */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) return null;
        return GSON.fromJson(json, clazz);
    }
}
