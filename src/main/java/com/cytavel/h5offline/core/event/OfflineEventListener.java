/*
 * Lists the callbacks that OfflineEventManager passes to listeners, from package download, patch
 * and activation through to each intercepted address and page start and finish. Several are
 * reached through manager methods with other names, such as onDiffResult for onOfflinePatchResult.
 */
package com.cytavel.h5offline.core.event;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflinePkg;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.RouterResponse;

import java.util.List;

/** What happens to offline packages and the pages they serve. */
public interface OfflineEventListener {
    /**
     * Reached through OfflineEventManager.onDownloadSuccess.
     */
    void onOfflinePkgDownload(RemoteOfflineInfo remoteOfflineInfo);

    void onOfflinePkgDownloadFailed(RemoteOfflineInfo remoteOfflineInfo);

    void onOfflinePkgActive(List<LocalOfflineInfo> localOfflineInfoList);

    void onOfflinePatchResult(RemoteOfflineInfo remoteOfflineInfo, boolean success);

    void onInterceptUri(Uri uri);

    void onOfflineResponse(Uri uri, RouterResponse response);

    void onHitReactCache(Uri uri);

    void onNotHitReactCache(Uri uri);

    void onUriIgnored(Uri uri);

    void onInterceptRequestFailed(String uri, Throwable throwable);

    void onPageStart(WebView webView, String url, OfflinePkg offlinePkg);

    void onPageFinish(WebView webView, String url, OfflinePkg offlinePkg);

    void onPkgChanged(String url, OfflinePkg offlinePkg, int changeType);
}
