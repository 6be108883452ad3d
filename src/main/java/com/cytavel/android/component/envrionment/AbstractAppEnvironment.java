/*
 * Holds one module's server settings (API and auth URLs, TCP server and port), identified by a
 * module name and a tag, and can hand H5 page URLs to an AbstractH5Environment. The constructor
 * loads these settings straight away. When EnvConfig.useDatabase is set, they come from the
 * database through SysDBAccessor, and subclass defaults are inserted if no row exists. Otherwise
 * they come directly from createDefaultServerInfo. Setters change only the in-memory ServerInfo:
 * nothing is stored until saveServerInfo, and reloadServerInfo discards unsaved changes. Save and
 * reload are both passed on to the H5 environment when one is present.
 */
package com.cytavel.android.component.envrionment;

import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.android.component.envrionment.config.EnvConfig;
import com.cytavel.android.component.envrionment.h5.AbstractH5Environment;
import com.cytavel.android.component.envrionment.storage.accessor.db.SysDBAccessor;
import com.cytavel.android.component.envrionment.storage.accessor.db.impl.SysDBAccessorImpl;
import com.cytavel.android.component.envrionment.storage.model.ServerInfo;

/**
 * 环境抽象类
 */
public abstract class AbstractAppEnvironment implements IEnvironment {
    protected String moduleName;
    /**
     * 环境的标志
     */
    protected String tag;
    /**
     * Non-null once the constructor finishes, because the constructor loads it; every getter and
     * setter below dereferences it without a check.
     */
    protected ServerInfo serverInfo;
    private SysDBAccessor dbAccessor;
    private AbstractH5Environment h5Environment;


    public AbstractAppEnvironment(String moduleName, String tag) {
        this(moduleName, tag, null);
    }

    public AbstractAppEnvironment(String moduleName, String tag, AbstractH5Environment h5) {
        this.moduleName = moduleName;
        this.tag = tag;
        this.h5Environment = h5;
        // Must be created before ensureServerInfo runs, because loading may query or save through
        // it.
        dbAccessor = new SysDBAccessorImpl();
        ensureServerInfo();
    }

    private void ensureServerInfo() {
        if (serverInfo == null) {
            reloadServerInfo();
        }
    }

    /**
     * 设置接口域名，参数为空时不做修改
     */
    public AbstractAppEnvironment setApiServerUrl(String host) {
        if (TextUtils.isEmpty(host)) {
            return this;
        }
        // Setters return this for chaining; for example, setApiServerUrl("").setTcpPort(8080)
        // keeps the current API URL and changes only the port.
        serverInfo.setApiServerUrl(host);
        return this;
    }

    /**
     * 设置授权域名，参数为空时不做修改
     */
    public AbstractAppEnvironment setAuthServerUrl(String host) {
        if (TextUtils.isEmpty(host)) {
            return this;
        }
        serverInfo.setAuthServerUrl(host);
        return this;
    }

    /**
     * 设置TCP服务器，参数为空时不做修改
     */
    public AbstractAppEnvironment setTcpServer(String s) {
        if (TextUtils.isEmpty(s)) {
            return this;
        }
        serverInfo.setTcpServer(s);
        return this;
    }

    /**
     * 设置TCP端口，输入为0时不做修改
     */
    public AbstractAppEnvironment setTcpPort(int port) {
        // Zero means "no change", so port 0 cannot be set here; 0 is also what the cursor loader
        // stores when the column is missing or NULL.
        if (port == 0) {
            return this;
        }
        serverInfo.setTcpPort(port);
        return this;
    }

    /**
     * 获取主域名，若serverInfo中为空，将会使用默认的
     */
    public String getApiServerUrl() {
        // A null or empty stored URL falls back to the subclass default; the setters never store
        // an empty value, but a loaded row or a default object can contain one.
        if (!TextUtils.isEmpty(serverInfo.getApiServerUrl())) {
            return serverInfo.getApiServerUrl();
        }
        return getDefaultApiUrl();
    }

    /**
     * 获取授权域名，若serverInfo中为空，将会使用默认的
     */
    public String getAuthServerUrl() {
        if (!TextUtils.isEmpty(serverInfo.getAuthServerUrl())) {
            return serverInfo.getAuthServerUrl();
        }
        return getDefaultAuthUrl();
    }


    public String getApiHost() {
        // Unlike getApiServerUrl, there is no fallback to the default: this returns null when no
        // API URL is stored, and Uri.getHost can also return null for a value without scheme and
        // host, such as "example.com/api".
        if (TextUtils.isEmpty(serverInfo.getApiServerUrl())) {
            return null;
        }
        Uri uri = Uri.parse(serverInfo.getApiServerUrl());
        return uri.getHost();
    }

    public String getTcpServer() {
        return serverInfo.getTcpServer();
    }

    public abstract String getDefaultTcpServer();

    public String getH5RootUrl(String root) {
        if (h5Environment != null) {
            return h5Environment.buildRootUrl(root);
        }
        // Without an H5 environment the URL builders return an empty string, not null.
        return "";
    }

    public String getH5ApiUrl(String root) {
        if (h5Environment != null) {
            return h5Environment.buildApiUrl(root);
        }
        return "";
    }

    public String getH5AuthUrl(String root) {
        if (h5Environment != null) {
            return h5Environment.buildAuthUrl(root);
        }
        return "";
    }

    public int getTcpPort() {
        return serverInfo.getTcpPort();
    }

    @Override
    public void saveServerInfo() {
        dbAccessor.saveServerInfo(serverInfo);
        if (h5Environment != null) {
            h5Environment.saveServerInfo();
        }
    }

    @Override
    public void reloadServerInfo() {
        // Replaces the in-memory settings with stored or default ones, so any setter changes not
        // yet saved are lost.
        serverInfo = loadOrCreateServerInfo();
        if (h5Environment != null) {
            h5Environment.reloadServerInfo();
        }
    }

    private ServerInfo loadOrCreateServerInfo() {
        // A missing row is filled with defaults and written back at once, so the next query for
        // the same module and tag finds it.
        if (EnvConfig.useDatabase) {
            ServerInfo info = dbAccessor.queryServerInfo(moduleName, tag);
            if (info == null) {
                info = createDefaultServerInfo();
                dbAccessor.saveServerInfo(info);
            }
            return info;
        }
        // Without the database, every reload returns fresh defaults, so setter changes last only
        // until the next reload.
        return createDefaultServerInfo();
    }

    protected abstract ServerInfo createDefaultServerInfo();

    public AbstractH5Environment getH5Environment() {
        return h5Environment;
    }

    public void clearAllServerInfo() {
        // Removes the rows of every module and tag, not only this one; the in-memory serverInfo
        // stays as it is.
        dbAccessor.deleteAllServerInfo();
    }

    public void deleteServerInfo() {
        // Removes this module's rows under every tag; in SysDBAccessorImpl this runs
        // asynchronously.
        dbAccessor.deleteServerInfo(moduleName);
    }


    protected abstract String getDefaultApiUrl();

    protected abstract String getDefaultAuthUrl();

    public abstract String getDefaultTag();

    public abstract String getDefaultH5Root();

    public String getTag() {
        return tag;
    }
}
