/*
 * Picks one of five subclass-supplied EnvConfig sets from the environment tag and uses it to
 * answer the defaults asked for by AbstractAppEnvironment: TCP server, H5 root and a fresh
 * ServerInfo. Each lookup repeats the same switch: "dev" and "devTest" share the dev config, and
 * "pro" plus any unlisted tag fall back to the pro config. Default API and auth URLs are formed
 * from the server URL held in serverInfo. Resetting goes through UpdateEnvironmentManager, which
 * only reaches environments registered there whose getBusinessType() is overridden to a non-empty
 * value.
 */
package com.cytavel.bundlelibrary.environment;

import com.cytavel.android.component.envrionment.AbstractAppEnvironment;
import com.cytavel.android.component.envrionment.h5.AbstractH5Environment;
import com.cytavel.android.component.envrionment.storage.model.ServerInfo;

public abstract class AbstractBaseServerEnvironment extends AbstractAppEnvironment {

    public AbstractBaseServerEnvironment(
            String moduleName, String tag, AbstractH5Environment h5Environment) {
        super(moduleName, tag, h5Environment);
    }

    public void reloadEnvironment() {
        // With the default empty business type the manager returns at once, so nothing is reset.
        UpdateEnvironmentManager.getInstance().resetByBusinessType(getBusinessType());
    }

    public void resetServerInfo() {
        // Replaces the in-memory info with the tag's defaults; the manager calls
        // deleteServerInfo() right after this.
        this.serverInfo = createDefaultServerInfo();
    }

    @Override
    protected String getDefaultApiUrl() {
        return "https://" + serverInfo.getDefaultServerUrl() + "/api";
    }

    @Override
    protected String getDefaultAuthUrl() {
        return "https://" + serverInfo.getDefaultServerUrl() + "/auth";
    }

    public String getServerName() {
        return moduleName;
    }

    @Override
    public String getDefaultTcpServer() {
        EnvConfig e = null;
        // tag must be non-null; a switch on a null String throws NullPointerException.
        switch (tag) {
            case "pro":
                e = getProDefaultConfig();
                break;
            case "uat":
                e = getUatDefaultConfig();
                break;
            case "vuat":
                e = getVUatDefaultConfig();
                break;
            case "fat":
                e = getFatDefaultConfig();
                break;
            case "dev":
            case "devTest":
                e = getDevDefaultConfig();
                break;
            default:
                e = getProDefaultConfig();
                break;
        }
        // A subclass returning null from its config getter yields an empty string instead of null.
        return e != null ? e.getTcpServer() : "";
    }

    @Override
    public String getDefaultTag() {
        EnvConfig e = null;
        switch (tag) {
            case "pro":
                e = getProDefaultConfig();
                break;
            case "uat":
                e = getUatDefaultConfig();
                break;
            case "vuat":
                e = getVUatDefaultConfig();
                break;
            case "fat":
                e = getFatDefaultConfig();
                break;
            case "dev":
            case "devTest":
                e = getDevDefaultConfig();
                break;
            default:
                e = getProDefaultConfig();
                break;
        }
        return e != null ? e.getTcpServer() : "";
    }

    @Override
    public String getDefaultH5Root() {
        EnvConfig e = null;
        switch (tag) {
            case "pro":
                e = getProDefaultConfig();
                break;
            case "uat":
                e = getUatDefaultConfig();
                break;
            case "vuat":
                e = getVUatDefaultConfig();
                break;
            case "fat":
                e = getFatDefaultConfig();
                break;
            case "dev":
            case "devTest":
                e = getDevDefaultConfig();
                break;
            default:
                e = getProDefaultConfig();
                break;
        }
        return e != null ? e.getH5Root() : "";
    }

    @Override
    protected ServerInfo createDefaultServerInfo() {
        ServerInfo info = new ServerInfo(moduleName, tag);
        EnvConfig e = null;
        switch (tag) {
            case "pro":
                e = getProDefaultConfig();
                break;
            case "uat":
                e = getUatDefaultConfig();
                break;
            case "vuat":
                e = getVUatDefaultConfig();
                break;
            case "fat":
                e = getFatDefaultConfig();
                break;
            case "dev":
            case "devTest":
                e = getDevDefaultConfig();
                break;
            default:
                e = getProDefaultConfig();
                break;
        }

        // Without a config the ServerInfo carries only the module name and tag.
        if (e != null) {
            info.setDefaultServerUrl(e.getServerUrl());
            info.setTcpServer(e.getTcpServer());
            info.setTcpPort(e.getTcpPort());
        }
        return info;
    }

    /**
     * Subclasses override this to be found by UpdateEnvironmentManager; the empty default never
     * matches there, because empty types are rejected before matching.
     */
    protected String getBusinessType() {
        return "";
    }


    protected abstract EnvConfig getProDefaultConfig();

    protected abstract EnvConfig getUatDefaultConfig();

    protected abstract EnvConfig getVUatDefaultConfig();

    protected abstract EnvConfig getFatDefaultConfig();

    protected abstract EnvConfig getDevDefaultConfig();
}
