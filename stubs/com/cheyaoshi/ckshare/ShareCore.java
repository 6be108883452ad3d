package com.cheyaoshi.ckshare;

import android.content.Context;

import com.cheyaoshi.ckshare.intf.IShareCallback;

/**
 * Stands in for the share SDK (WeChat / QQ / Weibo sharing, not served). None of those apps can
 * be reached here, so each share reports failure (status 1) on its channel: 1 WeChat friend,
 * 2 WeChat moments, 3 QQ, 4 QQ zone, 5 Weibo. The content last handed to a channel is kept.
 */
public class ShareCore {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;

    private final Context context;
    private ShareInfo shareInfo;
    private IShareCallback callback;
    private String wxAppId;
    private String qqAppId;
    private String sinaAppId;
    private static ShareInfo lastShared;

    public ShareCore(Context context) {
        this.context = context;
    }

    public void setWxAppId(String id) {
        wxAppId = id;
    }

    public void setQqAppID(String id) {
        qqAppId = id;
    }

    public void setSinaAppId(String id) {
        sinaAppId = id;
    }

    public void setShareInfo(ShareInfo info) {
        shareInfo = info;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setiShareCallback(IShareCallback callback) {
        this.callback = callback;
    }

    public void wxShare(boolean timeline, int style) {
        report(timeline ? 2 : 1);
    }

    public void qqShare(boolean zone, int style) {
        report(zone ? 4 : 3);
    }

    public void sinaShare(int style) {
        report(5);
    }

    /** The content of the last share started (on any channel), or null. */
    public static ShareInfo lastShared() {
        return lastShared;
    }

    public void close() {
        callback = null;
    }

    private void report(int channel) {
        lastShared = shareInfo;
        if (callback != null) {
            callback.callback(channel, STATUS_FAIL);
        }
    }
}
