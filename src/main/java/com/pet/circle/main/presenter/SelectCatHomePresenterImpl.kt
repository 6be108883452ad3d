/*
 * Loads the user's subscribed cat houses page by page for a selection view, on top of the
 * must-login presenter base. startLoad resets the page counter and loadNext continues from it;
 * both go through loadData. loadData launches a coroutine on the base's scope, requests the next
 * page of 20 and sends the result to the view as an empty list, a refreshed list, appended data, a
 * no-more-data signal or an error. curPage is overwritten with the page number the server returns,
 * so it follows the server's report rather than the request.
 */
package com.pet.circle.main.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import com.pet.circle.main.api.MTRetrofit
import com.pet.circle.main.api.PostCardService
import com.pet.circle.main.model.CatHouseSubscribesRequest
import com.pet.circle.main.model.CatHouseSubscribesResp
import kotlinx.coroutines.launch

class SelectCatHomePresenterImpl(context: Context, var mView: ISelectCatHomePresenter.IView?) :
    AbstractMustLoginPresenter(context, mView), ISelectCatHomePresenter {


    private val PAGE_SIZE = 20

    /**
     * 0 means nothing is loaded yet, so the next request asks for page 1.
     */
    private var curPage: Int = 0

    override fun startLoad() {
        curPage = 0;
        loadData()
    }

    override fun loadNext() {
        loadData()
    }

    private fun loadData() {
        mView?.showLoading()
        coroutine.launch {

            val request = CatHouseSubscribesRequest()
            request.pageSize = PAGE_SIZE
            // Asks for the page after the last one loaded, for example curPage 2 requests page 3.
            request.curPage = curPage + 1
            val call = MTRetrofit.instance().getService(PostCardService::class.java)
                .loadCatHouseList(request)
            // The presenter is handed over as the callback only if it implements ApiCallback;
            // otherwise null is passed.
            val response = call.awaitHiResponse(this@SelectCatHomePresenterImpl as? ApiCallback)
            // Loading is hidden before the result is checked, so both the success path and the
            // error path end it.
            mView?.hideLoading()
            if (response.isSuccess && response.data != null) {
                curPage = response.data?.page?.curPage!!
                // Page 1 replaces the whole list, while later pages append to it.
                if (curPage == 1) {
                    if (response.data?.records.isNullOrEmpty()) {
                        mView?.emptyList()
                    } else {
                        mView?.refreshList(response.data?.records!!)
                    }
                } else {
                    // On later pages an empty or missing records list means the end.
                    if (response.data?.records.isNullOrEmpty()) {
                        mView?.showNoMoreData()
                    } else {
                        mView?.addMoreData(response.data?.records!!)
                    }
                }
                // Reaching the server's page count also ends paging when records came back, e.g.
                // pages 3 with curPage 3.
                if (curPage == response.data?.page?.pages!!) {
                    mView?.showNoMoreData()
                }
            } else {
                // On failure or null data curPage stays the same, so the next loadNext asks for
                // the same page again.
                mView?.showError(response.msg)
            }
        }
    }
}
