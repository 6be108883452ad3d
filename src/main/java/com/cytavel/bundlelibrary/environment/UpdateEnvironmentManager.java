/*
 * Keeps one process-wide list of server environments and applies updates, lookups and resets to
 * those whose business type matches a given name, ignoring case. Environments take part only after
 * register(). The list is a CopyOnWriteArrayList, so the loops below iterate a snapshot and never
 * see a half-finished add. Updates copy values from an UpdateBuilder into each matching
 * environment and then call its saveServerInfo().
 */
package com.cytavel.bundlelibrary.environment;

import android.text.TextUtils;

import com.cytavel.publicbundle.logger.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateEnvironmentManager {

    /**
     * Writes go through the synchronized register() only; readers iterate without locking.
     */
    private volatile List<AbstractBaseServerEnvironment> environments = new CopyOnWriteArrayList<>();

    private UpdateEnvironmentManager() {

    }

    public static UpdateEnvironmentManager getInstance() {
        // The holder class is initialized on first call, giving a lazily created single instance
        // under the JVM's class-initialization locking.
        return InstanceHolder.instance;
    }

    public synchronized void register(AbstractBaseServerEnvironment environment) {
        // contains() and add() run under the same lock, so an environment equal to one already
        // registered is never added twice.
        if (environments.contains(environment)) {
            return;
        }
        environments.add(environment);
    }

    @Deprecated
    public void updateAll(UpdateBuilder builder) {
        for (AbstractBaseServerEnvironment environment : environments) {
            // saveServerInfo() comes last in the chain, so it runs after all four setters.
            environment.setApiServerUrl(builder.getDefaultServerUrl())
                    .setAuthServerUrl(builder.getTcpServer())
                    .setTcpServer(builder.getH5Url())
                    .setTcpPort(builder.getTcpPort())
                    .saveServerInfo();
            Logger.debugWithTag("BaseServer","==========> update :" + environment.getServerName());
        }
    }

    public void updateByBusinessType(UpdateBuilder builder, String businessType) {
        // A null or empty name updates nothing, which also keeps environments with the default
        // empty business type out of reach.
        if (TextUtils.isEmpty(businessType)) {
            return;
        }
        for (AbstractBaseServerEnvironment environment : environments) {
            // Every matching environment is updated, not just the first.
            if (businessType.equalsIgnoreCase(environment.getBusinessType())) {
                environment.setApiServerUrl(builder.getDefaultServerUrl())
                        .setAuthServerUrl(builder.getTcpServer())
                        .setTcpServer(builder.getH5Url())
                        .setTcpPort(builder.getTcpPort())
                        .saveServerInfo();
                Logger.debugWithTag("BaseServer","==========> update :" + environment.getServerName() +
                        "business:====>" + businessType);
            }
        }
    }

    public AbstractBaseServerEnvironment findByBusinessType(String businessType) {
        if (TextUtils.isEmpty(businessType)) {
            return null;
        }
        for (AbstractBaseServerEnvironment environment : environments) {
            if (businessType.equalsIgnoreCase(environment.getBusinessType())) {
                // The first registered match wins when several share a business type.
                return environment;
            }
        }
        return null;
    }

    public void resetByBusinessType(String businessType) {
        if (TextUtils.isEmpty(businessType)) {
            return;
        }
        for (AbstractBaseServerEnvironment environment : environments) {
            if (businessType.equalsIgnoreCase(environment.getBusinessType())) {
                // Defaults are restored in memory before deleteServerInfo() runs.
                environment.resetServerInfo();
                environment.deleteServerInfo();
            }
        }
    }

    /**
     * Holds the values for one update call; unset ports stay 0 and unset strings stay null, and
     * both are passed on as they are.
     */
    public static class UpdateBuilder {
        String defaultServerUrl;
        String tcpServer;
        String h5Url;
        int tcpPort;
        int secondaryPort;

        public UpdateBuilder setDefaultServerUrl(String defaultServerUrl) {
            this.defaultServerUrl = defaultServerUrl;
            return this;
        }

        public UpdateBuilder setTcpServer(String tcpServer) {
            this.tcpServer = tcpServer;
            return this;
        }

        public UpdateBuilder setH5Url(String h5Url) {
            this.h5Url = h5Url;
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

        public String getH5Url() {
            return h5Url;
        }

        public int getTcpPort() {
            return tcpPort;
        }

        public int getSecondaryPort() {
            return secondaryPort;
        }
    }

    private static class InstanceHolder {
        private static UpdateEnvironmentManager instance = new UpdateEnvironmentManager();
    }

}
