/* Stand-in for the PDD Jinbao SDK, not served: init and opening a goods link in the PDD app
 * (pddopen scheme). A failure to open is logged through f_0, as the SDK does. */
package com.valdanor.duoduojinbao;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.valdanor.pinduoduo.secure.c.f_0;

public class JinbaoUtil {
    public interface IOnInitCallback {
        void onInitEnd(boolean success);
    }

    private static Application app;

    public static void a(Application application, IOnInitCallback callback) {
        app = application;
        if (callback != null) callback.onInitEnd(application != null);
    }

    public static void a(String url) {
        if (app == null || url == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("pddopen://?h5Url=" + Uri.encode(url)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        } catch (Exception e) {
            f_0.e("Jinbao", e.getClass().getSimpleName() + " pddopen " + Log.getStackTraceString(e));
        }
    }
}
