package com.cytavel.router.utils;

import android.app.Activity;
import android.content.Intent;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.concurrent.CountDownLatch;

/** Waits for a route request: starts its activity and tells, through get(), whether it opened. */
public class RouterFuture implements StartActivityAction, OnCompleteListener {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile boolean success;

    @Override
    public boolean startActivity(UriRequest request, Intent intent) {
        if (!(request.getContext() instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        request.getContext().startActivity(intent);
        return true;
    }

    @Override
    public void onSuccess(UriRequest request) {
        success = true;
        done.countDown();
    }

    @Override
    public void onError(UriRequest request, int resultCode) {
        success = false;
        done.countDown();
    }

    /** Blocks until the request finished; true when the page opened. */
    public boolean get() throws InterruptedException {
        done.await();
        return success;
    }
}
