/*
 * Logs offline-package lifecycle and request-routing events through OfflineLog under one tag.
 * HBOffline.init adds this listener to OfflineEventManager only when the config's debug flag is
 * set, and in that same case it also enables OfflineLog. Package callbacks log name-version, and
 * request callbacks log the URI string. onUriIgnored and onPkgChanged do nothing.
 */
package com.cytavel.h5offline;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.OfflineManager;
import com.cytavel.h5offline.core.event.BaseOfflineEventListener;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflinePkg;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.RouterResponse;
import com.cytavel.h5offline.utils.OfflineLog;

import java.util.List;

public class DebugOfflineEventListener extends BaseOfflineEventListener {

    private static final String TAG = "offline-event";

    @Override
    public void onOfflinePkgDownload(RemoteOfflineInfo remoteOfflineInfo) {
        OfflineLog.log(TAG, "onOfflinePkgDownload", remoteOfflineInfo.getName() + "-" + remoteOfflineInfo.getVersion());
    }

    @Override
    public void onOfflinePkgDownloadFailed(RemoteOfflineInfo remoteOfflineInfo) {
        OfflineLog.log(TAG, "onOfflinePkgDownloadFailed", remoteOfflineInfo.getName() + "-" + remoteOfflineInfo.getVersion());
    }

    @Override
    public void onOfflinePkgActive(List<LocalOfflineInfo> localOfflineInfoList) {
        // Logs one line per active package, so an empty list logs nothing.
        for (LocalOfflineInfo localInfo : localOfflineInfoList) {
            OfflineLog.log(TAG, "onOfflinePkgActive", localInfo.getName() + "-" + localInfo.getVersion());
        }
    }

    @Override
    public void onOfflinePatchResult(RemoteOfflineInfo remoteOfflineInfo, boolean success) {
        // Reads the patch guid from the remote info, so getPatch must be non-null whenever a patch
        // result is reported.
        OfflineLog.log(TAG, "onOfflinePatchResult", remoteOfflineInfo.getName() + "-patch:" + remoteOfflineInfo.getPatch().getGuid(), String.valueOf(success));
    }

    @Override
    public void onInterceptUri(Uri uri) {
        OfflineLog.log(TAG, "onInterceptUri", uri.toString());
    }

    @Override
    public void onOfflineResponse(Uri uri, RouterResponse response) {
        OfflineLog.log(TAG, "onOfflineResponse", uri.toString(), response.getDescription());
    }

    @Override
    public void onHitReactCache(Uri uri) {
        OfflineLog.log(TAG, "onHitReactCache", uri.toString());
    }

    @Override
    public void onNotHitReactCache(Uri uri) {
        OfflineLog.log(TAG, "onNotHitReactCache", uri.toString());
    }

    @Override
    public void onUriIgnored(Uri uri) {

    }

    @Override
    public void onInterceptRequestFailed(String uri, Throwable throwable) {
        // Uses the error log and passes the throwable along, unlike the other callbacks, which use
        // the plain log.
        OfflineLog.logError(TAG, throwable, "interceptRequest failed", uri);
    }

    @Override
    public void onPageStart(WebView webView, String url, OfflinePkg offlinePkg) {
        // A page with no matched package logs an empty name instead of failing.
        OfflineLog.log(TAG, "onPageStart", url, (offlinePkg != null ? offlinePkg.getInfo().getName() : ""));
    }

    @Override
    public void onPageFinish(WebView webView, String url, OfflinePkg offlinePkg) {
        OfflineLog.log(TAG, "onPageFinish", url, (offlinePkg != null ? offlinePkg.getInfo().getName() : ""));
        // After the page finishes, also logs the offline mode that the ModeManager holds for this
        // WebView.
        OfflineLog.log(TAG, "mode", String.valueOf(OfflineManager.getInstance().getModeManager().getMode(webView)));
    }

    @Override
    public void onPkgChanged(String url, OfflinePkg offlinePkg, int changeType) {
    }
}
