/*
 * Static helpers that turn server paths into full H5 URLs, append query parameters to URLs and
 * clear WebView caches. The four resolve methods reach the app environment through
 * AppNewComponent, so that component must be set up before they are called. They differ only in
 * which builder of the H5 environment they call.
 */
package com.cytavel.atlas.environment;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.publicbundle.utils.FileUtils;

import java.io.File;

public class AppH5Helper {

    /**
     * App服务器URL解析
     *
     * @param url 服务端的接口地址
     * @return 组装后的URL地址
     */
    public static String resolveH5Url(String url) {
        return AppNewComponent.getInstance().getAppEnvironment().getH5Environment().buildRootUrl(url);
    }

    /**
     * App服务器URL路径解析
     *
     * @param path 服务端的接口地址
     * @return 组装后的URL地址
     */
    public static String resolveH5Path(String path) {
        // In AppH5Environment, buildPageUrl delegates to buildRootUrl, so for the same input this
        // gives the same result as resolveH5Url.
        return AppNewComponent.getInstance().getAppEnvironment().ensureServerInfo().buildPageUrl(path);
    }



    /**
     * App服务器路由URL解析
     *
     * @param route 服务端的接口地址
     * @return 组装后的URL地址
     */
    public static String resolveH5Route(String route) {
        return AppNewComponent.getInstance().getAppEnvironment().ensureServerInfo().buildApiUrl(route);
    }

    public static String resolveH5Alias(String route) {
        return AppNewComponent.getInstance().getAppEnvironment().ensureServerInfo().buildAuthUrl(route);
    }

    /**
     * 为URL添加来源标记
     *
     * @param baseUrl 地址
     * @param orign   来源标识
     * @return 添加过来源的地址
     */
    public static String appendAccessOrigin(String baseUrl, String orign) {
        // The key goes out spelled exactly as accessOrign.
        return appendQueryParams(baseUrl, "accessOrign", orign);
    }

    /**
     * 为URL添加参数
     *
     * @param url    原始地址
     * @param params 键值对，顺序为：key1,value1,key2,value2....
     * @return 添加参数后的地址
     */
    public static String appendQueryParams(String url, String... params) {
        // An empty or null url gives an empty string, even when params are given.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params == null) {
            return url;
        }

        // Checked before anything is built, so an odd count throws rather than dropping the last
        // key.
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
        }

        StringBuilder sb = new StringBuilder();
        // A "?" anywhere in the url counts. So "a?x=1" with ("k","v","m","n") gives
        // "a?x=1&k=v&m=n", while "a" with the same params gives "a?k=v&m=n". An empty params array
        // returns url unchanged.
        boolean hasQueryParams = url.contains("?");

        for (int i = 0, l = params.length; i < l; i += 2) {

            if (!hasQueryParams && i == 0) {
                sb.append("?").append(params[i]).append("=").append(params[i + 1]);
            } else {
                sb.append("&").append(params[i]).append("=").append(params[i + 1]);
            }
        }

        return url + sb.toString();
    }

    public static String stripLeadingChars(String page) {
        // Drops the first five characters; page must be at least five characters long, or
        // substring throws.
        return page.substring(5, page.length());
    }

    public static void clearWebViewCache(Context context) {
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Reached even if deleting the databases failed, because that exception is only printed.
        String cachePath = context.getCacheDir().getAbsolutePath();

        FileUtils.deleteFile(new File(cachePath + "/webviewCache"));
        FileUtils.deleteFileByPath(cachePath);
    }
}
