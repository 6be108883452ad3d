package com.cytavel.userbundle.business.login.check.zmfree;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;

/** Loading the account (deposit) info after a login. */
public interface ILoginCheckZmFree {

    interface View extends LoadingView, ErrorMessageView {
        void finish();
    }
}
