/* Stand-in for the JD Kepler SDK, not served: init and the page service. A JD page opens
 * as a plain web view intent; status 3 when it opened, 4 when nothing could show it. */
package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static boolean inited;

    public static void asyncInitSdk(Application app, String appKey, String appSecret, String deviceId, AsyncInitListener listener) {
        inited = app != null && appKey != null && !appKey.isEmpty();
        if (listener == null) return;
        if (inited) listener.onSuccess(); else listener.onFailure("missing app key");
    }

    public static KeplerApiManager getWebViewService() { return new KeplerApiManager(); }

    public void openJDUrlPage(String url, KeplerAttachParameter parameter, Context context, OpenAppAction action, int timeout) {
        int status;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            status = 3;
        } catch (Exception e) {
            status = 4;
        }
        if (action != null) action.onStatus(status);
    }
}
