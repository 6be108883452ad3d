/*
 * Sends offline-package tracking events through the event tracker in HBOffline's config. Every
 * public method builds a property map and passes it to track, which drops the event without error
 * when there is no config or tracker. Package events carry name, guid and version, and failures
 * add a reason; page events carry only the URL.
 */
package com.cytavel.h5offline.track;

import com.cytavel.h5offline.HBOffline;
import com.cytavel.h5offline.IEventTracker;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.util.HashMap;
import java.util.Map;

/** Sends the offline packages' events to the configured event tracker. */
public final class TrackUtils {

    private TrackUtils() {
    }

    /**
     * Package-private so listeners in this package, such as GlobalOfflineEventListener, can send
     * their own event names.
     */
    static void track(String event, Map<String, String> properties) {
        // Without a config the event is lost rather than queued.
        if (HBOffline.getConfig() == null) return;
        IEventTracker tracker = HBOffline.getConfig().getEventTracker();
        if (tracker != null) tracker.track(event, properties);
    }

    /**
     * A new map on each call lets callers add keys such as reason.
     */
    private static Map<String, String> pkg(RemoteOfflineInfo info) {
        Map<String, String> map = new HashMap<>();
        map.put("name", info.getName());
        map.put("guid", info.getGuid());
        map.put("version", info.getVersion());
        return map;
    }

    private static Map<String, String> url(String url) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        return map;
    }

    public static void trackUnzipSuccess(RemoteOfflineInfo info) {
        track("h5offline_unzip_success", pkg(info));
    }

    public static void trackUnzipFailed(RemoteOfflineInfo info) {
        track("h5offline_unzip_failed", pkg(info));
    }

    public static void trackDownloadFailed(RemoteOfflineInfo info, String reason) {
        Map<String, String> map = pkg(info);
        // The reason is free text from the caller, sent as-is.
        map.put("reason", reason);
        track("h5offline_download_failed", map);
    }

    public static void trackPatchSuccess(RemoteOfflineInfo info) {
        track("h5offline_patch_success", pkg(info));
    }

    public static void trackPatchFailed(RemoteOfflineInfo info, String reason) {
        Map<String, String> map = pkg(info);
        map.put("reason", reason);
        track("h5offline_patch_failed", map);
    }

    public static void trackFinish(RemoteOfflineInfo info) {
        track("h5offline_fetch_finish", pkg(info));
    }

    public static void trackPageCreated(String url) {
        track("h5offline_page_created", url(url));
    }

    public static void trackPageFinished(String url) {
        track("h5offline_page_finished", url(url));
    }

    public static void trackOfflineHtmlHit(String url) {
        track("h5offline_html_hit", url(url));
    }
}
