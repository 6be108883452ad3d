package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import io.rong.imlib.model.Conversation;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Stand-in for RongCloud IMKit's page router: opens the registered conversation activity. */
public class RouteUtils {
    public enum RongActivityType { ConversationActivity, ConversationListActivity, SubConversationListActivity }

    private static final Map<RongActivityType, Class<? extends Activity>> ACTIVITIES = new HashMap<>();

    public static void registerActivity(RongActivityType type, Class<? extends Activity> cls) { ACTIVITIES.put(type, cls); }

    public static Class<? extends Activity> getActivity(RongActivityType type) { return ACTIVITIES.get(type); }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        routeToConversationActivity(context, type, targetId, null);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, Bundle bundle) {
        // When no class was registered for ConversationActivity, this stub returns without
        // starting anything, whereas the library falls back to its own built-in conversation
        // activity.
        Class<? extends Activity> cls = ACTIVITIES.get(RongActivityType.ConversationActivity);
        if (cls == null) return;
        Intent intent = new Intent(context, cls);
        intent.putExtra("ConversationType", type.getName().toLowerCase(Locale.US));
        intent.putExtra("targetId", targetId);
        if (bundle != null) intent.putExtras(bundle);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
