/*
 * Collects a link, extras, flags and a request code on one starter object, then turns them into an
 * intent and launches it. The four factory methods all create the same fresh starter, and the
 * setters only fill a Bundle that is copied onto the intent at build time. buildIntent picks the
 * web container for web links and an ACTION_VIEW intent for the rest; start launches it, asking
 * for a result when a request code and an Activity are present.
 */
package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Opens a link: an http(s) page in the app's web container (WebActivity), any other
 * link (the app's own cynorex:// and petapp:// schemes, tel:, other apps) through an ACTION_VIEW intent.
 */
public class WebStarter {

    private static final String WEB_ACTIVITY = "com.cytavel.bundlelibrary.web.WebActivity";

    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_FLAT = 1;
    public static final int STYLE_DISCOUNT = 2;
    public static final int STYLE_TOPBAR_GONE = 3;
    public static final int STYLE_FZ_OPEN_URL = 4;

    /** JS behaviour object handed to the next web page opened with {@link #withBehavior}. */
    public static Object hybridBehavior;

    private final Context context;
    private final Bundle extras = new Bundle();
    private String url;
    private int flags;
    /**
     * -1 means no result is asked for; start uses startActivityForResult only for a value of 0 or
     * more.
     */
    private int requestCode = -1;

    protected WebStarter(Context context) {
        this.context = context;
    }

    public static WebStarter with(Context context) {
        return new WebStarter(context);
    }

    public static WebStarter from(Context context) {
        return new WebStarter(context);
    }

    public static WebStarter create(Context context) {
        return new WebStarter(context);
    }

    public static WebStarter open(Context context) {
        return new WebStarter(context);
    }

    public WebStarter url(String url) {
        this.url = url;
        return this;
    }

    public WebStarter setUrl(String url) {
        return url(url);
    }

    public WebStarter withUrl(String url) {
        return url(url);
    }

    public String getUrl() {
        return url;
    }

    public WebStarter setTitle(String title) {
        extras.putString("title", title);
        return this;
    }

    public WebStarter setStyle(int style) {
        extras.putInt("style", style);
        return this;
    }

    public WebStarter setSource(String source) {
        extras.putString("source", source);
        return this;
    }

    public WebStarter setChannel(String channel) {
        extras.putString("channel", channel);
        return this;
    }

    public WebStarter setHeader(HashMap<String, String> header) {
        extras.putSerializable("header", header);
        return this;
    }

    /** Hides the top bar (style {@link #STYLE_TOPBAR_GONE}) when show is false. */
    public WebStarter setShowNaviBar(boolean show) {
        // Writes the same "style" key as setStyle, so whichever is called last wins; passing true
        // changes nothing.
        if (!show) extras.putInt("style", STYLE_TOPBAR_GONE);
        return this;
    }

    /** Status bar colour and whether its icons are dark, for the page's immersive top. */
    public WebStarter setNaviBarStyle(int color, boolean darkFont) {
        extras.putInt("statusBarColor", color);
        extras.putBoolean("statusBarDarkFont", darkFont);
        return this;
    }

    public WebStarter withBehavior(Object behavior) {
        // The field is static and shared: a later withBehavior from any starter replaces it, even
        // if this starter never starts; the extra only tells the page whether one was set.
        hybridBehavior = behavior;
        extras.putBoolean("hybridBehavior", behavior != null);
        return this;
    }

    public WebStarter putExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public WebStarter putExtra(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public WebStarter putExtra(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public WebStarter putExtra(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public WebStarter addFlags(int flags) {
        // Flags accumulate by OR across calls and reach the intent only when any are set.
        this.flags |= flags;
        return this;
    }

    public WebStarter setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public WebStarter build() {
        return this;
    }

    public static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://");
    }

    /** The intent that opens the link, or null without a link. */
    public Intent buildIntent() {
        // Without a link or a context there is no intent, and start returns false.
        if (TextUtils.isEmpty(url) || context == null) return null;
        String link = url.trim();
        Intent intent;
        if (isWebUrl(link)) {
            intent = new Intent().setClassName(context, WEB_ACTIVITY);
            intent.putExtras(extras);
            // Put after the extras so that a putExtra("url", …) cannot replace the link.
            intent.putExtra("url", link);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtras(extras);
            String scheme = intent.getData() == null ? null : intent.getData().getScheme();
            // Links in these three schemes are limited to this app's own package, so no other app
            // can take them; other schemes, such as tel:, go to any app that handles them.
            if ("cynorex".equals(scheme) || "cytavel".equals(scheme) || "petapp".equals(scheme)) intent.setPackage(context.getPackageName());
        }
        if (flags != 0) intent.addFlags(flags);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Opens the link; false when there is none or nothing can open it. */
    public boolean start() {
        Intent intent = buildIntent();
        if (intent == null) return false;
        try {
            // With a non-Activity context the request code is ignored and no result comes back.
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
