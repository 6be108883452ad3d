/*
 * Copies name, guid, version and url from a server package into a new installed record, leaving
 * out its download link and patch.
 */
package com.cytavel.h5offline.core.vo;

/** Builds the installed-package record of a downloaded package. */
public final class OfflineInfoBuilder {
    private OfflineInfoBuilder() {
    }

    public static LocalOfflineInfo fromRemote(RemoteOfflineInfo remote) {
        LocalOfflineInfo info = new LocalOfflineInfo();
        info.setName(remote.getName());
        info.setGuid(remote.getGuid());
        info.setVersion(remote.getVersion());
        info.setUrl(remote.getUrl());
        return info;
    }
}
