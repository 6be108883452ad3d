// Stand-in for the UMeng link SDK (com.umeng.umsdk:link is not served): receives a share link's
// path and parameters, or the parameters a fresh install was started with.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> query_params);

    void onInstall(HashMap<String, String> install_params, Uri uri);

    void onError(String error);
}
