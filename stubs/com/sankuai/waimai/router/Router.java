package com.sankuai.waimai.router;

import android.content.Context;

import com.sankuai.waimai.router.common.DefaultRootUriHandler;
import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/**
 * Stand-in for WMRouter's entry point (com.sankuai.waimai.router is not served): URI requests go
 * through the root handler (the generated route tables), services through ServiceLoader.
 */
public final class Router {
    private static RootUriHandler rootHandler;

    private Router() {
    }

    public static synchronized void init(RootUriHandler handler) {
        rootHandler = handler;
    }

    /** The root handler; a DefaultRootUriHandler is made on first use when none was given. */
    public static synchronized RootUriHandler getRootHandler(Context context) {
        if (rootHandler == null) rootHandler = new DefaultRootUriHandler(context);
        return rootHandler;
    }

    public static void startUri(UriRequest request) {
        getRootHandler(request.getContext()).startUri(request);
    }

    public static void startUri(Context context, String uri) {
        startUri(new UriRequest(context, uri));
    }

    public static <I, T extends I> T getService(Class<I> clazz, String key) {
        @SuppressWarnings("unchecked")
        T service = (T) ServiceLoader.load(clazz).get(key);
        return service;
    }

    public static <I, T extends I> List<T> getAllServices(Class<I> clazz) {
        @SuppressWarnings("unchecked")
        List<T> all = (List<T>) ServiceLoader.load(clazz).getAll();
        return all;
    }
}
