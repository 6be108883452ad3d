/*
 * Supplies the marketing module's default endpoint settings for each release stage to the shared
 * base environment, through six overrides that each build an EnvConfig from an API host, a relay
 * host, port 8000 and a logging URL. The constructor passes the base class a fixed module name,
 * the caller's tag and a new H5Environment for the same tag, and then registers the instance with
 * the UpdateGateWayEnvManager singleton. isTestEnvironment classifies the tag, and getBusinessType
 * reports the MARKETING business type.
 */
package com.cytavel.gateway.enviroment.marketing;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.EnvConfig;
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.h5.H5Environment;

public class MarketingEnvironment extends AbstractBaseServerEnvironment {

    public MarketingEnvironment(String tag) {
        super("com.cytavel.marketing", tag, new H5Environment(tag));
        // Registration is the constructor's last step, so the superclass constructor has finished
        // before the manager receives the instance. Every new instance is registered, including a
        // second one created for the same tag.
        UpdateGateWayEnvManager.getInstance().register(this);
    }

    @Override
    protected EnvConfig getDevDefaultConfig() {
        return EnvConfig.create("dev-marketingapi.gateway.example", "devhost.testbed.example", 8000,
                                  "https://dev-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getFatDefaultConfig() {
        return EnvConfig.create("fat-marketingapi.gateway.example", "fat.tcp.relay.example", 8000,
                                  "https://fat-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getUatDefaultConfig() {
        return EnvConfig.create("uat-marketingapi.gateway.example", "uat.tcp.relay.example", 8000,
                                  "https://uat-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getVUatDefaultConfig() {
        // The vuat stage has its own API and relay hosts but reuses the uat logging URL.
        return EnvConfig.create("vuat-marketingapi.gateway.example", "vuat.tcp.relay.example", 8000,
                                  "https://uat-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getPreDefaultConfig() {
        return EnvConfig.create("pre-marketingapi.gateway.example", "pre-tcp.gateway.example", 8000,
                                  "https://pre-ubt.gateway.example/yukon_logging");
    }

    @Override
    protected EnvConfig getProDefaultConfig() {
        return EnvConfig.create("marketingapi.gateway.example", "tcp.relay.example", 8000,
                                  "https://ubt.gateway.example/yukon_logging");
    }

    public boolean isTestEnvironment() {
        // Only the dev, devTest and fat tags count as test stages. The tags uat, vuat, pre and
        // pro, any other string, and a null tag all give false, because the literal is the
        // receiver of equals.
        return "dev".equals(tag) || "devTest".equals(tag) || "fat".equals(tag);
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.MARKETING.getBizType();
    }

}
