package com.pet.virtual.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/** The search pages' presenter: their lifecycle, loading and error messages. */
interface SearchStartPresenter : BasePresenter {
    interface View : ErrorMessageView, LoadingView, MessageView
}
