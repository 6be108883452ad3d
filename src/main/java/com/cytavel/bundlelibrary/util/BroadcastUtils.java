package com.cytavel.bundlelibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.cytavel.bundlelibrary.MiddleBundleLibrary;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;

public class BroadcastUtils {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Only broadcasters holding the configured permission can reach the receiver.
        registerReceiverWithPermission(context, receiver, filter, MiddleBundleLibrary.Companion.getInstance().getBroadcastPermission());
    }

    public static void registerDefaultReceiver(Context context, BroadcastReceiver receiver) {
        registerReceiverWithPermission(context, receiver, BaseReceiver.getDefaultIntentFilter(), MiddleBundleLibrary.Companion.getInstance().getBaseReceiverPermission());
    }

    public static void registerReceiverWithPermission(Context context,
                                                      BroadcastReceiver receiver,
                                                      IntentFilter filter,
                                                      String permission) {
        // A null scheduler delivers onReceive on the main thread. A null permission puts no limit
        // on senders.
        // From Android 14 on a receiver of other senders' broadcasts must say it is exported.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, permission, null, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, permission, null);
        }
    }
}
