/*
 * Extends the web fragment for pages entered from an outside scheme. The top bar gets a visible
 * close button, and back steps through web history or otherwise finishes the host. The starting
 * url and the urls passed to onLoadingUrl are each reported as a tracking event.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;
import android.view.View;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.utils.EmptyUtils;

import java.util.HashMap;

/**
 * 第三方schame跳入的webview容器
 */
public class WebThridHttpFragment extends WebFragment {

    @Override
    protected void init(View view) {
        super.init(view);
        topBar.setLeftCloseVisible(true);
        topBar.setOnLeftCloseClickListener(new TopBar.OnLeftCloseClickListener() {
            @Override
            public void onCloseClick() {
                finishActivity();
            }
        });
        // Replaces the listener set by the parent's init, because the parent's back method is
        // private and could show the exit dialog instead.
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                onLeftClick();
            }
        });

        Bundle bundle = getArguments();
        if(bundle != null){
            trackingWebUrlLogEvent(bundle.getString("url"));
        }
    }

    /**
     * 第三方入口web容器的埋点
     */
    private void trackingWebUrlLogEvent(String url) {
        // Empty urls are not reported.
        if (EmptyUtils.isStringNotEmpty(url)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("url", url);
            UbtUtil.addPlatformCustomEvent("appWebTracking", params);
        }
    }

    @Override
    public void onPerformLeftClick() {
        onLeftClick();
    }

    @Override
    public boolean handleOnBack() {
        return onLeftClick();
    }

    /**
     * Unlike the parent, there is no exit dialog: without web history it finishes a
     * WebThirdHttpActivity host and returns false.
     */
    protected boolean onLeftClick() {
        //如果可以webview存在返回历史记录，先返回网页的历史界面
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (getActivity() instanceof WebThirdHttpActivity) {
            getActivity().finish();
        }
        return false;
    }

    private void finishActivity() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void setNavBarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onLoadingUrl(String url) {
        trackingWebUrlLogEvent(url);
    }

    @Override
    public boolean onBackPressedHandle() {
        return consumeBackPress();
    }

    /**
     * Returns true both when stepping back and after finishing a WebThirdHttpActivity host, so
     * that activity does not run its own back handling on top.
     */
    private boolean consumeBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (getActivity() instanceof WebThirdHttpActivity) {
            getActivity().finish();
            return true;
        }
        return false;
    }

}
