/*
 * A SecurityException also ends as 404 here, unlike WMRouter, whose default activity launcher
 * reports it as 403 (CODE_FORBIDDEN).
 */
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/** Stand-in (WMRouter): opens an activity given by class or class name, with the request's extras. */
public class ActivityClassHandler extends UriHandler {
    private final Object target;

    public ActivityClassHandler(Object target) {
        this.target = target;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Context context = request.getContext();
        Intent intent = target instanceof Class ? new Intent(context, (Class<?>) target)
                : new Intent().setClassName(context, (String) target);
        intent.setData(request.getUri());
        intent.putExtras(request.getExtras());
        if (request.getIntentFlags() != null) intent.setFlags(request.getIntentFlags());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartActivityAction action = request.getStartActivityAction();
        try {
            if (action != null && action.startActivity(request, intent)) {
                callback.onComplete(UriResult.CODE_SUCCESS);
                return;
            }
            Integer requestCode = request.getRequestCode();
            if (requestCode != null && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            callback.onComplete(UriResult.CODE_SUCCESS);
        } catch (ActivityNotFoundException | SecurityException e) {
            callback.onComplete(UriResult.CODE_NOT_FOUND);
        }
    }

    @Override
    public String toString() {
        return "ActivityClassHandler(" + target + ")";
    }
}
