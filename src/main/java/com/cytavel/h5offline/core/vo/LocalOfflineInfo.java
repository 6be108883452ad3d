package com.cytavel.h5offline.core.vo;

/**
 * An installed offline package: its name, build id (guid), version, and the page address prefix
 * it serves (url, e.g. https://m.app.example/pet/).
 */
public class LocalOfflineInfo {
    private String name;
    private String guid;
    private String version;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
