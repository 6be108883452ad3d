package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import kotlinx.coroutines.launch

/** The trip-safety sheet: its rows, and the trip-recording switch among them. */
class SafeGuaranteeVm : ViewModel() {

    /**
     * An answer to turning recording on (finished) or off; a stop request is one the server
     * agreed to (it may keep recording on).
     */
    class SubmitState(
        private val enable: Boolean,
        private val success: Boolean,
        private val stopAllowed: Boolean,
        private val message: String?
    ) {
        fun isFinished() = enable
        fun isSuccess() = success
        fun isStopRequest() = !enable && stopAllowed
        fun errorMessage(): String? = message
    }

    val pageLiveData = MutableLiveData<SafeGuaranteeResult>()
    val recordStatusLiveData = MutableLiveData<GetRecordStatusResult?>()
    val submitLiveData = MutableLiveData<SubmitState>()
    val emergencyContactLiveData = MutableLiveData<Boolean>()

    fun fetchPage(orderGuid: String) {
        viewModelScope.launch {
            val rsp = SCRepo.safeGuaranteePage(orderGuid)
            if (rsp.isSuccess) rsp.data?.let { pageLiveData.value = it }
        }
    }

    /** The user switched recording on: their consent (or null when unknown) decides what comes next. */
    fun enableSoundRecord() {
        viewModelScope.launch {
            val rsp = SCRepo.recordStatus(null)
            recordStatusLiveData.value = if (rsp.isSuccess) rsp.data else null
        }
    }

    fun updateSoundRecord(orderGuid: String, enable: Boolean) {
        viewModelScope.launch {
            val rsp = SCRepo.submitRecord(SubmitRecordRequest("1", orderGuid, if (enable) "1" else "0"))
            submitLiveData.value = SubmitState(enable, rsp.isSuccess, rsp.data?.canStop != "0", rsp.data?.message ?: rsp.msg)
        }
    }

    /** Recording stays off on the server, e.g. after the permission was refused. */
    fun resetSoundRecord(orderGuid: String?) {
        viewModelScope.launch { SCRepo.submitRecord(SubmitRecordRequest("2", orderGuid, "0")) }
    }

    fun removeObservers(owner: LifecycleOwner) {
        pageLiveData.removeObservers(owner)
        recordStatusLiveData.removeObservers(owner)
        submitLiveData.removeObservers(owner)
        emergencyContactLiveData.removeObservers(owner)
    }
}
