/*
 * Contract between the user-center screen and its presenter. The presenter is asked for the
 * signed-in user's info and for one user's cat info. View is the screen side: it receives a
 * PetUserInfo and the current adoption, and it also displays errors, loading and messages through
 * the interfaces it extends.
 */
package com.pet.virtual.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.pet.virtual.main.model.entity.CurrentAdopt
import com.pet.virtual.main.service.model.PetUserInfo

interface PetUserCenterPresenter : BasePresenter {

    fun queryUserInfo()

    fun fetchUserCatInfo(userId: String)

    interface View : ErrorMessageView, LoadingView, MessageView {
        fun showUserInfo(userInfo: PetUserInfo)

        /**
         * The user's current adoption, or null when none is in progress.
         */
        fun showCatState(currentAdopt: CurrentAdopt?)
    }
}
