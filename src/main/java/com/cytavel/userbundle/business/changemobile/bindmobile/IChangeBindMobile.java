package com.cytavel.userbundle.business.changemobile.bindmobile;

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.dbbundle.accessor.DBAccessor;

/** Binding a mobile once its SMS code is typed. */
public interface IChangeBindMobile {

    interface View extends LoadingView, MessageView {
        /** The mobile is bound (or the old one confirmed): the stored session takes it, then the page closes. */
        default void onBindMobileSuccess(String mobile) {
            DBAccessor.getInstance().getUserAccessor().saveBoundMobile(mobile);
        }

        void finish();
    }
}
