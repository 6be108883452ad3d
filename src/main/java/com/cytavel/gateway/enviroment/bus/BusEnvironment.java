package com.cytavel.gateway.enviroment.bus;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.EnvConfig;
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.h5.H5Environment;

public class BusEnvironment extends AbstractBaseServerEnvironment {

    public BusEnvironment(String envTag) {
        super("com.cytavel.bus", envTag, new H5Environment(envTag));
        // Registering lets the manager find this environment by the bus business type.
        UpdateGateWayEnvManager.getInstance().register(this);
    }

    @Override
    protected EnvConfig getDevDefaultConfig() {
        return EnvConfig.create("http://203.0.113.10:13030", "", -1, "https://dev-ubt.vendor.example/yukon_logging");
    }

    @Override
    protected EnvConfig getVUatDefaultConfig() {
        // vuat points at the same gateway and logging URLs as uat.
        return EnvConfig.create("https://uat-busgw.vendor.example", "", -1, "https://uat-ubt.vendor.example/yukon_logging");
    }

    @Override
    protected EnvConfig getFatDefaultConfig() {
        return EnvConfig.create("https://fat-busgw.vendor.example", "", -1, "https://fat-ubt.vendor.example/yukon_logging");
    }

    @Override
    protected EnvConfig getUatDefaultConfig() {
        return EnvConfig.create("https://uat-busgw.vendor.example", "", -1, "https://uat-ubt.vendor.example/yukon_logging");
    }

    @Override
    protected EnvConfig getPreDefaultConfig() {
        return EnvConfig.create("https://pre-busgw.vendor.example", "", -1, "https://pre-ubt.vendor.example/yukon_logging");
    }

    @Override
    protected EnvConfig getProDefaultConfig() {
        return EnvConfig.create("https://busgogw.vendor.example", "", -1, "https://ubt.vendor.example/yukon_logging");
    }

    public boolean isTestEnvironment() {
        // The constant is compared first, so a null tag returns false instead of throwing.
        return "dev".equals(tag)
                || "devTest".equals(tag)
                || "fat".equals(tag);
    }

    // Bus gateway URLs already carry their scheme.
    @Override
    protected String getDefaultApiUrl() {
        return serverInfo.getDefaultServerUrl() + "/api";
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.BUS.getBizType();
    }
}
