package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SaveAutoShareRequest
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import kotlinx.coroutines.launch

/** The auto-share settings of one kind of journey: loaded, and saved one switch at a time. */
class AutoShareVm : ViewModel() {
    private val info = MutableLiveData<AutoShareInfoResult>()
    private val saved = MutableLiveData<Boolean>()
    private var journeyType = 4

    fun autoShareInfoData(): LiveData<AutoShareInfoResult> = info

    fun saveSuccessData(): LiveData<Boolean> = saved

    fun loadAutoShareInfo(journeyType: Int) {
        this.journeyType = journeyType
        viewModelScope.launch {
            val rsp = SCRepo.autoShareInfo(journeyType)
            if (rsp.isSuccess) rsp.data?.let { info.value = it }
        }
    }

    fun saveAutoShareInfo(isInnerCity: Boolean, status: Int, startTime: String, endTime: String) {
        viewModelScope.launch {
            val rsp = SCRepo.saveAutoShare(SaveAutoShareRequest(journeyType, isInnerCity, status, startTime, endTime))
            saved.value = rsp.isSuccess
        }
    }
}
