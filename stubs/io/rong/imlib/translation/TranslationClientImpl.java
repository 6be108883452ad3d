package io.rong.imlib.translation;

import android.content.Context;

/**
 * Stand-in for the RongCloud translation plugin client (not served): keeps the app key and a
 * token; no translation server exists here.
 */
public class TranslationClientImpl {
    private static final TranslationClientImpl INSTANCE = new TranslationClientImpl();
    private Context context;
    private String appKey;
    private String token;

    public static TranslationClientImpl getInstance() { return INSTANCE; }

    public void init(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public boolean isReady() { return context != null; }

    public void clearToken() { token = null; }

    public void release() {
        context = null;
        token = null;
    }
}
