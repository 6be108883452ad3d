/*
 * Builds H5 page URLs by appending a caller-supplied path to a root, API or auth base that the
 * subclass provides; AbstractAppEnvironment passes its H5 URL requests and its save and reload
 * calls here.
 */
package com.cytavel.android.component.envrionment.h5;

import com.cytavel.android.component.envrionment.IEnvironment;

/**
 * app 内部H5的抽象
 * 包含两个路径，一个是授权服务的路径，另外是业务的路径。
 */
public abstract class AbstractH5Environment implements IEnvironment {
    protected String apiUrl;
    protected String authUrl;

    public AbstractH5Environment(String apiRoot, String authRoot) {
        this.apiUrl = apiRoot;
        this.authUrl = authRoot;
        // Runs after both fields are assigned, so a subclass reload can already read apiUrl and
        // authUrl.
        reloadServerInfo();
    }

    public String buildRootUrl(String root) {
        return getRoot() + root;
    }

    /**
     *
     * @return h5 的根路径
     */
    protected abstract String getRoot();

    public String buildApiUrl(String api) {
        return getApiUrl() + api;
    }

    public String buildAuthUrl(String auth) {
        return getAuthUrl() + auth;
    }

    /**
     * @return 业务路径的根地址
     */
    public abstract String getApiUrl();

    /**
     * @return 授权服务路径的根地址
     */
    public abstract String getAuthUrl();
}
