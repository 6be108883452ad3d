package com.cytavel.hiubt;

import android.util.Log;

import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.hiubt.event.BaseUbtEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the UBT (user behaviour tracking) SDK's entry point, which no registry serves.
 * Events the app tracks are kept in memory (the newest {@link #MAX} ones) and written to the log,
 * instead of being uploaded to the analytics server.
 */
public final class HiUBT {
    public static final int MAX = 500;
    private static final HiUBT INSTANCE = new HiUBT();
    private final List<BaseUbtEvent> events = new ArrayList<>();

    public static HiUBT getInstance() { return INSTANCE; }

    public static HiUBT instance() { return INSTANCE; }

    public static HiUBT get() { return INSTANCE; }

    public void track(BaseUbtEvent event) {
        if (event == null) return;
        synchronized (events) {
            if (events.size() >= MAX) events.remove(0);
            events.add(event);
        }
        Log.d("HiUBT", event.toString());
    }

    public void trackPoint(BasePointUbtEvent event) { track(event); }

    public void addUbtEvent(BaseUbtEvent event) { track(event); }

    public void addPointUbtEvent(BasePointUbtEvent event) { track(event); }

    public void send(BaseUbtEvent event) { track(event); }

    public void sendEvent(BaseUbtEvent event) { track(event); }

    public void report(BaseUbtEvent event) { track(event); }

    public void reportEvent(BaseUbtEvent event) { track(event); }

    /** A point event given by its id, category and business info. */
    public void trackEvent(String eventId, String category, java.util.Map<String, String> info) {
        track(new BasePointUbtEvent(eventId, category).putAllBusinessInfo(info));
    }

    /** The events tracked so far, oldest first. */
    public List<BaseUbtEvent> getEvents() {
        synchronized (events) { return Collections.unmodifiableList(new ArrayList<>(events)); }
    }
}
