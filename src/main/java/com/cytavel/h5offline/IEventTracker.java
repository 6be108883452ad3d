package com.cytavel.h5offline;

import java.util.Map;

/** Receives the offline packages' tracking events (downloads, patches, hits, page timings). */
public interface IEventTracker {
    void track(String eventName, Map<String, String> properties);
}
