package com.cytavel.userbundle.business.ThirdAuth.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/** The partner authorization page: grant for a type, or read the partner's protocol. */
public interface UserThirdAuthPresenter extends BasePresenter {
    void authorize(int authType);

    void openProtocol(String url);

    interface View extends BaseView {
    }
}
