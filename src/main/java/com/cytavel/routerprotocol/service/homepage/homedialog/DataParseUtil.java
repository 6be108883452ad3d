package com.cytavel.routerprotocol.service.homepage.homedialog;

import com.google.gson.Gson;

/** Turns a dialog's data (JSON text, or a map / object from a JSON reply) into a typed model. */
public final class DataParseUtil {
    private static final Gson GSON = new Gson();

    private DataParseUtil() {
    }

    public static <T> T parseData(Object content, Class<T> clazz) {
        if (content == null) return null;
        if (clazz.isInstance(content)) return clazz.cast(content);
        try {
            String json = content instanceof String ? (String) content : GSON.toJson(content);
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
