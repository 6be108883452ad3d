/*
 * Shares one Gson instance for all JSON conversion here. The Type overload lets generic targets
 * such as a behaviour method's List<String> parameter be read.
 */
package com.dalbelio.hybrid;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON conversion of the hybrid layer. */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
