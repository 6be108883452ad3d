/*
 * Turns JSON text into org.json results without throwing: a failed parse gives an empty map or
 * null.
 */
package com.hello.game.container.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class JSONUtil {

    public static HashMap<String, Object> parseJsonToMap(String jsonStr) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> keys = json.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // Values go in as org.json returns them, so nested objects stay JSONObject or
                // JSONArray and a JSON null is JSONObject.NULL, not Java null.
                map.put(key, json.get(key));
            }
        } catch (Exception e) {

        }
        return map;
    }


    public static JSONObject parseJsonObject(String jsonStr){
        try {
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            return null;
        }
    }
}
