/*
 * Builds one analytics point event from an event id and an optional map of string parameters, then
 * hands it to the shared HiUBT tracker.
 */
package com.cytavel.push;

import android.content.Context;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

import java.util.Map;

/** Reports push events (clicks, arrivals) to analytics. */
public final class PushUbtUtil {

    private PushUbtUtil() {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        BasePointUbtEvent event = new BasePointUbtEvent(eventId, "platform");
        // A null map still sends the event, just without parameters.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                event.addParam(entry.getKey(), entry.getValue());
            }
        }
        HiUBT.getInstance().track(event);
    }
}
