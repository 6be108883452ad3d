// Stand-in for the maker's message-kit SDK (com.cytavel.messagekit, not in the project, not
// served). Its TCP push channel needs the maker's long-connection server, which cannot be had:
// a page registers to receive the channel's messages for its URL, and none arrive.
package com.cytavel.messagekit.view;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public final class HLMessagePusher {
    private static final HLMessagePusher INSTANCE = new HLMessagePusher();
    private final Map<Activity, String> receivers = new WeakHashMap<>();

    public static HLMessagePusher getInstance() {
        return INSTANCE;
    }

    public void receiveMessageTCP(Activity activity, String pageUrl) {
        receivers.put(activity, pageUrl);
    }
}
