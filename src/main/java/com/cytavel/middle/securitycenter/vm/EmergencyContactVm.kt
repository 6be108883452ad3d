package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.result.EmergencyContact
import kotlinx.coroutines.launch

/** The user's emergency contacts. */
class EmergencyContactVm : ViewModel() {
    private val contacts = MutableLiveData<List<EmergencyContact>>()
    private val added = MutableLiveData<Boolean>()

    fun contactListData(): LiveData<List<EmergencyContact>> = contacts

    fun addResultData(): LiveData<Boolean> = added

    fun loadContacts() {
        viewModelScope.launch {
            val rsp = SCRepo.emergencyContacts()
            if (rsp.isSuccess) contacts.value = rsp.data ?: emptyList()
        }
    }

    fun addContact(name: String, phone: String) {
        viewModelScope.launch {
            val ok = SCRepo.addEmergencyContact(name, phone).isSuccess
            added.value = ok
            if (ok) loadContacts()
        }
    }
}
