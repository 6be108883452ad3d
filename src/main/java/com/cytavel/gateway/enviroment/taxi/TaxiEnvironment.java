/*
 * Supplies the ride service's server defaults for each stage to the shared base environment. It
 * passes a TaxiH5Environment to the base rather than the generic H5Environment. Each config holds
 * a scheme-qualified host with no path, an empty string, -1 and a tracking URL, and
 * getDefaultApiUrl adds the /api path on top. The constructor registers each instance with
 * UpdateGateWayEnvManager.
 */
package com.cytavel.gateway.enviroment.taxi;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.EnvConfig;
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class TaxiEnvironment extends AbstractBaseServerEnvironment {

    public TaxiEnvironment(String tag) {
        super("com.cytavel.taxi", tag, new TaxiH5Environment(tag));

        UpdateGateWayEnvManager.getInstance().register(this);
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.TAXI.getBizType();
    }

    @Override
    protected EnvConfig getDevDefaultConfig() {
        return EnvConfig.create("https://dev-ride-api.service.example", "",
                -1, "https://dev-tracking.service.example/logging");
    }


    @Override
    protected EnvConfig getFatDefaultConfig() {
        return EnvConfig.create("https://fat-ride-api.service.example", "",
                -1, "https://fat-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getUatDefaultConfig() {
        return EnvConfig.create("https://uat-ride-api.service.example", "",
                -1, "https://uat-tracking.service.example/logging");
    }

    /**
     * vUAT reuses the UAT host and tracking URL.
     */
    @Override
    protected EnvConfig getVUatDefaultConfig() {
        return EnvConfig.create("https://uat-ride-api.service.example", "",
                -1, "https://uat-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getPreDefaultConfig() {
        return EnvConfig.create("https://pre-ride-api.service.example", "",
                -1, "https://pre-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getProDefaultConfig() {
        return EnvConfig.create("https://ride-api.service.example", "",
                -1, "https://tracking.service.example/logging");
    }


    @Override
    protected String getDefaultApiUrl() {
        // Appends /api because the config hosts here carry no path, unlike StationEnvironment,
        // whose URLs already end in it.
        return serverInfo.getDefaultServerUrl() + "/api";
    }

    /**
     * Matches only dev, devTest and fat; any other tag, including null, gives false.
     */
    public boolean isDevEnvironment() {
        return "dev".equals(tag) || "devTest".equals(tag) || "fat".equals(tag);
    }
}
