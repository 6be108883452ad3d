/*
 * Loads the signed-in user's profile and adoption progress from the mine service and passes them
 * to the view. Each query launches on the presenter's coroutine scope and awaits the response with
 * this presenter passed in. The view is updated only on success.
 */
package com.pet.virtual.main.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.AdoptProgressRequest
import com.pet.virtual.main.model.api.UserInfoRequest
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.net.MineNetClient
import com.pet.virtual.main.service.model.PetUserInfo

import kotlinx.coroutines.launch

class PetUserCenterPresenterImpl(
    context: Context, var view: PetUserCenterPresenter.View
) : AbstractMustLoginPresenter(context, view), PetUserCenterPresenter {

    override fun queryUserInfo() {
        coroutine.launch {
            val result = MineNetClient.fetchMineService().userInfo(UserInfoRequest())
            val userInfoResult = result.awaitHiResponse(this@PetUserCenterPresenterImpl)
            if (userInfoResult.isSuccess) {
                // A payload that is null or not a PetUserInfo makes this cast throw.
                view.showUserInfo(userInfoResult.data as PetUserInfo)
            } else if (userInfoResult.code == 103) {
                DBAccessor.getInstance().getUserAccessor().clearLoginInfo()
                DBAccessor.getInstance().getUserAccessor().clearUserInfo()
            }
        }
    }
    override fun fetchUserCatInfo(userId:String){
        coroutine.launch {
            val apiService = MineNetClient.fetchMineService()
            val req = AdoptProgressRequest()
            req.userId = userId
            val result = apiService.fetchAdoptProgress(req).awaitHiResponse(this@PetUserCenterPresenterImpl)
            // Failed responses are dropped, so the view keeps its previous cat state.
            if (result.isSuccess){
                // With no current adoption the view receives null, so showCatState must accept it.
                if((result.data as AdoptProgressResult).currentAdopt==null){
                    view.showCatState(null)
                }else{
                    view.showCatState((result.data as AdoptProgressResult).currentAdopt)
                }
            }
        }
    }
}
