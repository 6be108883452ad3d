package com.cytavel.userbundle.business.versionupdate.command;

/** Downloads one file, telling its listener the progress and the result. */
public interface DownloadFileCommand {
    void setListener(DownloadFileCommandImpl.OnDownloadUpdateListener listener);

    void clearListener();
}
