/*
 * Keeps a process-wide registry of server environments and applies gateway changes to them by
 * business type. Environments add themselves through register(). The update, find and reload
 * methods then walk the list and act on each entry whose business type equals the given one,
 * ignoring case. UpdateBuilder carries the new values from the caller into the environments'
 * chained setters.
 */
package com.cytavel.gateway.basic.environment;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateGateWayEnvManager {

    private UpdateGateWayEnvManager() {

    }

    /**
     * Grows only through register(); no method here removes entries, so registered environments
     * stay referenced for the life of the singleton.
     */
    private volatile List<AbstractBaseServerEnvironment> environments = new ArrayList<AbstractBaseServerEnvironment>();

    /**
     * The holder class is initialized on the first getInstance() call, so the single instance is
     * created lazily, and the JVM's class initialization creates it exactly once.
     */
    private static class InstanceHolder {
        private static UpdateGateWayEnvManager instance = new UpdateGateWayEnvManager();
    }

    public static UpdateGateWayEnvManager getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void register(AbstractBaseServerEnvironment serverEnvironment) {
        // Duplicates are detected with equals(), so registering the same environment twice keeps
        // one entry.
        if (!environments.contains(serverEnvironment)) {
            environments.add(serverEnvironment);
        }
    }

    /**
     * 多个网关地址全部替换
     */
    @Deprecated
    public void updateAll(UpdateBuilder updateBuilder) {
        // Unlike the business-type methods, this changes every registered environment.
        for (AbstractBaseServerEnvironment environment : environments) {
            environment.setApiServerUrl(updateBuilder.getDefaultServerUrl())
                    .setAuthServerUrl(updateBuilder.getTcpServer())
                    .setTcpServer(updateBuilder.getLoggingUrl())
                    .setTcpPort(updateBuilder.getTcpPort())
                    .saveServerInfo();
        }
    }

    public void updateByBusinessType(UpdateBuilder updateBuilder, String businessType){
        // A null or empty type matches nothing and returns before the loop.
        if(TextUtils.isEmpty(businessType)){
            return;
        }
        for (AbstractBaseServerEnvironment environment : environments) {
            // Every matching environment is updated, not just the first.
            if(businessType.equalsIgnoreCase(environment.getBusinessType())){
                environment.setApiServerUrl(updateBuilder.getDefaultServerUrl())
                        .setAuthServerUrl(updateBuilder.getTcpServer())
                        .setTcpServer(updateBuilder.getLoggingUrl())
                        .setTcpPort(updateBuilder.getTcpPort())
                        .saveServerInfo();
            }
        }
    }

    public AbstractBaseServerEnvironment findByBusinessType(String businessType){
        if(TextUtils.isEmpty(businessType)){
            return null;
        }
        for (AbstractBaseServerEnvironment environment : environments) {
            // Returns the first match in registration order, or null if none matches.
            if(businessType.equalsIgnoreCase(environment.getBusinessType())){
                return environment;
            }
        }
        return null;
    }

    public void reloadByBusinessType(String businessType){
        if(TextUtils.isEmpty(businessType)){
            return;
        }
        for (AbstractBaseServerEnvironment environment : environments) {
            if(businessType.equalsIgnoreCase(environment.getBusinessType())){
                // The server info is first rebuilt from the defaults, and then deleteServerInfo()
                // is called on the same environment.
                environment.loadOrCreateServerInfo();
                environment.deleteServerInfo();
            }
        }
    }

    /**
     * Each setter returns the builder so calls can be chained. Unset fields stay null or zero, and
     * the update methods pass them on as they are.
     */
    public static class UpdateBuilder {
        String defaultServerUrl;
        String tcpServer;
        String loggingUrl;
        int tcpPort, secondaryPort;

        public UpdateBuilder setDefaultServerUrl(String defaultServerUrl) {
            this.defaultServerUrl = defaultServerUrl;
            return this;
        }

        public UpdateBuilder setTcpServer(String tcpServer) {
            this.tcpServer = tcpServer;
            return this;
        }

        public UpdateBuilder setLoggingUrl(String loggingUrl) {
            this.loggingUrl = loggingUrl;
            return this;
        }

        public UpdateBuilder setTcpPort(int tcpPort) {
            this.tcpPort = tcpPort;
            return this;
        }

        public UpdateBuilder setSecondaryPort(int secondaryPort) {
            this.secondaryPort = secondaryPort;
            return this;
        }

        public String getDefaultServerUrl() {
            return defaultServerUrl;
        }

        public String getTcpServer() {
            return tcpServer;
        }

        public String getLoggingUrl() {
            return loggingUrl;
        }

        public int getTcpPort() {
            return tcpPort;
        }

        public int getSecondaryPort() {
            return secondaryPort;
        }
    }
}
