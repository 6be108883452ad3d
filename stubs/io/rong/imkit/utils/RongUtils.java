package io.rong.imkit.utils;

import android.net.Uri;
import java.util.HashMap;

/** Stand-in for RongCloud IMKit's small helpers. */
public class RongUtils {
    public static String getRongIMVersion() { return "5.0.0-standin"; }

    /** The query parameters of a URL ("a://b?x=1&y=2" -> {x=1, y=2}). */
    public static HashMap<String, String> analysisParams(String url) {
        HashMap<String, String> map = new HashMap<>();
        if (url == null) return map;
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) return map;
        for (String name : uri.getQueryParameterNames()) map.put(name, uri.getQueryParameter(name));
        return map;
    }
}
