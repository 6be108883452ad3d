/*
 * Fetches user data and sign-in data over the network in coroutines and passes the payload of each
 * successful response to an optional callback. Both methods share one lazily created
 * CoroutineSupport and launch independently, so they can be called in any order; failed responses
 * never reach a callback.
 */
package com.hello.pet.livefeed.fragment.presenter

import android.content.Context

import androidx.lifecycle.ViewModel

import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.feed.model.UserGlobalInfo
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.PetUserSignDataResponse
import com.hello.pet.livefeed.repo.request.UserGlobalDataRequest
import com.hello.pet.livefeed.repo.request.UserSignDataRequest
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger

import kotlinx.coroutines.launch

class PetLandViewModel(val context: Context) : ViewModel() {

    /**
     * Created on the first fetch call and reused by every later one.
     */
    private val coroutine: CoroutineSupport by lazy {
        CoroutineSupport()
    }

    /**
     * 获取用户信息
     */
    fun fetchUserDetail(fetchCallback: ((UserGlobalInfo) -> Unit)?) {
        coroutine.launch {
            PetLiveFeedNetClient.service.fetchUserGlobalData(UserGlobalDataRequest()).awaitHiResponse()
                .apply {
                    // Only a successful response is logged and passed on; on failure nothing is
                    // logged and the callback is not called.
                    if (isSuccess) {
                        Logger.debugWithTag(
                            "land街猫",
                            "获取到的用户信息--" + JSON.toJSONString(this.data.newUserRewardResponse)
                        )
                        fetchCallback?.invoke(data)
                    }
                }
        }
    }

    /**
     * 获取签到信息
     */
    fun fetchSignData(orderId:Int?  = 2 ,fetchCallback: ((PetUserSignDataResponse) -> Unit)?) {
        coroutine.launch {
            PetLiveFeedNetClient.service.fetchUserSignData(UserSignDataRequest().apply {
                // A null orderId falls back to 2, the same as the default, so passing null and
                // omitting the argument send the same type.
                type = orderId ?: 2
            }).awaitHiResponse()
                .apply {
                    // Unlike fetchUserDetail, this logs the whole response before the success
                    // check, so failures are logged too.
                    Logger.debugWithTag(
                        "land街猫",
                        "签到数据---" + JSON.toJSONString(this)
                    )
                    if (isSuccess) {
                        fetchCallback?.invoke(data)
                    }
                }
        }
    }

}
