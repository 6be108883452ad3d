/*
 * Keeps one process-wide list of per-maker notification channel sets and creates, on Android O and
 * later, the channels of any pair whose brand prefixes this device's manufacturer. Pairs added
 * before attach wait in the list until attach stores the application context and walks it; pairs
 * added afterwards are created at once. The three public methods synchronize on the single
 * instance, so adding and attaching never interleave.
 */
package com.cytavel.push.config;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cytavel.push.model.PushChannelInfo;
import com.cytavel.push.model.PushChannelPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The notification channels the phone makers' pushes post to. The channels of this phone's maker
 * are created when push starts (and at once if it has started).
 */
public class PushChannelConfig {
    private static final PushChannelConfig INSTANCE = new PushChannelConfig();
    private final List<PushChannelPair> pairs = new ArrayList<>();
    private Context context;

    public static PushChannelConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void addChannelPair(PushChannelPair pair) {
        if (pair == null) return;
        pairs.add(pair);
        // Before attach there is no context, so the pair only waits in the list.
        if (context != null) createChannels(context, pair);
    }

    public synchronized List<PushChannelPair> getChannelPairs() {
        // A copy, so callers can iterate while another thread adds pairs.
        return new ArrayList<>(pairs);
    }

    /** Called when push starts: creates the channels of this phone's maker. */
    public synchronized void attach(Context context) {
        // The application context is stored, so the singleton does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        for (PushChannelPair pair : pairs) createChannels(this.context, pair);
    }

    private static void createChannels(Context context, PushChannelPair pair) {
        // Below API 26 there are no channels to create; pairs with a null brand or channel list
        // are skipped as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || pair.getBrand() == null || pair.getChannels() == null) return;
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        // Case-insensitive prefix test: brand "ab" matches a maker reported as "Abcd", since both
        // sides are upper-cased with the root locale.
        if (!maker.startsWith(pair.getBrand().toUpperCase(Locale.ROOT))) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        for (PushChannelInfo info : pair.getChannels()) {
            manager.createNotificationChannel(new NotificationChannel(info.getChannelId(), info.getChannelName(),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
