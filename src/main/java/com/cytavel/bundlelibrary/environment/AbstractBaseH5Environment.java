/*
 * Builds the H5 page URLs for one environment: reloadServerInfo() assembles a root from getRoot()
 * (or a built-in default base when that is empty), a tag-specific subdirectory and a fixed
 * "latest" segment, then stores the root and index forms. The article and activity URLs come from
 * the built-in base alone and ignore both getRoot() and the tag. The getters and build methods
 * only read these fields, so they return null, or strings starting with "null", until
 * reloadServerInfo() has run.
 */
package com.cytavel.bundlelibrary.environment;

import android.text.TextUtils;

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment;

/**
 * Derives every H5 URL from getRoot() and the tag held in authUrl; the constructor runs
 * reloadServerInfo(), which sets them.
 */
public abstract class AbstractBaseH5Environment extends AbstractH5Environment {

    private String rootUrl;
    private String indexUrl;
    private String articleUrl;
    private String activityUrl;

    public AbstractBaseH5Environment(String moduleName, String tag) {
        super(moduleName, tag);
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    @Override
    public String buildRootUrl(String uri) {
        // The uri lands after "index.html#/", so it is a hash route inside the index page, not a
        // path under the root directory.
        return getIndexUrl() + uri;
    }

    @Override
    public String getApiUrl() {
        return rootUrl;
    }

    @Override
    public String getAuthUrl() {
        return articleUrl;
    }


    /**
     * activityUrl ends in "?", so uri should be query parameters; before reloadServerInfo() the result
     * starts with "null".
     */
    public String buildActivityUrl(String uri) {
        return activityUrl + uri;
    }

    /**
     * Nothing is stored; every URL is recomputed by reloadServerInfo().
     */
    @Override
    public void saveServerInfo() {}

    @Override
    public void reloadServerInfo() {
        // getRoot() needs a trailing slash, since the tag segment is appended to it directly.
        String root = getRoot();
        if (TextUtils.isEmpty(root)) {
            root = "https://m.vendor.example/ebike-h5/";
        }
        String sub = "";
        // authUrl must be non-null here, as a switch on a null String throws NullPointerException.
        // For example, an empty root and tag "fat" give rootUrl of the default base plus
        // "fat/latest/". "pro" or any unlisted tag adds no tag segment.
        switch (authUrl) {
            case "dev":
            case "devTest":
                sub = "dev";
                break;
            case "fat":
                sub = "fat";
                break;
            case "uat":
                sub = "uat";
                break;
            case "vuat":
                sub = "vuat";
                break;
            case "pre":
                sub = "pre";
                break;
            case "pro":
            default:
        }
        if (!TextUtils.isEmpty(sub)) {
            root += sub;
            root += "/";
        }
        String ebikeH5BranchName = "latest";
        if (!TextUtils.isEmpty(ebikeH5BranchName)) {
            root += ebikeH5BranchName;
        }
        this.rootUrl = root + "/";
        this.indexUrl = root + "/index.html#/";
        initArticleUrl();
        initActivityUrl();
    }

    private void initArticleUrl() {
        String root = "https://m.vendor.example/ebike-h5/";
        String ebikeH5BranchName = "latest";
        if (!TextUtils.isEmpty(ebikeH5BranchName)) {
            root += ebikeH5BranchName;
        }
        root += "/article.html?";
        articleUrl = root;
    }

    private void initActivityUrl() {
        String root = "https://m.vendor.example/ebike-h5/";
        String ebikeH5BranchName = "latest";
        if (!TextUtils.isEmpty(ebikeH5BranchName)) {
            root += ebikeH5BranchName;
        }
        root += "/activity/common.html#/activity/common?";
        activityUrl = root;
    }
}
