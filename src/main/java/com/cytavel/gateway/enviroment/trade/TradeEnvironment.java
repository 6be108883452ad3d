/*
 * Supplies the trading service's defaults to the shared base environment for each of dev, fat,
 * uat, vuat, pre and pro. Each stage gets a bare order host, a socket host with port 8000, and a
 * tracking URL. It does not override getDefaultApiUrl, so how the API URL is formed from the bare
 * host is left to the base class. The constructor registers each instance with
 * UpdateGateWayEnvManager once the base is built.
 */
package com.cytavel.gateway.enviroment.trade;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.EnvConfig;
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.h5.H5Environment;

public class TradeEnvironment extends AbstractBaseServerEnvironment {

    /**
     * The same tag goes to the base class and to the H5Environment handed to it.
     */
    public TradeEnvironment(String tag) {
        super("com.cytavel.trading", tag, new H5Environment(tag));

        UpdateGateWayEnvManager.getInstance().register(this);
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.TRADE.getBizType();
    }

    @Override
    protected EnvConfig getDevDefaultConfig() {
        return EnvConfig.create(
                "dev-orders.service.example",
                "dev.socket.example",
                8000,
                "https://dev-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getFatDefaultConfig() {
        return EnvConfig.create(
                "fat-orders.service.example",
                "fat.socket.example",
                8000,
                "https://fat-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getUatDefaultConfig() {
        return EnvConfig.create(
                "uat-orders.service.example",
                "uat.socket.example",
                8000,
                "https://uat-tracking.service.example/logging");
    }

    /**
     * vUAT has its own order and socket hosts but shares the UAT tracking URL.
     */
    @Override
    protected EnvConfig getVUatDefaultConfig() {
        return EnvConfig.create(
                "vuat-orders.service.example",
                "vuat.socket.example",
                8000,
                "https://uat-tracking.service.example/logging");
    }

    @Override
    protected EnvConfig getPreDefaultConfig() {
        return EnvConfig.create(
                "pre-orders.service.example",
                "pre.socket.example",
                8000,
                "https://pre-tracking.service.example/logging");
    }

    /**
     * Production hosts drop the stage prefix; the port is 8000 in every stage.
     */
    @Override
    protected EnvConfig getProDefaultConfig() {
        return EnvConfig.create(
                "orders.service.example",
                "socket.example",
                8000,
                "https://tracking.service.example/logging");
    }
}
