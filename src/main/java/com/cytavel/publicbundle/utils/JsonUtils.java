/*
 * Static helpers around one shared Gson instance that serialise any object and parse text into a
 * class, a generic Type or a list. Null or empty text and runtime parse errors come back as null
 * from the single-value parsers and as an empty list from the list parsers, so callers test the
 * result.
 */
package com.cytavel.publicbundle.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** JSON to and from objects (Gson). Parse failures give null, not exceptions. */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // TextUtils.isEmpty covers both null and "", so Gson is never handed them.
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A JSON array of clazz objects as a list; empty when the text is not such an array. */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return list;
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonArray()) return list;
            JsonArray array = root.getAsJsonArray();
            for (JsonElement e : array) list.add(GSON.fromJson(e, clazz));
        } catch (RuntimeException e) {
            // One failing element empties the whole list, so [1, "x"] read as Integer gives an
            // empty list, not [1].
            list.clear();
        }
        return list;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return fromJsonArray(json, clazz);
    }
}
