package com.cytavel.userbundle.remote.service.exceptiontips.model.entity;

/** A service-outage tip: its text, and how often one user sees it (numberOfWindows, or no limit). */
public class DisasterRecoveryInfo {
    private String guid;
    private String title;
    private String text;
    private int numberOfWindows;
    private boolean ejectWindowsNolimit;

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getNumberOfWindows() {
        return numberOfWindows;
    }

    public boolean getEjectWindowsNolimit() {
        return ejectWindowsNolimit;
    }
}
