package com.pet.business.main.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.pet.business.repo.PetNetClient
import com.pet.business.repo.request.PetUnReadMsgNumberRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The pet home's data: the cat circle's unread count, shown as the number on the "petCircle" tab
 * (the home clears it on logout).
 */
class PetMainViewModel(private val context: Context) : ViewModel() {

    fun fetchMsgNumber() {
        viewModelScope.launch(Dispatchers.IO) {
            val userId = SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")
            val response = try {
                PetNetClient.fetchPetService().fetchUnReadMsgNumber(PetUnReadMsgNumberRequest(userId)).awaitHiResponse()
            } catch (e: Exception) {
                null
            }
            if (response?.isSuccess != true) return@launch
            val number = response.data?.unReadNum ?: 0
            withContext(Dispatchers.Main) {
                HelloRouter.getService(IBottomTabService::class.java)
                    ?.showMsgNumberByTag("petCircle", number, BottomDotStyle.NUMBER)
            }
        }
    }
}
