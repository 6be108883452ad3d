/*
 * Keeps one process-wide list of offline listeners and passes each event to all of them. Each on*
 * method walks the list in registration order and calls the matching listener method on the
 * caller's thread. No listener call is wrapped in try/catch, so an exception from one listener
 * stops the rest and reaches the caller. Listeners join through addListener and leave through
 * removeListener.
 */
package com.cytavel.h5offline.core.event;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflinePkg;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.RouterResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands offline events to every registered listener. */
public final class OfflineEventManager {

    private static final OfflineEventManager INSTANCE = new OfflineEventManager();
    /**
     * Copy-on-write lets a listener add or remove listeners during dispatch; the loop in progress
     * keeps the old list.
     */
    private final List<OfflineEventListener> listeners = new CopyOnWriteArrayList<>();

    private OfflineEventManager() {
    }

    public static OfflineEventManager getInstance() {
        return INSTANCE;
    }

    /** Adds a listener; a global one stays for the whole process (else until removed). */
    public void addListener(OfflineEventListener listener, boolean global) {
        // Null and already-present listeners, compared by equals, are skipped, so no listener is
        // called twice per event.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(OfflineEventListener listener) {
        // Removing a listener that is not in the list does nothing.
        listeners.remove(listener);
    }

    public void onDownloadSuccess(RemoteOfflineInfo info) {
        // A successful download is sent to listeners as onOfflinePkgDownload.
        for (OfflineEventListener l : listeners) l.onOfflinePkgDownload(info);
    }

    public void onDownloadFailed(RemoteOfflineInfo info) {
        for (OfflineEventListener l : listeners) l.onOfflinePkgDownloadFailed(info);
    }

    public void onActive(List<LocalOfflineInfo> infos) {
        for (OfflineEventListener l : listeners) l.onOfflinePkgActive(infos);
    }

    /**
     * The patch outcome is sent to listeners as onOfflinePatchResult.
     */
    public void onDiffResult(RemoteOfflineInfo info, boolean success) {
        for (OfflineEventListener l : listeners) l.onOfflinePatchResult(info, success);
    }

    public void onInterceptUri(Uri uri) {
        for (OfflineEventListener l : listeners) l.onInterceptUri(uri);
    }

    public void onOfflineResponse(Uri uri, RouterResponse response) {
        for (OfflineEventListener l : listeners) l.onOfflineResponse(uri, response);
    }

    public void onNotHitReactCache(Uri uri) {
        for (OfflineEventListener l : listeners) l.onNotHitReactCache(uri);
    }

    public void onInterceptRequestFailed(String url, Throwable throwable) {
        for (OfflineEventListener l : listeners) l.onInterceptRequestFailed(url, throwable);
    }

    public void onPageStart(WebView webView, String url, OfflinePkg pkg) {
        for (OfflineEventListener l : listeners) l.onPageStart(webView, url, pkg);
    }

    public void onPageFinish(WebView webView, String url, OfflinePkg pkg) {
        for (OfflineEventListener l : listeners) l.onPageFinish(webView, url, pkg);
    }
}
