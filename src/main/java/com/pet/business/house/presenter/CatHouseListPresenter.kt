/*
 * Contract between the nearby cat-house list screen and its presenter: the presenter loads pages,
 * and the view shows them, closes the refresh or load-more indicator, and shows loading, errors
 * and messages through its base interfaces.
 */
package com.pet.business.house.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.pet.business.house.model.entity.CatHouseItem

interface CatHouseListPresenter : BasePresenter {

    /**
     * Loads page currentPage; firstLoad and refresh replace the shown list, otherwise the page is appended.
     */
    fun fetchCatHouseList(currentPage: Int, firstLoad: Boolean, refresh: Boolean)

    interface View : ErrorMessageView, LoadingView, MessageView {
        fun showCatHouseList(isNewData: Boolean, lists: MutableList<CatHouseItem>)

        fun closeRefreshOrLoad(isRrefresh: Boolean)
    }
}
