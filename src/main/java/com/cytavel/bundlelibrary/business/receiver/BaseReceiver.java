package com.cytavel.bundlelibrary.business.receiver;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/** A receiver of the long-connection (TCP) messages the networking layer broadcasts. */
public abstract class BaseReceiver extends BroadcastReceiver {
    public static final String ACTION_TCP_NOTIFY = "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify";

    public static IntentFilter getDefaultIntentFilter() {
        return new IntentFilter(ACTION_TCP_NOTIFY);
    }
}
