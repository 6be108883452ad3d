package com.cheyaoshi.ckshare;

/** Stands in for the share SDK's share content (not served). */
public class ShareInfo {
    private String miniProgramUserName;
    private String miniProgramPath;

    public String getMiniProgramUserName() {
        return miniProgramUserName;
    }

    public void setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }
}
