package com.cytavel.userbundle.business.identityinfo.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/** The user's real-name info page. */
interface UserIdentityInfoPresenter : BasePresenter {
    interface View : LoadingView, ErrorMessageView {
        /** The masked name and ID number. */
        fun showIdentityInfo(realName: String, idCardNum: String)

        fun onEmptyAction()
    }
}
