package com.cytavel.userbundle.business.changemobile.bindmobile;

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

/** Binding a mobile once its SMS code is typed. */
public interface IChangeBindMobile {

    interface View extends LoadingView, MessageView {
        /** The mobile is bound (or the old one confirmed); by default the page closes. */
        default void onBindMobileSuccess(String mobile) {
        }

        void finish();
    }
}
