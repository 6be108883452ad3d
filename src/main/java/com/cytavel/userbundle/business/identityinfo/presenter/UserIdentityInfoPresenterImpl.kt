/*
 * Loads the user's desensitized identity info each time the screen resumes and pushes it to the
 * view. onResume calls loadIdentityInfo. That method shows loading, then, inside the presenter's
 * coroutine scope, builds the request action, sends it through the UserIdentityService from
 * UserNetClient and awaits the response. Only when the response succeeds does it hide loading and
 * forward the name and personal ID.
 */
package com.cytavel.userbundle.business.identityinfo.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.identityinfo.datasource.UserIdentityService
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * 用户实名信息
 */
class UserIdentityInfoPresenterImpl(
        context: Context,
        val view: UserIdentityInfoPresenter.View)
    : AbstractPresenter(context, view), UserIdentityInfoPresenter {

    override fun onResume() {
        super.onResume()
        // The load runs on every resume, so coming back to the screen fetches the values again.
        loadIdentityInfo()
    }

    private fun loadIdentityInfo() {
        view.showLoading()
        coroutine.launch {
            val action = GetUserInfoDesensitizationAction()
            val response = UserNetClient.getService(UserIdentityService::class.java)
                    .getIdentityInfo(action)
                    .awaitHiResponse(this@UserIdentityInfoPresenterImpl)
            if (response.isSuccess) {
                view.hideLoading()
                val data = response.data
                val realName = data.realName
                val idCardNum = data.personalId
                // A null realName or personalId is passed as "", so the view always gets non-null
                // text.
                view.showIdentityInfo(realName ?: "", idCardNum ?: "")
            }
        }
    }

}
