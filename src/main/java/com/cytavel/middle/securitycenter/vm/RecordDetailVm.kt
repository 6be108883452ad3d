package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

/** The trip-recording page: its texts and switch, the user's consent, turning recording on or off. */
class RecordDetailVm : ViewModel() {

    /**
     * isFinished: an answer to turning recording on (enabled tells whether it is on now);
     * otherwise an answer to turning it off, where canStop false keeps it on.
     */
    class SubmitResult(val isFinished: Boolean, val enabled: Boolean, val canStop: Boolean, private val message: String?) {
        fun errorMessage(): String? = message
    }

    val recordAuthResult = MutableLiveData<RecordAuthResult>()
    val loadState = MutableLiveData<ApiState.State>()
    val submitResult = MutableLiveData<SubmitResult>()
    val recordStatus = MutableLiveData<GetRecordStatusResult>()

    fun loadRecordStatus(userType: String) {
        loadState.value = ApiState.State.Loading
        viewModelScope.launch {
            val rsp = SCRepo.recordAuthInfo(userType)
            if (rsp.isSuccess) {
                loadState.value = ApiState.State.Success
                recordAuthResult.value = rsp.data
            } else {
                loadState.value = ApiState.State.Error(rsp.code, rsp.msg)
            }
        }
    }

    /** Whether the user consented to recording: the page asks for consent or the permission next. */
    fun queryRecordStatus(orderGuid: String?) {
        viewModelScope.launch {
            val rsp = SCRepo.recordStatus(orderGuid)
            if (rsp.isSuccess) recordStatus.value = rsp.data
        }
    }

    /** The user switched recording on: their consent decides what comes next. */
    fun enableRecord() = queryRecordStatus(null)

    fun submitRecord(orderGuid: String?, enable: Boolean) {
        viewModelScope.launch {
            val rsp = SCRepo.submitRecord(SubmitRecordRequest("1", orderGuid, if (enable) "1" else "0"))
            submitResult.value = if (enable) {
                SubmitResult(true, rsp.isSuccess, true, rsp.msg)
            } else {
                SubmitResult(false, true, rsp.isSuccess && rsp.data?.canStop != "0", rsp.data?.message ?: rsp.msg)
            }
        }
    }
}
