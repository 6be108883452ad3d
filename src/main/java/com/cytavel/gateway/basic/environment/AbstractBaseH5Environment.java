/*
 * Derives the H5 base, page, article and activity URLs once, in reloadServerInfo(), and afterwards
 * serves them from plain getters. The API and page URLs are built from getRoot() plus an
 * environment segment. The article and activity URLs are always built on the fixed default host
 * and get no environment segment. saveServerInfo() does nothing, so these URLs live only in memory
 * and are rebuilt on each reload.
 */
package com.cytavel.gateway.basic.environment;

import android.text.TextUtils;

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment;

/**
 * Builds the H5 page URLs from getRoot() and the environment tag (kept by the parent in authUrl) when
 * the parent constructor calls reloadServerInfo().
 */
public abstract class AbstractBaseH5Environment extends AbstractH5Environment {
    /**
     * These fields have no initializers, so values assigned while the superclass constructor runs
     * reloadServerInfo() are not reset when this class's own field initialization runs afterwards.
     */
    private String baseUrl;
    private String pagePrefix;
    private String articleUrl;
    private String activityUrl;

    public AbstractBaseH5Environment(String appPackage, String envTag) {
        super(appPackage, envTag);
    }

    public String getPagePrefix() {
        return pagePrefix;
    }

    @Override
    public abstract String getRoot();

    @Override
    public String buildRootUrl(String path) {
        // Plain concatenation: pagePrefix already ends in "#/", so a path such as "home" gives
        // ".../latest/index.html#/home", and a leading slash would be doubled.
        return getPagePrefix() + path;
    }

    @Override
    public String getApiUrl() {
        return baseUrl;
    }

    @Override
    public String getAuthUrl() {
        return articleUrl;
    }

    public String buildActivityUrl(String pageName) {
        // pageName is appended straight after the "?", so it lands in the query part of the URL.
        return activityUrl + pageName;
    }

    @Override
    public void saveServerInfo() {
        // Intentionally empty.
    }

    @Override
    public void reloadServerInfo() {
        String endpoint = getRoot();

        // A null or empty root falls back to the default host.
        if (TextUtils.isEmpty(endpoint)) {
            endpoint = "https://m.vendor.example/ev-h5/";
        }

        String environment;
        // A null tag throws NullPointerException here. "pro" and any unknown tag add no segment,
        // and "devTest" shares the "dev" segment.
        switch (authUrl) {
            case "pro":
                environment = "";
                break;
            case "dev":
            case "devTest":
                environment = "dev";
                break;
            case "uat":
                environment = "uat";
                break;
            case "pre":
                environment = "pre";
                break;
            case "fat":
                environment = "fat";
                break;
            case "vuat":
                environment = "vuat";
                break;
            default:
                environment = "";
                break;
        }

        if (!TextUtils.isEmpty(environment)) {
            endpoint += environment;
            endpoint += "/";
        }

        String flavor = "latest";
        if (!TextUtils.isEmpty(flavor)) {
            endpoint += "latest";
        }

        // Example with an empty root and tag "uat": endpoint becomes ".../ev-h5/uat/latest", so
        // baseUrl is ".../ev-h5/uat/latest/" and pagePrefix is
        // ".../ev-h5/uat/latest/index.html#/". Tag "pro" drops the "uat/" part.
        baseUrl = endpoint + "/";

        pagePrefix = endpoint + "/index.html#/";
        initArticleUrl();

        initActivityUrl();
    }

    private void initArticleUrl() {
        String endpoint = "https://m.vendor.example/ev-h5/";

        String flavor = "latest";
        if (!TextUtils.isEmpty(flavor)) {
            endpoint += "latest";
        }

        articleUrl = endpoint + "/article.html?";
    }

    private void initActivityUrl() {
        String endpoint = "https://m.vendor.example/ev-h5/";

        String flavor = "latest";
        if (!TextUtils.isEmpty(flavor)) {
            endpoint += "latest";
        }

        activityUrl = endpoint + "/activity/common.html#/activity/common?";
    }
}
