/*
 * Supplies default server endpoints for each deployment tier and pairs them with an H5 page
 * environment built from the same channel folder and environment name. The base class chooses
 * among the five get*DefaultConfig methods. Each instance registers itself with the shared update
 * manager when it is constructed, so it can be reached there as soon as it exists.
 */
package com.cytavel.atlas.environment;

import com.cytavel.atlas.environment.h5.AppH5Environment;
import com.cytavel.bundlelibrary.environment.AbstractBaseServerEnvironment;
import com.cytavel.bundlelibrary.environment.EnvConfig;
import com.cytavel.bundlelibrary.environment.UpdateEnvironmentManager;

public class AppEnvironment extends AbstractBaseServerEnvironment {
    public AppEnvironment(String channelFolder, String envName) {
        // The super constructor takes envName first and channelFolder second, the reverse of this
        // constructor's parameter order.
        super(envName, channelFolder, new AppH5Environment(channelFolder, envName));
        // This runs after super has stored the H5 environment, so the manager receives a fully
        // built instance; each construction adds one more registration.
        UpdateEnvironmentManager.getInstance().register(this);
    }

    @Override
    protected EnvConfig getDevDefaultConfig() {
        return EnvConfig.create(
                "newdev-api.example",
                "dev-tcp.example",
                8000,
                "https://dev-ubt.example/yukon_logging"
        );
    }

    @Override
    protected EnvConfig getFatDefaultConfig() {
        return EnvConfig.create(
                "fat-api.example",
                "fat-tcp.example",
                8000,
                "https://fat-ubt.example/yukon_logging"
        );
    }

    @Override
    protected EnvConfig getUatDefaultConfig() {
        return EnvConfig.create(
                "uat-api.example",
                "uat-tcp.example",
                8000,
                "https://uat-ubt.example/yukon_logging"
        );
    }

    @Override
    protected EnvConfig getVUatDefaultConfig() {
        // Uses the same logging URL as getUatDefaultConfig; only the API and TCP hosts differ.
        return EnvConfig.create(
                "vuat-api.example",
                "vuat-tcp.example",
                8000,
                "https://uat-ubt.example/yukon_logging"
        );
    }

    @Override
    protected EnvConfig getProDefaultConfig() {
        return EnvConfig.create(
                "api.example",
                "tcp.example",
                8000,
                "https://ubt.example/yukon_logging"
        );
    }

    public AppH5Environment ensureServerInfo() {
        // The cast relies on the constructor having passed an AppH5Environment to super.
        return (AppH5Environment) getH5Environment();
    }

    public boolean loadOrCreateServerInfo() {
        // Returns false only when moduleName is exactly "pro"; any other value, including null,
        // gives true.
        return !"pro".equals(moduleName);
    }

    @Override
    protected String getBusinessType() {
        return "platform";
    }
}
