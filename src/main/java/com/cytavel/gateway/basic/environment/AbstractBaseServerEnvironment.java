/*
 * Selects one of six per-environment EnvConfig defaults from the tag and turns it into the server
 * info, TCP server, tag and H5 root reported to the superclass. Subclasses supply the six configs
 * and a business type. Every lookup repeats the same switch, where "devTest" shares the dev config
 * and any unknown tag falls back to the production config. loadOrCreateServerInfo() must have set
 * serverInfo before getDefaultApiUrl() or getDefaultAuthUrl() is called, since both read it.
 * ensureServerInfo() hands off to the shared manager, which reloads every registered environment
 * whose business type matches this one.
 */
package com.cytavel.gateway.basic.environment;

import com.cytavel.android.component.envrionment.AbstractAppEnvironment;
import com.cytavel.android.component.envrionment.h5.AbstractH5Environment;
import com.cytavel.android.component.envrionment.storage.model.ServerInfo;

/**
 * 模块APP服务环境抽象类
 * 各个模块APP需要实现此服务环境时使用
 * 用于各个模块APP的默认服务环境参数实现
 */
public abstract class AbstractBaseServerEnvironment extends AbstractAppEnvironment {

    public AbstractBaseServerEnvironment(String moduleName, String envTag, AbstractH5Environment h5Environment) {
        super(moduleName, envTag, h5Environment);
    }

    public void ensureServerInfo() {
        // With the default empty business type the manager returns at once, so only subclasses
        // that override getBusinessType() take part.
        UpdateGateWayEnvManager.getInstance().reloadByBusinessType(getBusinessType());
    }

    public void loadOrCreateServerInfo() {
        // Replaces any held server info with a fresh default built from the tag; nothing is read
        // from storage here.
        serverInfo = createDefaultServerInfo();
    }

    @Override
    protected String getDefaultApiUrl() {
        return "https://" + serverInfo.getDefaultServerUrl() + "/api";
    }

    @Override
    protected String getDefaultAuthUrl() {
        return "https://" + serverInfo.getDefaultServerUrl() + "/auth";
    }

    public String getAppPackage() {
        return moduleName;
    }

    @Override
    public String getDefaultTcpServer() {
        EnvConfig envConfig;
        // Switching on a null tag throws NullPointerException, as do the three identical switches
        // below. A null config yields an empty string.
        switch (tag) {
            case "dev":
            case "devTest":
                envConfig = getDevDefaultConfig();
                break;
            case "fat":
                envConfig = getFatDefaultConfig();
                break;
            case "uat":
                envConfig = getUatDefaultConfig();
                break;
            case "vuat":
                envConfig = getVUatDefaultConfig();
                break;
            case "pre":
                envConfig = getPreDefaultConfig();
                break;
            case "pro":
                envConfig = getProDefaultConfig();
                break;
            default:
                envConfig = getProDefaultConfig();
                break;
        }
        return envConfig != null ? envConfig.getTcpServer() : "";
    }

    @Override
    public String getDefaultTag() {
        EnvConfig envConfig;
        switch (tag) {
            case "dev":
            case "devTest":
                envConfig = getDevDefaultConfig();
                break;
            case "fat":
                envConfig = getFatDefaultConfig();
                break;
            case "uat":
                envConfig = getUatDefaultConfig();
                break;
            case "vuat":
                envConfig = getVUatDefaultConfig();
                break;
            case "pre":
                envConfig = getPreDefaultConfig();
                break;
            case "pro":
                envConfig = getProDefaultConfig();
                break;
            default:
                envConfig = getProDefaultConfig();
                break;
        }
        // Returns the environment's tag, or an empty string for a null config.
        return envConfig != null ? tag : "";
    }

    @Override
    public String getDefaultH5Root() {
        EnvConfig envConfig;
        switch (tag) {
            case "dev":
            case "devTest":
                envConfig = getDevDefaultConfig();
                break;
            case "fat":
                envConfig = getFatDefaultConfig();
                break;
            case "uat":
                envConfig = getUatDefaultConfig();
                break;
            case "vuat":
                envConfig = getVUatDefaultConfig();
                break;
            case "pre":
                envConfig = getPreDefaultConfig();
                break;
            case "pro":
                envConfig = getProDefaultConfig();
                break;
            default:
                envConfig = getProDefaultConfig();
                break;
        }
        // Returns the H5 environment's root, or an empty string for a null config.
        return envConfig != null ? ((AbstractBaseH5Environment) getH5Environment()).getRoot() : "";
    }

    @Override
    protected ServerInfo createDefaultServerInfo() {
        // Builds a fresh ServerInfo keyed by module name and tag. When the chosen config is null,
        // none of the three setters below is called.
        ServerInfo serverInfo = new ServerInfo(moduleName, tag);
        EnvConfig envConfig;
        switch (tag) {
            case "dev":
            case "devTest":
                envConfig = getDevDefaultConfig();
                break;
            case "fat":
                envConfig = getFatDefaultConfig();
                break;
            case "uat":
                envConfig = getUatDefaultConfig();
                break;
            case "vuat":
                envConfig = getVUatDefaultConfig();
                break;
            case "pre":
                envConfig = getPreDefaultConfig();
                break;
            case "pro":
                envConfig = getProDefaultConfig();
                break;
            default:
                envConfig = getProDefaultConfig();
                break;
        }
        if (envConfig != null) {
            serverInfo.setDefaultServerUrl(envConfig.getServerUrl());
            serverInfo.setTcpServer(envConfig.getTcpServer());
            serverInfo.setTcpPort(envConfig.getTcpPort());
        }
        return serverInfo;
    }

    protected String getBusinessType() {
        // Empty by default, which makes every business-type lookup in the manager skip this
        // environment.
        return "";
    }

    /**
     * Each of the six hooks is called anew on every lookup. A null return makes the getters give
     * empty strings and leaves the ServerInfo unfilled.
     */
    protected abstract EnvConfig getDevDefaultConfig();

    protected abstract EnvConfig getVUatDefaultConfig();

    protected abstract EnvConfig getFatDefaultConfig();

    protected abstract EnvConfig getUatDefaultConfig();

    protected abstract EnvConfig getPreDefaultConfig();

    protected abstract EnvConfig getProDefaultConfig();
}
