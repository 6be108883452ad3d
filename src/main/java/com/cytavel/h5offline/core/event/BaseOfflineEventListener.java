/*
 * Implements every offline callback as an empty method, so a listener extends this and overrides
 * only the events it needs. GlobalOfflineEventListener and ScopedOfflineEventListener are built
 * this way, and OfflineEventManager calls these methods on each registered listener.
 */
package com.cytavel.h5offline.core.event;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflinePkg;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.RouterResponse;

import java.util.List;

/** An offline event listener that ignores every event; override the ones of interest. */
public abstract class BaseOfflineEventListener implements OfflineEventListener {
    /**
     * OfflineEventManager.onDownloadSuccess calls this.
     */
    @Override
    public void onOfflinePkgDownload(RemoteOfflineInfo remoteOfflineInfo) {
    }

    @Override
    public void onOfflinePkgDownloadFailed(RemoteOfflineInfo remoteOfflineInfo) {
    }

    @Override
    public void onOfflinePkgActive(List<LocalOfflineInfo> localOfflineInfoList) {
    }

    /**
     * OfflineEventManager.onDiffResult calls this; success is false when the patch step failed.
     */
    @Override
    public void onOfflinePatchResult(RemoteOfflineInfo remoteOfflineInfo, boolean success) {
    }

    @Override
    public void onInterceptUri(Uri uri) {
    }

    @Override
    public void onOfflineResponse(Uri uri, RouterResponse response) {
    }

    @Override
    public void onHitReactCache(Uri uri) {
    }

    /**
     * OfflineEventManager.onNotHitReactCache calls this.
     */
    @Override
    public void onNotHitReactCache(Uri uri) {
    }

    @Override
    public void onUriIgnored(Uri uri) {
    }

    @Override
    public void onInterceptRequestFailed(String uri, Throwable throwable) {
    }

    @Override
    public void onPageStart(WebView webView, String url, OfflinePkg offlinePkg) {
    }

    @Override
    public void onPageFinish(WebView webView, String url, OfflinePkg offlinePkg) {
    }

    @Override
    public void onPkgChanged(String url, OfflinePkg offlinePkg, int changeType) {
    }
}
