/*
 * Declares the contract between a post-card publishing screen and its presenter. The view is told
 * when a submit succeeds, with an optional business id, and when the chosen cat house changes. The
 * presenter takes the text, picked media and tracking map for submission, switches or checks the
 * cat house, checks login, stores chat share data and refreshes the OSS key.
 */
package com.pet.circle.main.presenter

import com.hello.pet.support.alert.wukong.model.ChatShareData
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.luck.picture.lib.entity.LocalMedia

interface IPostCardPresenter : BasePresenter {

    interface IView : ErrorMessageView, MessageView, LoadingMessageView, LoadingView {
        fun submitSuccess(businessId: String?)
        fun onAddressChanged(catHouseName: String?)

    }

    fun submit(
        text: String?,
        result: java.util.ArrayList<LocalMedia>?,
        ubtDataMap: java.util.HashMap<String, String>?
    )

    /**
     * refreshView is passed along with the id and name, so the caller decides whether the view is
     * updated.
     */
    fun changeCatHouse(catHouseID: String?, catHouseName: String?, refreshView: Boolean)

    fun hasCatHouse():Boolean

    fun checkLogin()

    fun setChatShareData(chatShareData: ChatShareData?)

    fun updateOssKey()
}
