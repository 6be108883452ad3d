/*
 * Loads a user's care records one page at a time for a list screen and reports the results through
 * LiveData. refreshData and loadMore both go through requestLoveCatRecords. It asks the
 * user-relation service for a page of mPageSize items, records the page number on success and
 * updates whether more pages exist, then hands the result back. Each result is posted as a pair of
 * an ACTION_ code and the response.
 */
package com.pet.virtual.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.virtual.main.model.api.CareRecordsRequest
import com.pet.virtual.main.model.entity.CareRecordsResp
import com.pet.virtual.main.service.IPetUserRelativeDataService

class TabCatLoveRecordsViewModel : ViewModel(){

    val TAG  = "TabCatLoveRecordsViewModel"
    private var mPageSize = 10
    /**
     * Last page that loaded successfully. For example, after a refresh it is 1, so loadMore asks
     * for page 2; if page 2 fails it stays 1 and the next loadMore asks for 2 again.
     */
    private var mCurPage = 0
    private var userRelativeDataService: IPetUserRelativeDataService = PetServiceManager.getService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
    // 加载结果 回调
    val listDataLiveData = MutableLiveData < Pair<Int, CareRecordsResp?> >()
    val enableLoadMoreLiveData = MutableLiveData<Boolean>(true)

    fun refreshData(userId:String){
        // Refresh always restarts at page 1, so page numbers start at 1; mCurPage stays 0 until
        // the first page loads.
        requestLoveCatRecords(1,userId) { result, response ->
            if (result == PetServiceResult.SUCCESS) {
                listDataLiveData.postValue( ACTION_REFRESH to response)
            }else if (result == PetServiceResult.FAILED){
                listDataLiveData.postValue( ACTION_REFRESH_FAIL to response)
            }
        }
    }

    fun loadMore(userId:String){
        requestLoveCatRecords(mCurPage + 1,userId) { result, response ->
            if (result == PetServiceResult.SUCCESS) {
                listDataLiveData.postValue( ACTION_LOAD_MORE_SUCCESS to response)
            }else if (result == PetServiceResult.FAILED){
                // Load-more failures post the same ACTION_REFRESH_FAIL code as refresh failures,
                // so observers cannot tell them apart; results other than SUCCESS or FAILED post
                // nothing.
                listDataLiveData.postValue( ACTION_REFRESH_FAIL to response)
            }
        }
    }

    private fun requestLoveCatRecords(curPage: Int,userId: String, callback: (result: PetServiceResult, response: CareRecordsResp?) -> Unit){
        // Stored when the request succeeds, so loadMore asks for the page after the last one
        // loaded.
        val request = CareRecordsRequest().apply {
            this.curPage = curPage
            this.pageSize = mPageSize
            this.userId = userId
        }
        userRelativeDataService.requestLoveCatRecords(request) { result, response ->
            if (result == PetServiceResult.SUCCESS) {
                mCurPage = curPage
            }
            // False whenever records is null or empty, including a failed call with no response.
            // It uses setValue, so the service must call back on the main thread.
            enableLoadMoreLiveData.value = !(response?.records.isNullOrEmpty())
            callback(result, response)
        }
    }
    companion object{
        const val ACTION_REFRESH = 0
        const val ACTION_LOAD_MORE_SUCCESS = 1
        const val ACTION_REFRESH_FROM_MANUAL = 2
        const val ACTION_REFRESH_FAIL = 3
    }
}
