package com.cytavel.bundlelibrary.business.presenter.invalid;

import com.cytavel.corebundle.net.command.inter.BaseApiCommand;
import com.cytavel.corebundle.net.command.inter.ICommand;

/** Logs the user out on this device (drops the stored session) and tells the app. */
public interface LogoutCommand extends ICommand {

    interface Callback extends BaseApiCommand.Callback {
        void onLogoutFinish();

        @Override
        default void onCanceled() {
        }
    }
}
