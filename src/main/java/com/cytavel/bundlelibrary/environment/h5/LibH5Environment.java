/*
 * Deprecated singleton that computes the same H5 URL set as the base H5 environment, but driven by
 * an environment name set through setEnvName() instead of a tag and a configurable root. Setting
 * the name immediately recomputes every URL; before that, all URL fields are null and the build
 * methods return strings beginning with "null". The article and activity URLs do not depend on the
 * name.
 */
package com.cytavel.bundlelibrary.environment.h5;

import android.text.TextUtils;

import com.cytavel.android.component.envrionment.IEnvironment;

@Deprecated
public class LibH5Environment implements IEnvironment {

    private static final String TAG = "LibH5Environment";

    private static LibH5Environment instance;

    public static LibH5Environment getInstance() {
        if (instance == null) {
            instance = new LibH5Environment();
        }
        return instance;
    }

    private LibH5Environment() {

    }

    private String envName;
    private String indexUrl;
    private String rootUrl;
    private String articleUrl;
    private String activityUrl;

    public void setEnvName(String envName) {
        this.envName = envName;
        // Recomputes the URLs at once, so callers read fresh values right after setting the name.
        reloadServerInfo();
    }


    public String buildIndexUrl(String uri) {
        return getIndexUrl() + uri;
    }

    /**
     * activityUrl ends in "?", so uri is expected to be query parameters.
     */
    public String buildActivityUrl(String uri) {
        return getActivityUrl() + uri;
    }

    /**
     * Unlike the base H5 environment, this appends uri to the root directory, not to the index
     * route.
     */
    public String buildRootUrl(String uri) {
        return getRootUrl() + uri;
    }

    public String buildArticleUrl(String uri) {
        return getArticleUrl() + uri;
    }

    /**
     * 获取根目录
     */
    public String getRootUrl() {
        return rootUrl;
    }

    /**
     * 获取首页地址，index.html文件的地址
     */
    private String getIndexUrl() {
        return indexUrl;
    }

    private String getActivityUrl() {
        return activityUrl;
    }

    /**
     * 获取文章页的请求地址
     */
    public String getArticleUrl() {
        return articleUrl;
    }

    /**
     * Nothing is stored; the URLs are recomputed from envName.
     */
    @Override
    public void saveServerInfo() {

    }

    @Override
    public void reloadServerInfo() {
        String root = "https://m.vendor.example/ebike-h5/";
        String sub = null;
        // envName must be non-null, as a switch on a null String throws NullPointerException.
        // Unlisted names leave sub null and "pro" sets it empty, so both produce no tag segment.
        // For example, "uat" gives rootUrl of the fixed base plus "uat/latest/" and indexUrl of
        // the base plus "uat/latest/index.html#/".
        switch (envName) {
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
            case "pro":
                sub = "";
                break;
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
        String articleUrl = "https://m.vendor.example/ebike-h5/";
        String ebikeH5BranchName = "latest";
        if (!TextUtils.isEmpty(ebikeH5BranchName)) {
            articleUrl += ebikeH5BranchName;
        }
        articleUrl += "/article.html?";
        this.articleUrl = articleUrl;
    }

    private void initActivityUrl() {
        String activityUrl = "https://m.vendor.example/ebike-h5/";
        String ebikeH5BranchName = "latest";
        if (!TextUtils.isEmpty(ebikeH5BranchName)) {
            activityUrl += ebikeH5BranchName;
        }
        activityUrl += "/activity/common.html#/activity/common?";
        this.activityUrl = activityUrl;
    }
}
