/*
 * Registers the app's single default-importance notification channel on Android 8.0 and later, and
 * exposes its id for building notifications.
 */
package com.cytavel.bundlelibrary.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {

    private static final String CHANNEL_ID = "hello_channel";

    public static void createNotificationChannel(Context context){
        // Older versions have no channels, so nothing is created there; calling this again with
        // the same id does not add a second channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "应用通知", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("应用通知");

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager == null) return;
            manager.createNotificationChannel(channel);
        }
    }

    public static String getChannelId() {
        return CHANNEL_ID;
    }
}
