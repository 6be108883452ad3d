package com.cytavel.userbundle.business.versionupdate.command;

import com.cytavel.corebundle.net.command.inter.ICommand;

/** Downloads one file (an app package) through the system's download manager. */
public interface DownloadFileCommand extends ICommand {
}
