package com.cytavel.h5offline.core.vo;

/** A patch from an installed package (fromGuid) to a new one: its download link and guid. */
public class DiffInfo {
    private String fromGuid;
    private String patchUrl;
    private String guid;

    public String getFromGuid() {
        return fromGuid;
    }

    public void setFromGuid(String fromGuid) {
        this.fromGuid = fromGuid;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
