package com.cytavel.bifrost.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cytavel.bifrost.annotation.BifrostService;
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Bifrost mini-app SDK stand-in: opens mini-app links (path /bifrost) and H5 pages in
 * the Bifrost browser and finds the app's {@link BifrostService} plugins by name.
 */
public class BiFrostService {
    private static final String TAG = "BiFrostService";
    /** The app's @BifrostService plugins (the table the SDK's annotation processor would generate). */
    static final String[] PLUGIN_CLASSES = {
            "com.cynorex.bifrost.main.MPassPetService",
            "com.pet.mall.taobao.BifrostMallTBService",
            "com.pet.mall.taobao.BifrostPetECService",
    };

    private Activity lastActivity;
    private Application watched;
    private Map<String, BaseBiFrostPlugin> plugins;

    public Activity getLastActivity() {
        return lastActivity;
    }

    void setLastActivity(Activity activity) {
        lastActivity = activity;
    }

    public void initMPaaS(Context context) {
        if (context != null && context.getApplicationContext() instanceof Application) {
            watch((Application) context.getApplicationContext());
        }
    }

    void watch(Application app) {
        if (app == null || watched == app) return;
        watched = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { lastActivity = a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { lastActivity = a; }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { if (lastActivity == a) lastActivity = null; }
        });
    }

    /** True for a mini-app link (path /bifrost), which is then opened. */
    public boolean isBifrostUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        if (!"/bifrost".equals(uri.getPath())) return false;
        open(context, url);
        return true;
    }

    public void startHelloH5Url(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) open(activity, url);
    }

    private void open(Context context, String url) {
        Bundle extra = new Bundle();
        extra.putString("url", url);
        Intent intent = new Intent().setClassName(context, "com.cytavel.bifrost.webview.BrifrostBrowser");
        intent.putExtra("extra", extra);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The plugin registered under name, or null. */
    public synchronized BaseBiFrostPlugin getPlugin(String name) {
        if (plugins == null) {
            plugins = new HashMap<>();
            for (String className : PLUGIN_CLASSES) {
                try {
                    Class<?> c = Class.forName(className);
                    BifrostService a = c.getAnnotation(BifrostService.class);
                    if (a == null) continue;
                    BaseBiFrostPlugin plugin = (BaseBiFrostPlugin) c.getDeclaredConstructor().newInstance();
                    plugin.onInitialized();
                    plugins.put(a.name(), plugin);
                } catch (Throwable e) {
                    Log.w(TAG, "plugin not available: " + className);
                }
            }
        }
        return plugins.get(name);
    }
}
