/*
 * Router interceptor that stops a request whose URI asks for a newer app version. intercept
 * compares the minVersion query parameter with the installed version name. When the app is older,
 * it opens SchemeVersionControlActivity and fails the request; otherwise it lets the request
 * continue.
 */
package com.cytavel.atlas.business.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriInterceptor;
import com.cytavel.router.HelloUriRequest;

/**
 * @Description Scheme 版本控制，拦截器
 */
public class SchemeVersionInterceptor extends HelloUriInterceptor {

    @Override
    protected void intercept(HelloUriRequest helloUriRequest, HelloUriCallback helloUriCallback) {
        if (isVersionTooOld(helloUriRequest.getContext(), helloUriRequest.getUri())) {
            Intent intent = new Intent(helloUriRequest.getContext(), SchemeVersionControlActivity.class);
            helloUriRequest.getContext().startActivity(intent);

            // Ends the request with -999 after opening the version page. onSuccess is called
            // only when the check passes.
            helloUriCallback.onFailure(-999);
        } else {
            helloUriCallback.onSuccess();
        }
    }

    /**
     * 版本控制
     */
    private boolean isVersionTooOld(Context context, Uri uri) {
        // Only an exact -1 from compareVersion counts as too old. A null URI, or an absent or
        // empty minVersion, always passes.
        boolean isVersionTooOld = false;
        if (uri != null) {
            String minVersion = uri.getQueryParameter("minVersion");
            String appVersion = AppUtils.getVersionName(context);
            if (EmptyUtils.isStringNotEmpty(minVersion) && AppUtils.compareVersion(appVersion, minVersion) == -1) {
                isVersionTooOld = true;
            }
        }
        return isVersionTooOld;
    }
}
