package com.cytavel.atlas.application.task;

import android.net.Uri;

import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;

/**
 * When the app is idle, asks the link service for the link this installation was shared with and
 * opens its page (a deferred deep link).
 */
public class DeepLinkTask extends Task {

    @Override
    public void run() {
        MobclickLink.getInstallParams(mContext, new UMLinkListener() {
            @Override
            public void onLink(String path, HashMap<String, String> query_params) {
            }

            @Override
            public void onInstall(HashMap<String, String> install_params, Uri uri) {
                if (uri != null) {
                    HelloRouter.open(mContext, uri.toString());
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
