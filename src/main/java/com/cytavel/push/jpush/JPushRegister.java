/*
 * Singleton that sends the device's alias and tag set to JPush, using the application context
 * stored by init. init must run before either register call, because both pass that stored context
 * on.
 */
package com.cytavel.push.jpush;

import android.content.Context;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;

/** Sets the device's JPush alias (the client id) and tags (version, channel, city...). */
public final class JPushRegister {

    private static final JPushRegister INSTANCE = new JPushRegister();
    private final AtomicInteger sequence = new AtomicInteger();
    private Context context;

    private JPushRegister() {
    }

    public static JPushRegister getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerTags(Set<String> tags) {
        if (tags == null || tags.isEmpty()) return;
        // One counter serves both calls and starts at 1, so a tag call followed by an alias call
        // sends sequence numbers 1 and 2.
        JPushInterface.setTags(context, sequence.incrementAndGet(), tags);
    }

    public void registerAlias(String alias) {
        if (TextUtils.isEmpty(alias)) return;
        JPushInterface.setAlias(context, sequence.incrementAndGet(), alias);
    }
}
