/*
 * Supplies the moments module's endpoint defaults to the shared base environment. Each
 * get...DefaultConfig override passes a full https API URL, an empty relay host, port -1 and a
 * logging URL. getDefaultTcpServer maps the tag to a full API URL, getDefaultApiUrl reuses that
 * mapping, and createDefaultServerInfo puts a URL chosen by the same tag into a new ServerInfo.
 * The auth URL, H5 root and default tag are returned as empty strings, and the constructor
 * registers each instance with the UpdateGateWayEnvManager singleton once the superclass is built.
 */
package com.cytavel.gateway.enviroment.moments;

import com.cytavel.android.component.envrionment.storage.model.ServerInfo;
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.EnvConfig;
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.h5.H5Environment;

public class MomentsEnvironment extends AbstractBaseServerEnvironment {

    public MomentsEnvironment(String tag) {
        // The H5Environment receives the same tag as this environment, so the two resolve the same
        // stage.
        super("com.cytavel.moments", tag, new H5Environment(tag));
        UpdateGateWayEnvManager.getInstance().register(this);
    }

    @Override
    protected EnvConfig getDevDefaultConfig() {
        // Unlike the marketing settings, the first argument is a complete URL with scheme and /api
        // path, and the relay host and port are left as an empty string and -1.
        return EnvConfig.create("https://newdev-mapi.gateway.example/api", "", -1,"https://dev-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getFatDefaultConfig() {
        return EnvConfig.create("https://fat-mapi.gateway.example/api", "", -1, "https://fat-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getUatDefaultConfig() {
        return EnvConfig.create("https://uat-mapi.gateway.example/api", "",
                                  -1, "https://uat-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getVUatDefaultConfig() {
        return EnvConfig.create("http://devhost.testbed.example:8088/api", "", -1, "https://uat-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getPreDefaultConfig() {
        return EnvConfig.create("https://pre-mapi.gateway.example/api", "",
                                  -1, "https://pre-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getProDefaultConfig() {
        return EnvConfig.create("https://mapi.gateway.example/api", "",
                                  -1, "https://ubt.gateway.example/yukon_logging");
    }

    /**
     * The auth URL is empty for this module, and getAuthServerUrl below also returns an empty
     * string whatever the tag.
     */
    @Override
    protected String getDefaultAuthUrl() {
        return "";
    }

    @Override
    protected String getDefaultApiUrl() {
        return getDefaultTcpServer();
    }

    @Override
    public String getAuthServerUrl() {
        return "";
    }

    @Override
    public String getDefaultTcpServer() {
        // Switching on a String calls tag.hashCode(), so a null tag throws NullPointerException.
        // An unrecognised tag such as "test" falls through to default and gets the production URL.
        // The uat and vuat tags share one URL.
        switch (tag) {
            case "dev":
                return "https://newdev-mapi.gateway.example/api";
            case "devTest":
                return "https://newdev-mapi.gateway.example/api";
            case "fat":
                return "https://fat-mapi.gateway.example/api";
            case "uat":
            case "vuat":
                return "https://uat-mapi.gateway.example/api";
            case "pre":
                return "https://pre-mapi.gateway.example/api";
            case "pro":
            default:
                return "https://mapi.gateway.example/api";
        }
    }

    @Override
    public String getDefaultH5Root() {
        return "";
    }

    @Override
    protected ServerInfo createDefaultServerInfo() {
        // Built from the base class's moduleName and tag fields. The switch below has the same
        // non-null tag precondition and the same fall-back to the production URL for unknown tags
        // as getDefaultTcpServer.
        ServerInfo serverInfo = new ServerInfo(moduleName, tag);
        switch (tag) {
            case "dev":
                serverInfo.setDefaultServerUrl("https://newdev-mapi.gateway.example/api");
                break;
            case "devTest":
                serverInfo.setDefaultServerUrl("https://newdev-mapi.gateway.example/api");
                break;
            case "fat":
                serverInfo.setDefaultServerUrl("https://fat-mapi.gateway.example/api");
                break;
            case "uat":
                serverInfo.setDefaultServerUrl("https://uat-mapi.gateway.example/api");
                break;
            case "pre":
                serverInfo.setDefaultServerUrl("https://pre-mapi.gateway.example/api");
                break;
            case "pro":
            default:
                serverInfo.setDefaultServerUrl("https://mapi.gateway.example/api");
                break;
        }
        return serverInfo;
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.MOMENTS.getBizType();
    }

    @Override
    public String getDefaultTag() {
        return "";
    }
}
