/*
 * Defines the contract between the push-message screen and its presenter. The presenter exposes
 * refresh, load-more, new-message refresh and item-click entry points. The nested View lets it
 * deliver loaded items, reach the adapter, and switch the error, loading and finished states.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

/**
 * 用户推送消息
 *
 */
interface UserPushMsgPresenter : BasePresenter {

    interface View : ErrorMessageView, LoadingView, MessageView {

        /**
         * isLoadMore chooses between replacing the shown items and appending to them.
         */
        fun refreshView(list: List<ActivityMsgInfo>, isLoadMore: Boolean)

        fun getAdapter(): UserPushMsgAdapter

        fun showErrorView()

        fun setLoadingMessageViewVisiable(visible: Boolean)

        fun onFinishLoad()
    }

    fun refreshMessages()

    fun refreshOnNewMsg(bundle: Bundle)

    fun onItemClicked(list: List<ActivityMsgInfo>, pos: Int)

    fun loadMoreMessages()

}
