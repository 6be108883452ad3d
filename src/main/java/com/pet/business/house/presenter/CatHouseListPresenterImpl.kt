/*
 * Loads pages of cat houses for a logged-in user and passes them to the view, keeping every page
 * loaded since the last refresh in catHouseListData. fetchCatHouseList runs in the presenter's
 * coroutine and builds a request from the user guid, a user id read lazily from shared
 * preferences, and the coordinates captured when the presenter was created. It then awaits the
 * network response. On success, a first load or a refresh passes the whole accumulated list to the
 * view, while a load-more passes only the new page.
 */
package com.pet.business.house.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.business.house.model.api.CatHouseListRequest
import com.pet.business.house.model.entity.CatHouseItem
import com.pet.business.house.model.entity.CatHouseListResult
import com.pet.business.repo.PetNetClient

import kotlinx.coroutines.launch

class CatHouseListPresenterImpl(context: Context, var view: CatHouseListPresenter.View) : AbstractMustLoginPresenter(context, view), CatHouseListPresenter {

    /**
     * 纬度
     */
    var lat: Double? = LocationManager.getInstance().latLng.latitude

    /**
     * 经度
     */
    var lon: Double? = LocationManager.getInstance().latLng.longitude

    /**
     * 用户唯一标识
     */
    var mUserGuid: String? = DBAccessor.getInstance().userDBAccessor.userGuid

    /**
     * userId
     */
    private val mUserId: String by lazy {
        SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")
    }

    /**
     * 猫屋列表
     */
    var catHouseListData: ArrayList<CatHouseItem> = ArrayList()

    override fun fetchCatHouseList(currentPage: Int, firstLoad: Boolean, refresh: Boolean) {
        coroutine.launch {
            val catHouseListRequest = CatHouseListRequest()
            catHouseListRequest.curPage = currentPage
            catHouseListRequest._uuid = mUserGuid
            catHouseListRequest.userId = mUserId
            // Coordinates are sent only when both latitude and longitude are greater than zero;
            // otherwise the request carries no location.
            lat?.let { latitude ->
                if (latitude > 0) {
                    lon?.let { longitude ->
                        if (longitude > 0) {
                            catHouseListRequest.latitude = lat.toString()  //纬度
                            catHouseListRequest.longitude = lon.toString()  //经度
                        }
                    }
                }
            }
            val hiResponse = PetNetClient.fetchPetService().fetchCatHouseList(catHouseListRequest).awaitHiResponse(this@CatHouseListPresenterImpl)
            // A failed response changes no data; outside the first load it still calls closeRefreshOrLoad.
            if (hiResponse.isSuccess) {
                // A refresh drops earlier pages so the list restarts from this response; for
                // example, 15 items already held become only the 10 items of the returned page.
                if (refresh) {
                    catHouseListData.clear()
                }
                val catHousePetItem = (hiResponse.data as CatHouseListResult).records
                if (!catHousePetItem.isNullOrEmpty()) {//猫屋列表
                    catHouseListData.addAll(catHousePetItem)
                }
                // A first load always tells the view it is a refresh and never calls
                // closeRefreshOrLoad.
                if (firstLoad) {
                    view.showCatHouseList(true, catHouseListData)  //数据列表
                } else {
                    if (refresh) {
                        view.showCatHouseList(refresh, catHouseListData)  //数据列表
                    } else {
                        // For load-more the view receives only this page: with 10 items held and 5
                        // new, catHouseListData grows to 15 but the view gets only those 5, and
                        // the view gets nothing when the page is empty.
                        val moreCatHousePetItem = (hiResponse.data as CatHouseListResult).records
                        if (!moreCatHousePetItem.isNullOrEmpty()) {
                            view.showCatHouseList(refresh, moreCatHousePetItem)
                        }
                    }
                    view.closeRefreshOrLoad(refresh)  //结束刷新或加载
                }
            } else if (!firstLoad) {
                view.closeRefreshOrLoad(refresh)  //结束刷新或加载
            }
        }
    }
}
