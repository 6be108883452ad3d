package com.sankuai.waimai.router.common;

import android.net.Uri;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (WMRouter): the routes of the generated UriAnnotationInit tables. A route is a
 * scheme://host + path; a route registered with empty scheme and host is the app's own route and
 * matches that path under any app scheme/host (or none), but never an http(s) URL.
 */
public class UriAnnotationHandler extends UriHandler {
    private final Map<String, UriHandler> routes = new LinkedHashMap<>();
    private boolean loaded;

    /** handler: an activity class or class name, or a UriHandler. */
    public void register(String scheme, String host, String path, Object handler, boolean exported,
                         UriInterceptor... interceptors) {
        UriHandler h;
        if (handler instanceof UriHandler) h = (UriHandler) handler;
        else if (handler instanceof String || handler instanceof Class) h = new ActivityClassHandler(handler);
        else throw new IllegalArgumentException("unsupported route handler " + handler);
        if (interceptors != null && interceptors.length > 0) {
            UriHandler inner = h;
            h = new UriHandler() {
                @Override
                protected boolean shouldHandle(UriRequest request) { return true; }

                @Override
                protected void handleInternal(UriRequest request, UriCallback callback) { inner.handle(request, callback); }
            }.addInterceptors(interceptors);
        }
        // The exported flag is ignored here; WMRouter blocks a non-exported route for requests
        // that come from outside the app.
        routes.put(key(scheme, host, normalize(path)), h);
    }

    private static String key(String scheme, String host, String path) {
        return (scheme == null ? "" : scheme) + "://" + (host == null ? "" : host) + path;
    }

    private static String normalize(String path) {
        if (path == null) return "/";
        return path.startsWith("/") ? path : "/" + path;
    }

    private synchronized void lazyLoad() {
        if (loaded) return;
        loaded = true;
        List<IUriAnnotationInit> tables = ServiceLoader.load(IUriAnnotationInit.class).getAll();
        for (IUriAnnotationInit table : tables) table.init(this);
    }

    UriHandler find(Uri uri) {
        lazyLoad();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        String host = uri.getAuthority() == null ? "" : uri.getAuthority();
        String path = normalize(uri.getPath());
        UriHandler h = routes.get(key(scheme, host, path));
        // Empty scheme and host routes match any non-http(s) scheme here, while WMRouter fills
        // them in with the default scheme and host given to its constructor.
        if (h == null && !"http".equals(scheme) && !"https".equals(scheme)) h = routes.get(key("", "", path));
        return h;
    }

    public boolean hasRoute(String path) {
        return find(Uri.parse(normalize(path))) != null;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return find(request.getUri()) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        UriHandler h = find(request.getUri());
        if (h == null) callback.onComplete(UriResult.CODE_NOT_FOUND);
        else h.handle(request, callback);
    }
}
