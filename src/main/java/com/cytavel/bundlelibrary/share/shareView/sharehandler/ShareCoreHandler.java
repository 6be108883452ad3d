/*
 * Share handler that sends the current ShareInfo through ShareCore's wxShare, qqShare and
 * sinaShare calls, choosing the call from the share type. shareByType records the type as pending,
 * and the single callback set in the constructor consumes it. That callback treats status 0 as
 * success and either notifies the result listener or, when none is set, shows a toast for channels
 * other than 1 and 2. The share style defaults to 5; it can be changed with setShareStyle or
 * passed directly to shareByType.
 */
package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;
import android.widget.Toast;

import com.cheyaoshi.ckshare.ShareCore;
import com.cheyaoshi.ckshare.ShareInfo;
import com.cheyaoshi.ckshare.intf.IShareCallback;
import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.share.shareView.BaseShareItemHandler;

public class ShareCoreHandler extends BaseShareItemHandler {

    private ShareCore shareCore;
    private Context context;
    /**
     * Style that handle passes to ShareCore; it stays 5 unless setShareStyle changes it.
     */
    private int shareStyle = 5;
    /**
     * Type of the share in flight, or -1 when there is none. shareByType sets it and the ShareCore
     * callback clears it.
     */
    private int pendingShareType = -1;
    /**
     * One ShareInfo object shared by every handler built with the one-argument constructor.
     */
    private static final ShareInfo defaultShareInfo = new ShareInfo();

    public ShareCoreHandler(Context context) {
        this(context, defaultShareInfo);
    }

    public ShareCoreHandler(Context context, ShareInfo shareInfo) {
        this.context = context;
        shareCore = new ShareCore(context);
        shareCore.setWxAppId("YOUR_WX_APP_ID");
        shareCore.setQqAppID("YOUR_QQ_APP_ID");
        shareCore.setSinaAppId("YOUR_SINA_APP_ID");
        shareCore.setShareInfo(shareInfo);
        shareCore.setiShareCallback(new IShareCallback() {
            @Override
            public void callback(int share_channel, int share_status) {
                // Reading and resetting the pending type first means each shareByType call gets at
                // most one report, and callbacks with nothing pending are dropped.
                int shareType = pendingShareType;
                pendingShareType = -1;
                if (shareType == -1) {
                    return;
                }
                boolean success = share_status == 0;
                if (shareResultListener != null) {
                    shareResultListener.OnShareResult(shareType, success);
                } else {
                    // Without a listener, channels 1 and 2 show no toast, while any other channel
                    // shows the success or failure message.
                    if (share_channel != 1 && share_channel != 2) {
                        int msgRes;
                        if (success) {
                            msgRes = R.string.share_success;
                        } else {
                            msgRes = R.string.share_fail;
                        }
                        MidToast toast = MidToast.makeText(ShareCoreHandler.this.context,
                                context.getString(msgRes), Toast.LENGTH_SHORT);
                        if (toast != null) {
                            toast.show();
                        }
                    }
                }
            }
        });
    }

    public void setShareInfo(ShareInfo shareInfo) {
        shareCore.setShareInfo(shareInfo);
    }

    public void setShareStyle(int style) {
        shareStyle = style;
    }

    @Override
    public boolean canHandle(int shareType) {
        return shareType == 1
                || shareType == 2
                || shareType == 3
                || shareType == 4
                || shareType == 5
                || shareType == 6;
    }

    @Override
    public boolean handle(int shareType) {
        return shareByType(shareType, shareStyle);
    }

    public boolean shareByType(int shareType, int shareStyle) {
        // Set before the checks below, so a type whose check fails still stays pending for the
        // next callback.
        pendingShareType = shareType;
        if (shareCore == null || shareCore.getShareInfo() == null) {
            return false;
        }
        ShareInfo info = shareCore.getShareInfo();
        boolean isIntercept = true;
        switch (shareType) {
            case 1:
                // When both mini program fields are non-null, style 6 replaces the configured
                // style for type 1.
                if (info != null && info.getMiniProgramUserName() != null
                        && info.getMiniProgramPath() != null) {
                    shareCore.wxShare(false, 6);
                } else {
                    shareCore.wxShare(false, shareStyle);
                }
                break;
            case 2:
                shareCore.wxShare(true, shareStyle);
                break;
            case 3:
                shareCore.qqShare(false, shareStyle);
                break;
            case 4:
                shareCore.qqShare(true, shareStyle);
                break;
            case 5:
                shareCore.sinaShare(shareStyle);
                break;
            // Type 6 and any unknown type end here and return false without calling ShareCore.
            default:
                isIntercept = false;
                break;
        }
        return isIntercept;
    }

    public ShareCore getShareCore() {
        return shareCore;
    }

    @Override
    public void close() {
        shareCore.close();
    }
}
