package com.cytavel.bundlelibrary.business.command.inter;

import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.corebundle.net.command.inter.BaseApiCommand;
import com.cytavel.corebundle.net.command.inter.ICommand;

/** A command that runs only for a logged-in user (with the stored user info). */
public interface MustLoginCommand extends ICommand {

    void callWithUserInfo(UserInfo userInfo);

    interface Callback extends BaseApiCommand.Callback {
        /** Nobody is logged in, or the server refused the token. */
        void notLoginOrTokenInvalidError();
    }
}
