/*
 * Supplies the user platform module's default endpoint settings to the shared base environment.
 * For each stage, an EnvConfig is built from an API host, a relay host, port 8000 and a logging
 * URL. The fat, uat and pre stages use a separate API domain from dev, vuat and pro. The
 * constructor registers the instance with the UpdateGateWayEnvManager singleton. Callers also get
 * a typed H5 accessor and a flag that rejects custom servers.
 */
package com.cytavel.gateway.enviroment.platform;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.EnvConfig;
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.h5.H5Environment;

public class UserPlatEnvironment extends AbstractBaseServerEnvironment {

    public UserPlatEnvironment(String tag) {
        // The module name passed here is fixed and does not depend on the tag.
        super("com.cytavel.userform", tag, new H5Environment(tag));
        UpdateGateWayEnvManager.getInstance().register(this);
    }

    @Override
    protected EnvConfig getDevDefaultConfig() {
        return EnvConfig.create("newdev-api.gateway.example", "devhost.testbed.example", 8000,
                                  "https://dev-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getFatDefaultConfig() {
        return EnvConfig.create("fat-api.gateway-cn.example", "fat.tcp.relay.example", 8000,
                                  "https://fat-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getUatDefaultConfig() {
        return EnvConfig.create("uat-api.gateway-cn.example", "uat.tcp.relay.example", 8000,
                                  "https://uat-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getVUatDefaultConfig() {
        // The vuat stage reuses the uat logging URL.
        return EnvConfig.create("vuat-api.gateway.example", "vuat.tcp.relay.example", 8000,
                                  "https://uat-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getPreDefaultConfig() {
        return EnvConfig.create("pre-api.gateway-cn.example", "pre-tcp.gateway.example", 8000,
                                  "https://pre-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getProDefaultConfig() {
        return EnvConfig.create("api.gateway.example", "tcp.relay.example", 8000,
                                  "https://ubt.gateway.example/yukon_logging");
    }

    public H5Environment getH5Environment2() {
        // The constructor gives the superclass an H5Environment, which this cast relies on. If
        // getH5Environment returned any other type, the cast would throw ClassCastException.
        return (H5Environment) getH5Environment();
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.PLATFORM.getBizType();
    }

    public boolean isCustomServerAllowed() {
        // Returns false for every tag, so no stage of this module reports custom servers as
        // allowed.
        return false;
    }
}
