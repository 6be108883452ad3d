package com.cytavel.h5offline.core.vo;

/** A package the server offers: as installed, plus its zip link and an optional patch. */
public class RemoteOfflineInfo extends LocalOfflineInfo {
    private String downloadUrl;
    private DiffInfo diffInfo;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public DiffInfo getDiffInfo() {
        return diffInfo;
    }

    public void setDiffInfo(DiffInfo diffInfo) {
        this.diffInfo = diffInfo;
    }

    public DiffInfo getPatch() {
        return diffInfo;
    }
}
