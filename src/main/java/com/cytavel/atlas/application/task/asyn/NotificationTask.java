/*
 * Registers one notification channel under App.NOTIFICATION_CHANNEL_ID, named after the app, at
 * default importance.
 */
package com.cytavel.atlas.application.task.asyn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.hello.pet.R;
import com.cytavel.atlas.application.App;
import com.cytavel.startup.task.Task;

/**
 * Creates the app's notification channel that pushes and downloads post to.
 */
public class NotificationTask extends Task {

    @Override
    public void run() {
        // Notification channels exist only from Android 8.0 (API 26); older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Creating a channel with an id that already exists updates its name and does not
                // add a second channel.
                manager.createNotificationChannel(new NotificationChannel(App.NOTIFICATION_CHANNEL_ID,
                        mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
