/*
 * Supplies the async switch-power service's defaults for each stage to the shared base
 * environment. Each config holds a bare host with no scheme, a socket host with port 8000, and a
 * tracking URL. getDefaultApiUrl turns the server host into a full https URL with the
 * /switchpower/async path. The constructor registers each instance with UpdateGateWayEnvManager
 * after the base is built.
 */
package com.cytavel.gateway.enviroment.switchpowerasync;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.EnvConfig;
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.h5.H5Environment;

public class SwitchPowerAsyncEnvironment extends AbstractBaseServerEnvironment {

    public SwitchPowerAsyncEnvironment(String tag) {
        super("com.cytavel.switchpowerasync", tag, new H5Environment(tag));

        UpdateGateWayEnvManager.getInstance().register(this);
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.SWITCHPOWERASYNC.getBizType();
    }

    @Override
    protected String getDefaultApiUrl() {
        return "https://" + serverInfo.getDefaultServerUrl() + "/switchpower/async";
    }


    @Override
    protected EnvConfig getDevDefaultConfig() {
        return EnvConfig.create(
                "dev-power-api.service.example",
                "dev.socket.example",
                8000,
                "https://dev-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getFatDefaultConfig() {
        return EnvConfig.create(
                "fat-power-api.service.example",
                "fat.socket.example",
                8000,
                "https://fat-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getUatDefaultConfig() {
        return EnvConfig.create(
                "uat-power-api.service.example",
                "uat.socket.example",
                8000,
                "https://uat-tracking.service.example/logging");
    }

    /**
     * vUAT shares the UAT API host and tracking URL but has its own socket host.
     */
    @Override
    protected EnvConfig getVUatDefaultConfig() {
        return EnvConfig.create(
                "uat-power-api.service.example",
                "vuat.socket.example",
                8000,
                "https://uat-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getPreDefaultConfig() {
        return EnvConfig.create(
                "pre-power-api.service.example",
                "pre.socket.example",
                8000,
                "https://pre-tracking.service.example/logging");
    }

    /**
     * Production drops the stage prefix from every host, and the port stays 8000 in all six
     * stages.
     */
    @Override
    protected EnvConfig getProDefaultConfig() {
        return EnvConfig.create(
                "power-api.service.example",
                "socket.example",
                8000,
                "https://tracking.service.example/logging");
    }
}
