/*
 * Supplies the bike module's six per-environment gateway, TCP and logging defaults, each with TCP
 * port 8000. It identifies itself with the bike business type, so the shared manager can find,
 * update and reload it.
 */
package com.cytavel.gateway.enviroment.bike;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.EnvConfig;
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.h5.H5Environment;

public class BikeEnvironment extends AbstractBaseServerEnvironment {

    public BikeEnvironment(String envTag) {
        super("com.cytavel.bike", envTag, new H5Environment(envTag));
        // Registration comes after super() returns, so the manager sees the instance only once the
        // superclass has finished constructing it. The H5 environment is built from the same tag.
        UpdateGateWayEnvManager.getInstance().register(this);
    }

    @Override
    protected EnvConfig getDevDefaultConfig() {
        return EnvConfig.create("newdev-gw.vendor.example", "dev.tcp.vendor.example", 8000, "https://dev-ubt.vendor.example/yukon_logging");
    }

    @Override
    protected EnvConfig getFatDefaultConfig() {
        return EnvConfig.create("fat-gw.vendor.example", "fat.tcp.vendor.example", 8000, "https://fat-ubt.vendor.example/yukon_logging");
    }

    @Override
    protected EnvConfig getUatDefaultConfig() {
        return EnvConfig.create("uat-gw.vendor.example", "uat.tcp.vendor.example", 8000, "https://uat-ubt.vendor.example/yukon_logging");
    }

    @Override
    protected EnvConfig getVUatDefaultConfig() {
        // The vuat config reuses the uat logging URL.
        return EnvConfig.create("vuat-api.vendor.example", "vuat.tcp.vendor.example", 8000, "https://uat-ubt.vendor.example/yukon_logging");
    }

    @Override
    protected EnvConfig getPreDefaultConfig() {
        return EnvConfig.create("pre-gw.vendor.example", "pre-tcp.vendor.example", 8000, "https://pre-ubt.vendor.example/yukon_logging");
    }

    @Override
    protected EnvConfig getProDefaultConfig() {
        return EnvConfig.create("gw.vendor.example", "tcp.vendor.example", 8000, "https://ubt.vendor.example/yukon_logging");
    }

    @Override
    protected String getBusinessType() {
        // The manager compares this case-insensitively with the type passed to its update, find
        // and reload calls.
        return BizTypeEnum.BIKE.getBizType();
    }
}
