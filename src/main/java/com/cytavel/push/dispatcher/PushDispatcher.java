package com.cytavel.push.dispatcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.util.WebStarter;

import org.json.JSONObject;

/**
 * Opens what a tapped notification points at: the "url" of its extras (an app link or a web
 * page). Returns false when the extras carry none.
 */
public final class PushDispatcher {

    private PushDispatcher() {
    }

    public static boolean dispatch(Context context, String extras, String channel) {
        if (TextUtils.isEmpty(extras)) return false;
        String url;
        try {
            url = new JSONObject(extras).optString("url");
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(url)) return false;
        return WebStarter.with(context).url(url).setSource(channel).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }
}
