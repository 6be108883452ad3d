/*
 * Holds paging state and LiveData for a user's subscription list; refreshData and loadMore follow
 * the same pattern as the care-records view model. Both route through requestData, which records
 * the requested page and builds a SubscribeListRequest that carries only the user id. The lambdas
 * passed by refreshData and loadMore turn a result into an ACTION_ code paired with the item list.
 */
package com.pet.virtual.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.virtual.main.model.api.SubscribeListRequest
import com.pet.virtual.main.model.entity.PetSubscribeItem
import com.pet.virtual.main.service.IPetUserRelativeDataService

class TabSubscribeListViewModel : ViewModel(){

    val TAG  = "TabSubscribeListViewModel"
    private var mPageSize = 10
    /**
     * requestData sets this on entry, before any response, so loadMore asks for one past the last
     * page requested rather than the last page loaded.
     */
    private var mCurPage = 0
    private var userRelativeDataService: IPetUserRelativeDataService = PetServiceManager.getService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
    // 加载结果 回调
    val listDataLiveData = MutableLiveData < Pair<Int, List<PetSubscribeItem>?> >()
    val enableLoadMoreLiveData = MutableLiveData<Boolean>(true)

    fun refreshData(userId:String){
        requestData(1,userId) { result, response ->
            if (result == PetServiceResult.SUCCESS) {
                listDataLiveData.postValue( ACTION_REFRESH to response)
            }else if (result == PetServiceResult.FAILED){
                listDataLiveData.postValue( ACTION_REFRESH_FAIL to response)
            }
        }
    }

    fun loadMore(userId:String){
        requestData(mCurPage + 1,userId) { result, response ->
            if (result == PetServiceResult.SUCCESS) {
                listDataLiveData.postValue( ACTION_LOAD_MORE_SUCCESS to response)
            }else if (result == PetServiceResult.FAILED){
                // Load-more failures share the ACTION_REFRESH_FAIL code with refresh failures.
                listDataLiveData.postValue( ACTION_REFRESH_FAIL to response)
            }
        }
    }

    private fun requestData(curPage: Int, userId: String, callback: (result: PetServiceResult, listData:List<PetSubscribeItem>?) -> Unit){
        mCurPage = curPage
        val request = SubscribeListRequest().apply {
            this.userId = userId
        }
    }

    companion object{
        const val ACTION_REFRESH = 0
        const val ACTION_LOAD_MORE_SUCCESS = 1
        const val ACTION_REFRESH_FROM_MANUAL = 2
        const val ACTION_REFRESH_FAIL = 3
    }
}
