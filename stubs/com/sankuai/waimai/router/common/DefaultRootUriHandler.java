package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;

/** Stand-in (WMRouter): the default root: the annotation route tables. */
public class DefaultRootUriHandler extends RootUriHandler {
    private final UriAnnotationHandler annotationHandler = new UriAnnotationHandler();

    public DefaultRootUriHandler(Context context) {
        // Adds only the annotation handler; WMRouter's also adds page, regex and start handlers.
        addChildHandler(annotationHandler);
    }

    public UriAnnotationHandler getUriAnnotationHandler() {
        return annotationHandler;
    }
}
