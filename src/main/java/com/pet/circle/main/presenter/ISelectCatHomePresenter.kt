/*
 * The view receives the result of each load through its own callback: a first page, an appended
 * page, an empty list, the end of the data, or a failed next page. It also takes the shared
 * loading and message views for progress and errors.
 */
package com.pet.circle.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.pet.circle.main.model.CatHouseModel

/** Pages through the subscribed cat houses a post can be tagged with. */
interface ISelectCatHomePresenter : BasePresenter {

    interface IView : ErrorMessageView, MessageView, LoadingMessageView, LoadingView {
        fun emptyList()
        fun refreshList(list: MutableList<CatHouseModel>)
        fun addMoreData(list: MutableList<CatHouseModel>)
        fun showNoMoreData()
        fun loadNextError()
    }

    fun startLoad()

    fun loadNext()
}
