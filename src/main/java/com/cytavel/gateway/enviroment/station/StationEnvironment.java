/*
 * Supplies the station service's server defaults for each deployment stage to the shared base
 * environment. Every config here holds a full https URL already ending in /api, an empty string
 * and -1 in the middle slots, and a tracking logging URL. The constructor gives the base an
 * H5Environment built from the same tag, then registers the instance with UpdateGateWayEnvManager.
 */
package com.cytavel.gateway.enviroment.station;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.EnvConfig;
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.h5.H5Environment;

public class StationEnvironment  extends AbstractBaseServerEnvironment {

    /**
     * The tag goes both to the base class and to the H5Environment passed with it. Registration
     * happens only after the super call returns.
     */
    public StationEnvironment(String tag) {
        super("com.cytavel.station", tag, new H5Environment(tag));

        UpdateGateWayEnvManager.getInstance().register(this);
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.STATION.getBizType();
    }

    @Override
    protected EnvConfig getDevDefaultConfig() {
        return EnvConfig.create("https://dev-station-api.service.example/api", "",
                -1, "https://dev-tracking.service.example/logging");
    }


    @Override
    protected EnvConfig getFatDefaultConfig() {
        return EnvConfig.create("https://fat-station-api.service.example/api", "",
                -1, "https://fat-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getUatDefaultConfig() {
        return EnvConfig.create("https://uat-station-api.service.example/api", "",
                -1, "https://uat-tracking.service.example/logging");
    }

    /**
     * The vUAT stage reuses the UAT station and tracking URLs unchanged.
     */
    @Override
    protected EnvConfig getVUatDefaultConfig() {
        return EnvConfig.create("https://uat-station-api.service.example/api", "",
                -1, "https://uat-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getPreDefaultConfig() {
        return EnvConfig.create("https://pre-station-api.service.example/api", "",
                -1, "https://pre-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getProDefaultConfig() {
        return EnvConfig.create("https://station-api.service.example/api", "",
                -1, "https://tracking.service.example/logging");
    }


    /**
     * These configs already carry the https scheme, so unlike SwitchPowerAsyncEnvironment no
     * prefix is added either.
     */
    @Override
    protected String getDefaultApiUrl() {
        // The current server URL already ends with the "/api" path.
        return serverInfo.getDefaultServerUrl();
    }


    /**
     * Returns true only for the tags dev, devTest and fat. Tags such as uat, vuat, pre or pro give
     * false. A null tag also gives false, because each literal is the receiver of equals.
     */
    public boolean isDevEnvironment() {
        return "dev".equals(tag) || "devTest".equals(tag) || "fat".equals(tag);
    }
}
